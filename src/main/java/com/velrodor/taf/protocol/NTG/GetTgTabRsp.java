/*
 * Reply carrying a return code, a message, a TabInfo array and a userVipRight int at tags 0 to 3.
 * Both ints are always written, and message and tabs are dropped from the output when null.
 * readFrom restores the four fields in tag order, then copies the stream's double precision
 * setting.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetTgTabRsp extends JceStruct{

	static int cache_ret;
	static TabInfo[] cache_tabs;
	static
	{
		cache_ret = 0;
		cache_tabs = new TabInfo[1];
		// This one-element TabInfo prototype lets readArray return a TabInfo[].
		cache_tabs[0] = new TabInfo();
	}

	/** 返回码 */
	public int ret = 0;

	/** 返回的信息 */
	public String message = "";

	/** tabs */
	public TabInfo[] tabs = null;

	/** 用户vip标识 */
	public int userVipRight = 0;

	public GetTgTabRsp()
	{
	}

	public GetTgTabRsp(int ret, String message, TabInfo[] tabs, int userVipRight)
	{
		this.ret = ret;
		this.message = message;
		this.tabs = tabs;
		this.userVipRight = userVipRight;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		_os.writeInt(ret, 0);
		if (null != message)
		{
			_os.writeString(message, 1);
		}
		if (null != tabs)
		{
			_os.writeArray(tabs, 2);
		}
		// userVipRight takes tag 3 after tabs, so any added field needs tag 4 or higher in both
		// writeTo and readFrom.
		_os.writeInt(userVipRight, 3);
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
		tabs = _is.readArray(cache_tabs, 2, false);
		userVipRight = _is.readInt(userVipRight, 3, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
