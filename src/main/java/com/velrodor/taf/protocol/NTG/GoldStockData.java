/*
 * Pairs an array of GoldStockRecord at tag 0 with a single Goods struct at tag 1, and converts
 * both to and from the Jce streams in that tag order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GoldStockData extends JceStruct{

	static GoldStockRecord[] cache_list;
	static Goods cache_goods;
	static
	{
		// These are decoding prototypes: the one-element array fixes the element type for
		// readArray, and the Goods instance is the template passed to readStruct.
		cache_list = new GoldStockRecord[1];
		cache_list[0] = new GoldStockRecord();
		cache_goods = new Goods();
	}

	public GoldStockRecord[] list = null;

	public Goods goods = null;

	public GoldStockData()
	{
	}

	public GoldStockData(GoldStockRecord[] list, Goods goods)
	{
		this.list = list;
		this.goods = goods;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.setDoublePrecision(this._jce_double_precision_);
		// Both fields are optional on write, so a null list or a null goods leaves its tag out of
		// the output.
		if (null != list)
		{
			_os.writeArray(list, 0);
		}
		if (null != goods)
		{
			_os.writeStruct(goods, 1);
		}
		_os.endWrite();
	}

	public void display(StringBuilder _ds, int _level)
	{
	}

	public void readFrom(JceInputStream _is)
	{
		_is.beginRead();
		list = _is.readArray(cache_list, 0, false);
		goods = (Goods) _is.readStruct(cache_goods, 1, false);
		this._jce_double_precision_ = _is.getDoublePrecision();
	}
}
