/*
 * Request whose only field is a BasicInfo at tag 0, converted to and from the JCE tagged encoding;
 * a null basicInfo is not written.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetFreeChapterAndLatestChapterReq extends JceStruct {
	public BasicInfo basicInfo;
	public GetFreeChapterAndLatestChapterReq() {
		this.basicInfo = null;
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		this.basicInfo = ((BasicInfo) paramJceInputStream.readStruct(cache_basicInfo, 0, false));
		// The precision flag read here is handed back to the output stream at the start of
		// writeTo, so a decoded and re-encoded message keeps the same setting.
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		if (this.basicInfo != null) {
			paramJceOutputStream.writeStruct(this.basicInfo, 0);
		}
		paramJceOutputStream.endWrite();
	}

	static {
		cache_basicInfo = new BasicInfo();
	}

	static BasicInfo cache_basicInfo;
	public GetFreeChapterAndLatestChapterReq(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
}
