/*
 * Request with a BasicInfo, six strings and three ints under tags 0 to 9 in declaration order,
 * converted to and from the JCE tagged encoding. The no-arg constructor gives goldStockType 1,
 * while the other ints start at 0. Because readFrom passes each int's current value as its
 * fallback, that 1 survives decoding when tag 7 is absent. Strings and basicInfo are written only
 * when non-null, and ints always.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetGoldStockReq extends JceStruct {
	public BasicInfo basicInfo;
	public String business;
	public String bId;
	public int goldStockId;
	public String tgUpName;
	public String upName;
	public String belongId;
	public int goldStockType;
	public int isMarkData;
	public String endDate;

	public GetGoldStockReq() {
		this.basicInfo = null;
		this.business = "";
		this.bId = "";
		this.goldStockId = 0;
		this.tgUpName = "";
		this.upName = "";
		this.belongId = "";
		this.goldStockType = 1;
		this.isMarkData = 0;
		this.endDate = "";
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		this.basicInfo = ((BasicInfo) paramJceInputStream.readStruct(cache_basicInfo, 0, false));
		this.business = paramJceInputStream.readString(1, false);
		this.bId = paramJceInputStream.readString(2, false);
		this.goldStockId = paramJceInputStream.readInt(this.goldStockId, 3, false);
		this.tgUpName = paramJceInputStream.readString(4, false);
		this.upName = paramJceInputStream.readString(5, false);
		this.belongId = paramJceInputStream.readString(6, false);
		// Example: a stream holding only tags 0 to 6, decoded into a fresh object, leaves
		// goldStockType at 1 and isMarkData at 0.
		this.goldStockType = paramJceInputStream.readInt(this.goldStockType, 7, false);
		this.isMarkData = paramJceInputStream.readInt(this.isMarkData, 8, false);
		this.endDate = paramJceInputStream.readString(9, false);
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		if (this.basicInfo != null) {
			paramJceOutputStream.writeStruct(this.basicInfo, 0);
		}
		if (this.business != null) {
			paramJceOutputStream.writeString(this.business, 1);
		}
		if (this.bId != null) {
			paramJceOutputStream.writeString(this.bId, 2);
		}
		// goldStockId is written even when 0, unlike the string fields around it.
		paramJceOutputStream.writeInt(this.goldStockId, 3);
		if (this.tgUpName != null) {
			paramJceOutputStream.writeString(this.tgUpName, 4);
		}
		if (this.upName != null) {
			paramJceOutputStream.writeString(this.upName, 5);
		}
		if (this.belongId != null) {
			paramJceOutputStream.writeString(this.belongId, 6);
		}
		// goldStockType and isMarkData are always sent, so a receiver never falls back on its own
		// default for tags 7 and 8.
		paramJceOutputStream.writeInt(this.goldStockType, 7);
		paramJceOutputStream.writeInt(this.isMarkData, 8);
		if (this.endDate != null) {
			paramJceOutputStream.writeString(this.endDate, 9);
		}
		paramJceOutputStream.endWrite();
	}

	static {
		cache_basicInfo = new BasicInfo();
	}

	static BasicInfo cache_basicInfo;
	/**
	 * This constructor takes goldStockType as given and does not apply the default of 1, so
	 * passing 0 sends 0.
	 */
	public GetGoldStockReq(BasicInfo basicInfo, String business, String bId, int goldStockId, String tgUpName, String upName, String belongId, int goldStockType, int isMarkData, String endDate) {
		this.basicInfo = basicInfo;
		this.business = business;
		this.bId = bId;
		this.goldStockId = goldStockId;
		this.tgUpName = tgUpName;
		this.upName = upName;
		this.belongId = belongId;
		this.goldStockType = goldStockType;
		this.isMarkData = isMarkData;
		this.endDate = endDate;
	}
}
