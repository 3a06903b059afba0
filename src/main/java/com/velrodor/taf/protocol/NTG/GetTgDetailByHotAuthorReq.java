/*
 * Paged request holding a BasicInfo block plus an offset and a size, written under tags 0, 1 and
 * 2. basicInfo is skipped when null, but both ints are always written, and readFrom mirrors the
 * same tag order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取组件文章接口入参
 */
public final class GetTgDetailByHotAuthorReq extends JceStruct{

	static BasicInfo cache_basicInfo;
	static
	{
		// This is the template handed to readStruct when decoding tag 0.
		cache_basicInfo = new BasicInfo();
	}

	/** 基本信息 */
	public BasicInfo basicInfo = null;

	/** 偏移值 */
	public int offset = 0;

	/** 请求数量 */
	public int size = 0;

	public GetTgDetailByHotAuthorReq()
	{
	}

	public GetTgDetailByHotAuthorReq(BasicInfo basicInfo, int offset, int size)
	{
		this.basicInfo = basicInfo;
		this.offset = offset;
		this.size = size;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		if (null != basicInfo)
		{
			_os.writeStruct(basicInfo, 0);
		}
		// offset and size start at 0, so a request built with the empty constructor still sends
		// both of them as 0.
		_os.writeInt(offset, 1);
		_os.writeInt(size, 2);
		_os.endWrite();
	}

	public void display(StringBuilder _ds, int _level)
	{
	}

	public void readFrom(JceInputStream _is)
	{
		_is.beginRead();
		basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
		offset = _is.readInt(offset, 1, false);
		size = _is.readInt(size, 2, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
