/*
 * Reply with a result code at tag 0, a message at tag 1 and an array of GroupModule at tag 2,
 * converted to and from the JCE tagged encoding.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetGroupModuleRsp extends JceStruct {
	public int ret;
	public String message;
	public GroupModule[] data;

	public GetGroupModuleRsp() {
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
		// readArray builds GroupModule entries using the one-element cache_data array as its
		// element template. The read is optional, so a missing tag 2 does not fail it.
		this.data = ((GroupModule[]) paramJceInputStream.readArray(cache_data, 2, false));
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		paramJceOutputStream.writeInt(this.ret, 0);
		if (this.message != null) {
			paramJceOutputStream.writeString(this.message, 1);
		}
		if (this.data != null) {
			paramJceOutputStream.writeArray(this.data, 2);
		}
		paramJceOutputStream.endWrite();
	}

	static int cache_ret;
	static GroupModule[] cache_data;

	static {
		// One placeholder element is all the template needs.
		cache_data = new GroupModule[1];
		cache_data[0] = new GroupModule();
	}

	/**
	 * The array is stored by reference, not copied.
	 */
	public GetGroupModuleRsp(int ret, String message, GroupModule[] data) {
		this.ret = ret;
		this.message = message;
		this.data = data;
	}
}
