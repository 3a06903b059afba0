/*
 * Reply holding a return code, a message and a nested VideoLiveListRsp at tags 0, 1 and 2, encoded
 * and decoded through the Jce streams. A null message or null data is left out of the output.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取视频直播接口回包
 */
public final class GetVideoLivesRsp extends JceStruct{

	static int cache_ret;
	static VideoLiveListRsp cache_data;
	static
	{
		// This is the template for decoding tag 2; readFrom casts readStruct's result back to
		// VideoLiveListRsp.
		cache_data = new VideoLiveListRsp();
	}

	/** 返回码 */
	public int ret = 0;

	/** 返回的信息 */
	public String message = "";

	/** 返回数据 */
	public VideoLiveListRsp data = null;

	public GetVideoLivesRsp()
	{
	}

	public GetVideoLivesRsp(int ret, String message, VideoLiveListRsp data)
	{
		this.ret = ret;
		this.message = message;
		this.data = data;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		// ret has no null check, so it is written even when it is 0.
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
		data = (VideoLiveListRsp) _is.readStruct(cache_data, 2, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
