/*
 * Holds a reply with a result code, a text message and a CommentListRsp payload, and moves it to
 * and from the JCE tagged encoding. readFrom and writeTo both use tags 0, 1 and 2 for those fields
 * in that order, so any tag change must be made in both methods.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetAllOnlineCommentsRsp extends JceStruct {
	public int ret;
	public String message;
	public CommentListRsp data;

	public GetAllOnlineCommentsRsp() {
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
		// The static cache_data instance serves readStruct as the type template for decoding tag
		// 2.
		this.data = ((CommentListRsp) paramJceInputStream.readStruct(cache_data, 2, false));
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		paramJceOutputStream.writeInt(this.ret, 0);
		if (this.message != null) {
			paramJceOutputStream.writeString(this.message, 1);
		}
		// A null payload is left out of the stream, so a reader sees tag 2 as absent.
		if (this.data != null) {
			paramJceOutputStream.writeStruct(this.data, 2);
		}
		paramJceOutputStream.endWrite();
	}

	static {
		cache_data = new CommentListRsp();
	}

	static int cache_ret;
	static CommentListRsp cache_data;
	public GetAllOnlineCommentsRsp(int ret, String message, CommentListRsp data) {
		this.ret = ret;
		this.message = message;
		this.data = data;
	}
}
