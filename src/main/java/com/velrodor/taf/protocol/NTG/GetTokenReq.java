/*
 * Request holding a BasicInfo block and three strings, upName, nickName and avatar, at tags 0 to
 * 3. Every field is a reference, so writeTo checks each one for null and writes only those
 * present, and readFrom reads the same tags in the same order. The three strings start empty, so a
 * new request sends tags 1 to 3 unless a field is set to null.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取token接口入参
 */
public final class GetTokenReq extends JceStruct{

	static BasicInfo cache_basicInfo;
	static
	{
		// This is the decoding template passed to readStruct for the BasicInfo at tag 0.
		cache_basicInfo = new BasicInfo();
	}

	/** 基本信息 */
	public BasicInfo basicInfo = null;

	/** 平台账号唯一标识 */
	public String upName = "";

	/** 平台账号昵称 */
	public String nickName = "";

	/** 平台账号头像 */
	public String avatar = "";

	public GetTokenReq()
	{
	}

	public GetTokenReq(BasicInfo basicInfo, String upName, String nickName, String avatar)
	{
		this.basicInfo = basicInfo;
		this.upName = upName;
		this.nickName = nickName;
		this.avatar = avatar;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		if (null != basicInfo)
		{
			_os.writeStruct(basicInfo, 0);
		}
		if (null != upName)
		{
			_os.writeString(upName, 1);
		}
		if (null != nickName)
		{
			_os.writeString(nickName, 2);
		}
		if (null != avatar)
		{
			_os.writeString(avatar, 3);
		}
		_os.endWrite();
	}

	public void display(StringBuilder _ds, int _level)
	{
	}

	public void readFrom(JceInputStream _is)
	{
		_is.beginRead();
		basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
		upName = _is.readString(1, false);
		nickName = _is.readString(2, false);
		avatar = _is.readString(3, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
