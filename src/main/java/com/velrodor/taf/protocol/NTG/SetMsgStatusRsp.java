/*
 * A two-field reply record: an int ret at tag 0 and a message string at tag 1, encoded and decoded
 * in that tag order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class SetMsgStatusRsp extends JceStruct {
	static int cache_ret;

	public int ret = 0;
	public String message = "";

	public SetMsgStatusRsp() {
	}

	public SetMsgStatusRsp(final int ret, final String message) {
		this.ret = ret;
		this.message = message;
	}

	@Override
	public void writeTo(final JceOutputStream outputStream) {
		outputStream.setDoublePrecision(this._jce_double_precision_);
		outputStream.writeInt(this.ret, 0);
		// A null message is left out of the stream, while ret is always written, even when it is
		// 0.
		if (this.message != null) {
			outputStream.writeString(this.message, 1);
		}
		outputStream.endWrite();
	}

	@Override
	public void readFrom(final JceInputStream inputStream) {
		inputStream.beginRead();
		// The current ret is the fallback, so an absent tag 0 keeps 0.
		this.ret = inputStream.readInt(this.ret, 0, false);
		this.message = inputStream.readString(1, false);
		this._jce_double_precision_ = inputStream.getDoublePrecision();
	}

	@Override
	public void display(final StringBuilder sb, final int level) {
	}
}
