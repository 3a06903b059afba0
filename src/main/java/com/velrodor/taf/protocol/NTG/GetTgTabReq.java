/*
 * Request holding a BasicInfo block, a tgUpName, an int type and an upName at tags 0 to 3. The
 * struct and the two strings are written only when non-null, while type is always written.
 * readFrom reads the four tags back in the same order, and its tag numbers must match those in
 * writeTo.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetTgTabReq extends JceStruct{

	static BasicInfo cache_basicInfo;
	static
	{
		cache_basicInfo = new BasicInfo();
	}

	/** 基础信息 */
	public BasicInfo basicInfo = null;

	public String tgUpName = "";

	/** 类型 */
	public int type = 0;

	public String upName = "";

	public GetTgTabReq()
	{
	}

	public GetTgTabReq(BasicInfo basicInfo, String tgUpName, int type, String upName)
	{
		this.basicInfo = basicInfo;
		this.tgUpName = tgUpName;
		this.type = type;
		this.upName = upName;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		if (null != basicInfo)
		{
			_os.writeStruct(basicInfo, 0);
		}
		if (null != tgUpName)
		{
			_os.writeString(tgUpName, 1);
		}
		// type has no null case, so it is written even at its default of 0.
		_os.writeInt(type, 2);
		if (null != upName)
		{
			_os.writeString(upName, 3);
		}
		_os.endWrite();
	}

	public void display(StringBuilder _ds, int _level)
	{
	}

	public void readFrom(JceInputStream _is)
	{
		_is.beginRead();
		// cache_basicInfo is the template passed to readStruct for tag 0, and the cast gives back
		// a BasicInfo.
		basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
		tgUpName = _is.readString(1, false);
		type = _is.readInt(type, 2, false);
		upName = _is.readString(3, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
