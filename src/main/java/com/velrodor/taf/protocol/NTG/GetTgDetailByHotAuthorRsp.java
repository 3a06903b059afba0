/*
 * Reply holding a return code, a message and a TgDetail array at tags 0, 1 and 2. The array sits
 * directly at tag 2, with no GetTgDetailBatchData wrapper, so this reply is decoded with readArray
 * rather than with readStruct as in GetTgDetailBatchRsp.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取组件文章接口回包
 */
public final class GetTgDetailByHotAuthorRsp extends JceStruct{

	static int cache_ret;
	static TgDetail[] cache_data;
	static
	{
		cache_ret = 0;
		// This one-element prototype makes readArray return a TgDetail[].
		cache_data = new TgDetail[1];
		cache_data[0] = new TgDetail();
	}

	/** 返回码 */
	public int ret = 0;

	/** 返回的信息 */
	public String message = "";

	/** 组件显示数据 */
	public TgDetail[] data = null;

	public GetTgDetailByHotAuthorRsp()
	{
	}

	public GetTgDetailByHotAuthorRsp(int ret, String message, TgDetail[] data)
	{
		this.ret = ret;
		this.message = message;
		this.data = data;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		_os.writeInt(ret, 0);
		if (null != message)
		{
			_os.writeString(message, 1);
		}
		// A null data array leaves tag 2 out of the output entirely.
		if (null != data)
		{
			_os.writeArray(data, 2);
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
		data = _is.readArray(cache_data, 2, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
