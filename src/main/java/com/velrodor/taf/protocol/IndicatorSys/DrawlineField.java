/*
 * Small tagged triple of an int type and two strings, data and title, at tags 1 to 3. DrawlineItem
 * nests up to four of these, for its condition, value, start and end.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DrawlineField extends JceStruct
{
	public int type = 0;
	public String data = "";
	public String title = "";

	public DrawlineField()
	{
	}

	public DrawlineField(int type, String data, String title)
	{
		this.type = type;
		this.data = data;
		this.title = title;
	}

	public void writeTo(JceOutputStream os)
	{
		os.setDoublePrecision(_jce_double_precision_);

		os.writeInt(type, 1);
		// Null strings are skipped on write, so type is the only field sure to appear in the
		// encoded form.
		if (null != data)
		{
			os.writeString(data, 2);
		}
		if (null != title)
		{
			os.writeString(title, 3);
		}

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		type = is.readInt(type, 1, false);
		data = is.readString(2, false);
		title = is.readString(3, false);

		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}
}
