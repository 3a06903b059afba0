/*
 * Request holding a BasicInfo, four integer parameters and the tgUpName string under tags 0
 * through 5 in declaration order, mapped to and from the JCE tagged encoding. The no-arg
 * constructor sets every int to 0 and the string to empty. readFrom keeps those integer values for
 * any integer tag the stream lacks.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetGnnRecommendContentReq extends JceStruct {
	public BasicInfo basicInfo;
	public int liveId;
	public int stageLiveId;
	public int maxId;
	public int toText;
	public String tgUpName;

	public GetGnnRecommendContentReq() {
		this.basicInfo = null;
		this.liveId = 0;
		this.stageLiveId = 0;
		this.maxId = 0;
		this.toText = 0;
		this.tgUpName = "";
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		this.basicInfo = ((BasicInfo) paramJceInputStream.readStruct(cache_basicInfo, 0, false));
		// Each readInt gets the field's current value as its fallback. For example, if tags 1 and
		// 3 are present but 2 and 4 are absent on a fresh object, stageLiveId and toText stay 0.
		this.liveId = paramJceInputStream.readInt(this.liveId, 1, false);
		this.stageLiveId = paramJceInputStream.readInt(this.stageLiveId, 2, false);
		this.maxId = paramJceInputStream.readInt(this.maxId, 3, false);
		this.toText = paramJceInputStream.readInt(this.toText, 4, false);
		this.tgUpName = paramJceInputStream.readString(5, false);
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		if (this.basicInfo != null) {
			paramJceOutputStream.writeStruct(this.basicInfo, 0);
		}
		// The four ints are always written, even when 0, so a reader always finds tags 1 to 4.
		paramJceOutputStream.writeInt(this.liveId, 1);
		paramJceOutputStream.writeInt(this.stageLiveId, 2);
		paramJceOutputStream.writeInt(this.maxId, 3);
		paramJceOutputStream.writeInt(this.toText, 4);
		if (this.tgUpName != null) {
			paramJceOutputStream.writeString(this.tgUpName, 5);
		}
		paramJceOutputStream.endWrite();
	}

	static {
		cache_basicInfo = new BasicInfo();
	}

	static BasicInfo cache_basicInfo;
	public GetGnnRecommendContentReq(BasicInfo basicInfo, int liveId, int stageLiveId, int maxId, int toText, String tgUpName) {
		this.basicInfo = basicInfo;
		this.liveId = liveId;
		this.stageLiveId = stageLiveId;
		this.maxId = maxId;
		this.toText = toText;
		this.tgUpName = tgUpName;
	}
}
