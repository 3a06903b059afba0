/*
 * Describes one line-drawing entry as tags 1 to 11: a func code, four optional DrawlineField
 * parts, colour, width, type, a double width and two optional arrays. writeTo emits each nullable
 * member only when it is set. readFrom decodes every tag as optional and uses static templates for
 * the nested structs and arrays.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DrawlineItem extends JceStruct
{
	/**
	 * func and width start at 1, not 0, so a default-built item written unchanged sends 1 for
	 * both.
	 */
	public int func = 1;
	public DrawlineField condition = null;
	public DrawlineField value = null;
	public DrawlineField start = null;
	public DrawlineField end = null;
	public int color = 0;
	public int width = 1;
	public int type = 0;
	public double dWidth = 0.0;
	public U2DMagicStickLineChunk[] vU2dMagicChunks = null;
	public int[] vL2RMagicColors = null;

	public DrawlineItem()
	{
	}

	public DrawlineItem(int func, DrawlineField condition, DrawlineField value, DrawlineField start, DrawlineField end, int color, int width, int type, double dWidth, U2DMagicStickLineChunk[] vU2dMagicChunks, int[] vL2RMagicColors)
	{
		this.func = func;
		this.condition = condition;
		this.value = value;
		this.start = start;
		this.end = end;
		this.color = color;
		this.width = width;
		this.type = type;
		this.dWidth = dWidth;
		this.vU2dMagicChunks = vU2dMagicChunks;
		this.vL2RMagicColors = vL2RMagicColors;
	}

	public void writeTo(JceOutputStream os)
	{
		os.setDoublePrecision(_jce_double_precision_);

		os.writeInt(func, 1);
		// Each of the four nested fields goes out as a struct under its own tag, 2 through 5; any
		// that are null are simply absent.
		if (null != condition)
		{
			os.writeStruct(condition, 2);
		}
		if (null != value)
		{
			os.writeStruct(value, 3);
		}
		if (null != start)
		{
			os.writeStruct(start, 4);
		}
		if (null != end)
		{
			os.writeStruct(end, 5);
		}
		os.writeInt(color, 6);
		os.writeInt(width, 7);
		os.writeInt(type, 8);
		os.writeDouble(dWidth, 9);
		if (null != vU2dMagicChunks)
		{
			os.writeArray(vU2dMagicChunks, 10);
		}
		if (null != vL2RMagicColors)
		{
			// The colour list goes through writeIntArray at tag 11, the primitive-array form,
			// whereas tag 10 uses writeArray for its struct elements.
			os.writeIntArray(vL2RMagicColors, 11);
		}

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		func = is.readInt(func, 1, false);
		condition = (DrawlineField)is.readStruct(cache_condition, 2, false);
		value = (DrawlineField)is.readStruct(cache_value, 3, false);
		start = (DrawlineField)is.readStruct(cache_start, 4, false);
		end = (DrawlineField)is.readStruct(cache_end, 5, false);
		color = is.readInt(color, 6, false);
		width = is.readInt(width, 7, false);
		type = is.readInt(type, 8, false);
		dWidth = is.readDouble(dWidth, 9, false);
		vU2dMagicChunks = (U2DMagicStickLineChunk[])is.readArray(cache_vU2dMagicChunks, 10, false);
		vL2RMagicColors = is.readIntArray(cache_vL2RMagicColors, 11, false);

		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}

	static int cache_func;
	/**
	 * The four DrawlineField templates are separate objects, one per tag, and every DrawlineItem
	 * shares them when reading.
	 */
	static DrawlineField cache_condition = new DrawlineField();
	static DrawlineField cache_value = new DrawlineField();
	static DrawlineField cache_start = new DrawlineField();
	static DrawlineField cache_end = new DrawlineField();
	static U2DMagicStickLineChunk[] cache_vU2dMagicChunks = new U2DMagicStickLineChunk[1];
	static int[] cache_vL2RMagicColors;

	static
	{
		cache_vU2dMagicChunks[0] = new U2DMagicStickLineChunk();
	}

	static
	{
		// Builds the one-element int template passed to readIntArray for tag 11.
		cache_vL2RMagicColors = new int[1];
		cache_vL2RMagicColors[0] = 0;
	}
}
