/*
 * Holds a reply made of an int return code, a message and an array of CourseInfo, and converts it
 * to and from the tagged Jce streams at tags 0, 1 and 2. writeTo and readFrom must use the same
 * tag numbers.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 课程列表接口回包
 */
public final class GetRecommendCourseListRsp extends JceStruct{

	static int cache_ret;
	static CourseInfo[] cache_list;
	static
	{
		// This one-element prototype array is passed to readArray so that the decoded result comes
		// back typed as CourseInfo[].
		cache_list = new CourseInfo[1];
		cache_list[0] = new CourseInfo();
	}

	/** 返回码 */
	public int ret = 0;

	/** 返回信息 */
	public String message = "";

	/** 课程列表 */
	public CourseInfo[] list = null;

	public GetRecommendCourseListRsp()
	{
	}

	public GetRecommendCourseListRsp(int ret, String message, CourseInfo[] list)
	{
		this.ret = ret;
		this.message = message;
		this.list = list;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		_os.writeInt(ret, 0);
		// A null message or list writes nothing, so tag 1 or tag 2 is left out of the output.
		if (null != message)
		{
			_os.writeString(message, 1);
		}
		if (null != list)
		{
			_os.writeArray(list, 2);
		}
		_os.endWrite();
	}

	public void display(StringBuilder _ds, int _level)
	{
	}

	public void readFrom(JceInputStream _is)
	{
		_is.beginRead();
		ret = _is.readInt(ret, 0, false);
		message = _is.readString(1, false);
		list = _is.readArray(cache_list, 2, false);
		// The stream's double precision is copied back, so a later writeTo of this object uses the
		// same setting as the input.
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
