/*
 * Request carrying a BasicInfo block, an array of names in tgUpNames and an upName string, encoded
 * under tags 0, 1 and 2. writeTo emits only the non-null fields. readFrom reads the same tags in
 * the same order, so any new field needs a new tag number in both methods.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 组件参数
 */
public final class GetTgDetailBatchReq extends JceStruct{

	static BasicInfo cache_basicInfo;
	static String[] cache_tgUpNames;
	static
	{
		// These are decoding templates: the BasicInfo instance is handed to readStruct for tag 0,
		// and the one-element String array gives readStringArray its element type.
		cache_basicInfo = new BasicInfo();
		cache_tgUpNames = new String[1];
		cache_tgUpNames[0] = "";
	}

	/** 基本信息 */
	public BasicInfo basicInfo = null;

	/** 组件参数 */
	public String[] tgUpNames = null;

	/** 用户标识 */
	public String upName = "";

	public GetTgDetailBatchReq()
	{
	}

	public GetTgDetailBatchReq(BasicInfo basicInfo, String[] tgUpNames, String upName)
	{
		this.basicInfo = basicInfo;
		this.tgUpNames = tgUpNames;
		this.upName = upName;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		if (null != basicInfo)
		{
			_os.writeStruct(basicInfo, 0);
		}
		if (null != tgUpNames)
		{
			_os.writeArray(tgUpNames, 1);
		}
		if (null != upName)
		{
			_os.writeString(upName, 2);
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
		// String arrays are decoded with readStringArray, while writeTo encodes them with
		// writeArray.
		tgUpNames = _is.readStringArray(cache_tgUpNames, 1, false);
		upName = _is.readString(2, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
