/*
 * Holds one quote snapshot as eighteen tagged fields: a time int, five price doubles, two volume
 * longs, an amount, inside and outside counts, a tick difference, a short flag, four double arrays
 * and a volume base int. writeTo emits tags 1 to 18 in order and skips any null array. readFrom
 * reads the same tags and uses static one-element double arrays as type templates for tags 14 to
 * 17.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DynamiHq extends JceStruct
{
	public int iTime = 0;
	public double fPreClose = 0.0;
	public double fOpen = 0.0;
	public double fHigh = 0.0;
	public double fLow = 0.0;
	public double fPrice = 0.0;
	/**
	 * The two volumes are longs and go through writeLong and readLong at tags 7 and 8, while
	 * fAmount stays a double.
	 */
	public long lVolume = 0L;
	public long lNowVolume = 0L;
	public double fAmount = 0.0;
	public int iInside = 0;
	public int iOutside = 0;
	public double dTickDiff = 0.0;
	public short shtInOutFlag = 0;
	public double[] vBuyPrice = null;
	public double[] vBuyVol = null;
	public double[] vSellPrice = null;
	public double[] vSellVol = null;
	public int iVolBase = 0;

	public DynamiHq()
	{
	}

	public DynamiHq(int iTime, double fPreClose, double fOpen, double fHigh, double fLow, double fPrice, long lVolume, long lNowVolume, double fAmount, int iInside, int iOutside, double dTickDiff, short shtInOutFlag, double[] vBuyPrice, double[] vBuyVol, double[] vSellPrice, double[] vSellVol, int iVolBase)
	{
		this.iTime = iTime;
		this.fPreClose = fPreClose;
		this.fOpen = fOpen;
		this.fHigh = fHigh;
		this.fLow = fLow;
		this.fPrice = fPrice;
		this.lVolume = lVolume;
		this.lNowVolume = lNowVolume;
		this.fAmount = fAmount;
		this.iInside = iInside;
		this.iOutside = iOutside;
		this.dTickDiff = dTickDiff;
		this.shtInOutFlag = shtInOutFlag;
		this.vBuyPrice = vBuyPrice;
		this.vBuyVol = vBuyVol;
		this.vSellPrice = vSellPrice;
		this.vSellVol = vSellVol;
		this.iVolBase = iVolBase;
	}

	public void writeTo(JceOutputStream os)
	{
		os.setDoublePrecision(_jce_double_precision_);

		os.writeInt(iTime, 1);
		os.writeDouble(fPreClose, 2);
		os.writeDouble(fOpen, 3);
		os.writeDouble(fHigh, 4);
		os.writeDouble(fLow, 5);
		os.writeDouble(fPrice, 6);
		os.writeLong(lVolume, 7);
		os.writeLong(lNowVolume, 8);
		os.writeDouble(fAmount, 9);
		os.writeInt(iInside, 10);
		os.writeInt(iOutside, 11);
		os.writeDouble(dTickDiff, 12);
		os.writeShort(shtInOutFlag, 13);
		// The four arrays are written with the write overload for double arrays. Each is checked
		// on its own, so a message may carry prices without volumes or the reverse.
		if (null != vBuyPrice)
		{
			os.write(vBuyPrice, 14);
		}
		if (null != vBuyVol)
		{
			os.write(vBuyVol, 15);
		}
		if (null != vSellPrice)
		{
			os.write(vSellPrice, 16);
		}
		if (null != vSellVol)
		{
			os.write(vSellVol, 17);
		}
		// iVolBase is written last, at tag 18 after the arrays, and readFrom mirrors that order.
		os.writeInt(iVolBase, 18);

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		iTime = is.readInt(iTime, 1, false);
		fPreClose = is.readDouble(fPreClose, 2, false);
		fOpen = is.readDouble(fOpen, 3, false);
		fHigh = is.readDouble(fHigh, 4, false);
		fLow = is.readDouble(fLow, 5, false);
		fPrice = is.readDouble(fPrice, 6, false);
		lVolume = is.readLong(lVolume, 7, false);
		lNowVolume = is.readLong(lNowVolume, 8, false);
		fAmount = is.readDouble(fAmount, 9, false);
		iInside = is.readInt(iInside, 10, false);
		iOutside = is.readInt(iOutside, 11, false);
		dTickDiff = is.readDouble(dTickDiff, 12, false);
		shtInOutFlag = is.readShort(shtInOutFlag, 13, false);
		// Each array read gets its own template rather than one shared array, matching how the
		// static blocks build them.
		vBuyPrice = is.read(cache_vBuyPrice, 14, false);
		vBuyVol = is.read(cache_vBuyVol, 15, false);
		vSellPrice = is.read(cache_vSellPrice, 16, false);
		vSellVol = is.read(cache_vSellVol, 17, false);
		iVolBase = is.readInt(iVolBase, 18, false);

		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}

	/**
	 * cache_vBuyPrice is created at its declaration, while the other three arrays are created
	 * inside their static blocks. All four end up as length-one arrays holding 0.0 before the
	 * class is used.
	 */
	static double[] cache_vBuyPrice = new double[1];
	static double[] cache_vBuyVol;
	static double[] cache_vSellPrice;
	static double[] cache_vSellVol;

	static
	{
		cache_vBuyPrice[0] = 0.0;
	}

	static
	{
		cache_vBuyVol = new double[1];
		cache_vBuyVol[0] = 0.0;
	}

	static
	{
		cache_vSellPrice = new double[1];
		cache_vSellPrice[0] = 0.0;
	}

	static
	{
		cache_vSellVol = new double[1];
		cache_vSellVol[0] = 0.0;
	}
}
