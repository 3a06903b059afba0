/*
 * Response pairing an int date with an array of DirectionScore entries, written at tags 1 and 2. A
 * null array is left out of the stream rather than sent empty.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DirectionScoreRsp extends JceStruct
{
	public int date = 0;
	public DirectionScore[] vScore = null;

	public DirectionScoreRsp()
	{
	}

	public DirectionScoreRsp(int date, DirectionScore[] vScore)
	{
		this.date = date;
		this.vScore = vScore;
	}

	public void writeTo(JceOutputStream os)
	{
		os.setDoublePrecision(_jce_double_precision_);

		os.writeInt(date, 1);
		if (null != vScore)
		{
			os.writeArray(vScore, 2);
		}

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		date = is.readInt(date, 1, false);
		vScore = (DirectionScore[])is.readArray(cache_vScore, 2, false);

		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}

	/**
	 * One-element array whose single DirectionScore gives readArray the element type to build; the
	 * static block below fills that slot before any read.
	 */
	static DirectionScore[] cache_vScore = new DirectionScore[1];

	static
	{
		cache_vScore[0] = new DirectionScore();
	}
}
