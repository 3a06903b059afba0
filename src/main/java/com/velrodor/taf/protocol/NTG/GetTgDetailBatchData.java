/*
 * Wraps one TgDetail array under tag 0 and moves it through the Jce streams. GetTgDetailBatchRsp
 * nests this struct as its data field.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 组件参数文件详情
 */
public final class GetTgDetailBatchData extends JceStruct{

	static TgDetail[] cache_tgDetail;
	static
	{
		// This single-element prototype lets readArray return a TgDetail[].
		cache_tgDetail = new TgDetail[1];
		cache_tgDetail[0] = new TgDetail();
	}

	/** 组件显示数据 */
	public TgDetail[] tgDetail = null;

	public GetTgDetailBatchData()
	{
	}

	public GetTgDetailBatchData(TgDetail[] tgDetail)
	{
		this.tgDetail = tgDetail;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		// A null array writes nothing, so tag 0 is absent from the output.
		if (null != tgDetail)
		{
			_os.writeArray(tgDetail, 0);
		}
		_os.endWrite();
	}

	public void display(StringBuilder _ds, int _level)
	{
	}

	public void readFrom(JceInputStream _is)
	{
		_is.beginRead();
		tgDetail = _is.readArray(cache_tgDetail, 0, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
