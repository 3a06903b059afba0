/*
 * Reply holding an int return code at tag 0, a message at tag 1 and a nested GetTgDetailBatchData
 * at tag 2. The nested struct is written with writeStruct and decoded with readStruct, so its
 * TgDetail array reaches the peer inside tag 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 组件参数文件详情回包
 */
public final class GetTgDetailBatchRsp extends JceStruct{

	static int cache_ret;
	static GetTgDetailBatchData cache_data;
	static
	{
		cache_ret = 0;
		cache_data = new GetTgDetailBatchData();
	}

	/** 返回码 */
	public int ret = 0;

	/** 返回的信息 */
	public String message = "";

	/** 组件显示数据 */
	public GetTgDetailBatchData data = null;

	public GetTgDetailBatchRsp()
	{
	}

	public GetTgDetailBatchRsp(int ret, String message, GetTgDetailBatchData data)
	{
		this.ret = ret;
		this.message = message;
		this.data = data;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		// ret is a primitive with no null check, so it is written even when it is 0.
		_os.writeInt(ret, 0);
		if (null != message)
		{
			_os.writeString(message, 1);
		}
		if (null != data)
		{
			_os.writeStruct(data, 2);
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
		// The cast narrows readStruct's result back to GetTgDetailBatchData, and cache_data is the
		// template passed in for tag 2.
		data = (GetTgDetailBatchData) _is.readStruct(cache_data, 2, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
