/*
 * Request carrying a BasicInfo (tag 0), a groupId string (tag 1) and an integer platformType (tag
 * 2), read and written with the JCE tagged encoding using matching tags.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetGroupNoticeReq extends JceStruct {
	public BasicInfo basicInfo;
	public String groupId;
	public int platformType;

	public GetGroupNoticeReq() {
		this.basicInfo = null;
		this.groupId = "";
		this.platformType = 0;
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		this.basicInfo = ((BasicInfo) paramJceInputStream.readStruct(cache_basicInfo, 0, false));
		this.groupId = paramJceInputStream.readString(1, false);
		// platformType falls back to its current value, 0 on a fresh object, when tag 2 is absent.
		this.platformType = paramJceInputStream.readInt(this.platformType, 2, false);
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		if (this.basicInfo != null) {
			paramJceOutputStream.writeStruct(this.basicInfo, 0);
		}
		if (this.groupId != null) {
			paramJceOutputStream.writeString(this.groupId, 1);
		}
		// platformType is always written, even when 0, while basicInfo and groupId are left out
		// when null.
		paramJceOutputStream.writeInt(this.platformType, 2);
		paramJceOutputStream.endWrite();
	}

	static {
		// The field is declared below without an initializer, so this assignment is the value it
		// keeps, and readStruct uses it as the BasicInfo template.
		cache_basicInfo = new BasicInfo();
	}

	static BasicInfo cache_basicInfo;
	public GetGroupNoticeReq(BasicInfo basicInfo, String groupId, int platformType) {
		this.basicInfo = basicInfo;
		this.groupId = groupId;
		this.platformType = platformType;
	}
}
