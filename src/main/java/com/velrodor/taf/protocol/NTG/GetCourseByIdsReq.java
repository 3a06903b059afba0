/*
 * Request carrying a BasicInfo at tag 0 and a list of id strings at tag 1, encoded and decoded
 * with the JCE tagged format. writeTo skips either field when it is null, and readFrom treats both
 * tags as optional.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetCourseByIdsReq extends JceStruct {
	public BasicInfo basicInfo;
	public String[] ids;

	public GetCourseByIdsReq() {
		this.basicInfo = null;
		this.ids = null;
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		this.basicInfo = ((BasicInfo) paramJceInputStream.readStruct(cache_basicInfo, 0, false));
		// cache_ids holds one empty string so readStringArray has an element template to decode
		// the list with.
		this.ids = paramJceInputStream.readStringArray(cache_ids, 1, false);
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		if (this.basicInfo != null) {
			paramJceOutputStream.writeStruct(this.basicInfo, 0);
		}
		if (this.ids != null) {
			paramJceOutputStream.writeArray(this.ids, 1);
		}
		paramJceOutputStream.endWrite();
	}

	static BasicInfo cache_basicInfo;
	static String[] cache_ids;

	static {
		cache_basicInfo = new BasicInfo();

		// A one-element array is enough here, because only its element type matters for decoding.
		cache_ids = new String[1];
		cache_ids[0] = "";
	}

	public GetCourseByIdsReq(BasicInfo basicInfo, String[] ids) {
		this.basicInfo = basicInfo;
		this.ids = ids;
	}
}
