/*
 * Reply to a course lookup by ids, read and written through the JCE tagged encoding with matching
 * tags on both sides. It holds a result code at tag 0, a message at tag 1 and an array of
 * CourseInfo at tag 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetCourseByIdsRsp extends JceStruct {
	public int ret;
	public String message;
	public CourseInfo[] data;

	public GetCourseByIdsRsp() {
		this.ret = 0;
		this.message = "";
		this.data = null;
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		// The current field value is passed as the fallback, so when tag 0 is missing, ret keeps
		// the 0 set by the no-arg constructor.
		this.ret = paramJceInputStream.readInt(this.ret, 0, false);
		this.message = paramJceInputStream.readString(1, false);
		this.data = ((CourseInfo[]) paramJceInputStream.readArray(cache_data, 2, false));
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
	static CourseInfo[] cache_data;

	static {
		cache_ret = 0;

		// readArray needs a sample element to decode CourseInfo entries, hence the single
		// placeholder.
		cache_data = new CourseInfo[1];
		cache_data[0] = new CourseInfo();
	}

	public GetCourseByIdsRsp(int ret, String message, CourseInfo[] data) {
		this.ret = ret;
		this.message = message;
		this.data = data;
	}
}
