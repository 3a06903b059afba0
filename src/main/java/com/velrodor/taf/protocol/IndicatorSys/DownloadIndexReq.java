/*
 * Request carrying an optional IndexHeaderInfo and a user string. Unlike DirectionScoreReq, its
 * tags begin at 0, with the header at tag 0 and sUser at tag 1, and readFrom must use the same
 * numbers.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DownloadIndexReq extends JceStruct
{
	public IndexHeaderInfo stHeader = null;
	public String sUser = "";

	public DownloadIndexReq()
	{
	}

	public DownloadIndexReq(IndexHeaderInfo stHeader, String sUser)
	{
		this.stHeader = stHeader;
		this.sUser = sUser;
	}

	public void writeTo(JceOutputStream os)
	{
		os.setDoublePrecision(_jce_double_precision_);

		if (null != stHeader)
		{
			os.writeStruct(stHeader, 0);
		}
		if (null != sUser)
		{
			os.writeString(sUser, 1);
		}

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		stHeader = (IndexHeaderInfo)is.readStruct(cache_stHeader, 0, false);
		sUser = is.readString(1, false);

		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}

	/**
	 * Static type template handed to readStruct for the header at tag 0.
	 */
	static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
}
