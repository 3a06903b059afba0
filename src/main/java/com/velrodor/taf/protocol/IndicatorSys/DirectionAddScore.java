/*
 * Carries one market/code pair with two double values as a tagged struct. writeTo emits the fields
 * under tags 1 to 4 in order, and readFrom reads the same tags back, so both sides must keep the
 * numbering in step.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DirectionAddScore extends JceStruct
{
	public short shtMarket = 0;
	public String tcCode = "";
	public double recentAdd = 0.0;
	public double aucAdd = 0.0;

	public DirectionAddScore()
	{
	}

	public DirectionAddScore(short shtMarket, String tcCode, double recentAdd, double aucAdd)
	{
		this.shtMarket = shtMarket;
		this.tcCode = tcCode;
		this.recentAdd = recentAdd;
		this.aucAdd = aucAdd;
	}

	public void writeTo(JceOutputStream os)
	{
		os.setDoublePrecision(_jce_double_precision_);

		os.writeShort(shtMarket, 1);
		// A null tcCode is left out of the stream rather than written, so a reader finds tag 2
		// absent.
		if (null != tcCode)
		{
			os.writeString(tcCode, 2);
		}
		os.writeDouble(recentAdd, 3);
		os.writeDouble(aucAdd, 4);

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		shtMarket = is.readShort(shtMarket, 1, false);
		tcCode = is.readString(2, false);
		recentAdd = is.readDouble(recentAdd, 3, false);
		aucAdd = is.readDouble(aucAdd, 4, false);

		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}
}
