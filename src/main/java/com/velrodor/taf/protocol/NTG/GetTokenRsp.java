/*
 * Reply holding an int return code at tag 0, a message at tag 1 and a token string at tag 3,
 * converted to and from the Jce streams.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取token接口回包
 */
public final class GetTokenRsp extends JceStruct{

	static int cache_ret;
	static
	{
		cache_ret = 0;
	}

	/** 返回码 */
	public int ret = 0;

	/** 返回的信息 */
	public String message = "";

	/** 获取的token */
	public String token = "";

	public GetTokenRsp()
	{
	}

	public GetTokenRsp(int ret, String message, String token)
	{
		this.ret = ret;
		this.message = message;
		this.token = token;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		// ret is always written, even when it is 0.
		_os.writeInt(ret, 0);
		if (null != message)
		{
			_os.writeString(message, 1);
		}
		// token uses tag 3 and no field here uses tag 2. readFrom also reads tag 3, so both
		// methods must keep that number.
		if (null != token)
		{
			_os.writeString(token, 3);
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
		token = _is.readString(3, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
