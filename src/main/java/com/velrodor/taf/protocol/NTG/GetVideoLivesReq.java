/*
 * Request holding a BasicInfo block, a direction, a referId string, an offset, a size and a
 * videoType at tags 0 to 5. The four ints are always written, while basicInfo and referId are
 * written only when non-null. readFrom walks the same tags in ascending order, so writeTo and
 * readFrom must change together.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取视频直播接口入参
 */
public final class GetVideoLivesReq extends JceStruct{

	static BasicInfo cache_basicInfo;
	static
	{
		cache_basicInfo = new BasicInfo();
	}

	/** 基本信息 */
	public BasicInfo basicInfo = null;

	public int direction = 0;

	public String referId = "";

	public int offset = 0;

	/** 请求数量 */
	public int size = 0;

	public int videoType = 0;

	public GetVideoLivesReq()
	{
	}

	public GetVideoLivesReq(BasicInfo basicInfo, int direction, String referId, int offset, int size, int videoType)
	{
		this.basicInfo = basicInfo;
		this.direction = direction;
		this.referId = referId;
		this.offset = offset;
		this.size = size;
		this.videoType = videoType;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		if (null != basicInfo)
		{
			_os.writeStruct(basicInfo, 0);
		}
		_os.writeInt(direction, 1);
		// A null referId drops tag 2, but the int tags on either side of it are still written.
		if (null != referId)
		{
			_os.writeString(referId, 2);
		}
		_os.writeInt(offset, 3);
		_os.writeInt(size, 4);
		_os.writeInt(videoType, 5);
		_os.endWrite();
	}

	public void display(StringBuilder _ds, int _level)
	{
	}

	public void readFrom(JceInputStream _is)
	{
		_is.beginRead();
		// cache_basicInfo is the template handed to readStruct for tag 0.
		basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
		direction = _is.readInt(direction, 1, false);
		referId = _is.readString(2, false);
		offset = _is.readInt(offset, 3, false);
		size = _is.readInt(size, 4, false);
		videoType = _is.readInt(videoType, 5, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
