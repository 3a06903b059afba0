/*
 * Response wrapping a single array of IndexDetail at tag 1. writeTo skips the tag when the array
 * is null, and readFrom decodes it using the static one-element template built below.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class DownloadIndexRsp extends JceStruct
{
	public IndexDetail[] vIndexDetail = null;

	public DownloadIndexRsp()
	{
	}

	public DownloadIndexRsp(IndexDetail[] vIndexDetail)
	{
		this.vIndexDetail = vIndexDetail;
	}

	public void writeTo(JceOutputStream os)
	{
		os.setDoublePrecision(_jce_double_precision_);

		if (null != vIndexDetail)
		{
			os.writeArray(vIndexDetail, 1);
		}

		os.endWrite();
	}

	public void readFrom(JceInputStream is)
	{
		is.beginRead();

		vIndexDetail = (IndexDetail[])is.readArray(cache_vIndexDetail, 1, false);

		_jce_double_precision_ = is.getDoublePrecision();
	}

	public void display(StringBuilder ps, int level)
	{
	}

	static IndexDetail[] cache_vIndexDetail = new IndexDetail[1];

	static
	{
		// The template needs a real element in slot 0, since readArray takes its element type from
		// it.
		cache_vIndexDetail[0] = new IndexDetail();
	}
}
