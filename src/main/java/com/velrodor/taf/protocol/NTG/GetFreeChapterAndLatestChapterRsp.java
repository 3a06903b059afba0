/*
 * Reply with a result code (tag 0), a message (tag 1) and a FreeChapterAndLatestChapterData
 * payload (tag 2), serialized with the JCE tagged encoding. readFrom and writeTo must keep these
 * tags in agreement.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetFreeChapterAndLatestChapterRsp extends JceStruct {
	public int ret;
	public String message;
	public FreeChapterAndLatestChapterData data;

	public GetFreeChapterAndLatestChapterRsp() {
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
		this.data = ((FreeChapterAndLatestChapterData) paramJceInputStream.readStruct(cache_data, 2, false));
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		// ret is a primitive and is written unconditionally, unlike message and data, which are
		// skipped when null.
		paramJceOutputStream.writeInt(this.ret, 0);
		if (this.message != null) {
			paramJceOutputStream.writeString(this.message, 1);
		}
		if (this.data != null) {
			paramJceOutputStream.writeStruct(this.data, 2);
		}
		paramJceOutputStream.endWrite();
	}

	static {
		// cache_data is declared further down without an initializer, so the object assigned here
		// during class initialization is the one that stays. It serves as the decoding template
		// for tag 2.
		cache_data = new FreeChapterAndLatestChapterData();
	}

	static int cache_ret;
	static FreeChapterAndLatestChapterData cache_data;
	public GetFreeChapterAndLatestChapterRsp(int ret, String message, FreeChapterAndLatestChapterData data) {
		this.ret = ret;
		this.message = message;
		this.data = data;
	}
}
