/*
 * Request naming a group by groupId (tag 1) together with a BasicInfo (tag 0), encoded and decoded
 * through the JCE tagged format.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetGroupModuleReq extends JceStruct {
	public BasicInfo basicInfo;
	public String groupId;

	public GetGroupModuleReq() {
		this.basicInfo = null;
		this.groupId = "";
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		this.basicInfo = ((BasicInfo) paramJceInputStream.readStruct(cache_basicInfo, 0, false));
		// readString receives no fallback value, unlike readInt. groupId therefore takes whatever
		// the stream returns for tag 1 rather than keeping the constructor's empty string.
		this.groupId = paramJceInputStream.readString(1, false);
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		if (this.basicInfo != null) {
			paramJceOutputStream.writeStruct(this.basicInfo, 0);
		}
		// Null fields are skipped on output, but an empty groupId is still written.
		if (this.groupId != null) {
			paramJceOutputStream.writeString(this.groupId, 1);
		}
		paramJceOutputStream.endWrite();
	}

	static {
		cache_basicInfo = new BasicInfo();
	}

	static BasicInfo cache_basicInfo;
	public GetGroupModuleReq(BasicInfo basicInfo, String groupId) {
		this.basicInfo = basicInfo;
		this.groupId = groupId;
	}
}
