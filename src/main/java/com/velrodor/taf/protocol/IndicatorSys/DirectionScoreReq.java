/*
 * Request holding an optional IndexHeaderInfo at tag 1 and an int date at tag 2. The header is
 * written as a nested struct only when it is set.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DirectionScoreReq extends JceStruct
{
	public IndexHeaderInfo stHeader = null;
	public int date = 0;

	public DirectionScoreReq()
	{
	}

	public DirectionScoreReq(IndexHeaderInfo stHeader, int date)
	{
		this.stHeader = stHeader;
		this.date = date;
	}

	public void writeTo(JceOutputStream os)
	{
		os.setDoublePrecision(_jce_double_precision_);

		if (null != stHeader)
		{
			os.writeStruct(stHeader, 1);
		}
		os.writeInt(date, 2);

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		stHeader = (IndexHeaderInfo)is.readStruct(cache_stHeader, 1, false);
		date = is.readInt(date, 2, false);

		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}

	/**
	 * Shared template passed to readStruct so it knows which struct type to decode at tag 1; one
	 * instance serves every DirectionScoreReq.
	 */
	static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
}
