/*
 * Reply with a result code at tag 0, a message at tag 1 and a GoldStockData payload at tag 2. It
 * is moved to and from the JCE tagged encoding with the same tags in readFrom and writeTo.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetGoldStockRsp extends JceStruct {
	public int ret;
	public String message;
	public GoldStockData data;

	public GetGoldStockRsp() {
		this.ret = 0;
		this.message = "";
		this.data = null;
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		this.ret = paramJceInputStream.readInt(this.ret, 0, false);
		this.message = paramJceInputStream.readString(1, false);
		// cache_data gives readStruct the type for tag 2; the field is marked optional, so an
		// absent tag does not fail the read.
		this.data = ((GoldStockData) paramJceInputStream.readStruct(cache_data, 2, false));
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		paramJceOutputStream.writeInt(this.ret, 0);
		if (this.message != null) {
			paramJceOutputStream.writeString(this.message, 1);
		}
		// A null data is omitted, so the reader sees no tag 2.
		if (this.data != null) {
			paramJceOutputStream.writeStruct(this.data, 2);
		}
		paramJceOutputStream.endWrite();
	}

	static {
		cache_data = new GoldStockData();
	}

	static int cache_ret;
	static GoldStockData cache_data;
	public GetGoldStockRsp(int ret, String message, GoldStockData data) {
		this.ret = ret;
		this.message = message;
		this.data = data;
	}
}
