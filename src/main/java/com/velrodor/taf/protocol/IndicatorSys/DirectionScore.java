/*
 * Holds one scored entry keyed by market and code, with a name, a status int and four doubles,
 * mapped to tags 1 to 8. writeTo and readFrom walk the tags in the same order, and
 * DirectionScoreRsp carries arrays of these.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DirectionScore extends JceStruct
{
	public short shtMarket = 0;
	public String tcCode = "";
	public String tcName = "";
	public int dataStatus = 0;
	public double score = 0.0;
	public double scoreChg = 0.0;
	public double recentScore = 0.0;
	public double aucZdf = 0.0;

	public DirectionScore()
	{
	}

	public DirectionScore(short shtMarket, String tcCode, String tcName, int dataStatus, double score, double scoreChg, double recentScore, double aucZdf)
	{
		this.shtMarket = shtMarket;
		this.tcCode = tcCode;
		this.tcName = tcName;
		this.dataStatus = dataStatus;
		this.score = score;
		this.scoreChg = scoreChg;
		this.recentScore = recentScore;
		this.aucZdf = aucZdf;
	}

	public void writeTo(JceOutputStream os)
	{
		// The struct's own double precision is pushed into the stream before any writeDouble, so
		// the doubles at tags 5 to 8 are encoded with it.
		os.setDoublePrecision(_jce_double_precision_);

		os.writeShort(shtMarket, 1);
		if (null != tcCode)
		{
			os.writeString(tcCode, 2);
		}
		if (null != tcName)
		{
			os.writeString(tcName, 3);
		}
		os.writeInt(dataStatus, 4);
		os.writeDouble(score, 5);
		os.writeDouble(scoreChg, 6);
		os.writeDouble(recentScore, 7);
		os.writeDouble(aucZdf, 8);

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		shtMarket = is.readShort(shtMarket, 1, false);
		tcCode = is.readString(2, false);
		tcName = is.readString(3, false);
		dataStatus = is.readInt(dataStatus, 4, false);
		score = is.readDouble(score, 5, false);
		scoreChg = is.readDouble(scoreChg, 6, false);
		recentScore = is.readDouble(recentScore, 7, false);
		aucZdf = is.readDouble(aucZdf, 8, false);

		// Copying the stream's precision back after reading lets a later writeTo of this object
		// reuse the precision it arrived with.
		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}
}
