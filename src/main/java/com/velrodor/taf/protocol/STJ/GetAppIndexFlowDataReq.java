/*
 * Requests a page of feed data, with a start position at tag 0 and a count at tag 1. Both ints are
 * written unconditionally and read with the third argument false. With the defaults, a new request
 * writes 0 and 10, and readFrom passes those current values in to readInt.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 获取首页流数据请求
 */
public final class GetAppIndexFlowDataReq extends JceStruct {
	/**起始*/
	public int iStart = 0;
	/**数量*/
	public int iOffset = 10;

	public GetAppIndexFlowDataReq() {
	}

	public GetAppIndexFlowDataReq(int iStart, int iOffset) {
		this.iStart = iStart;
		this.iOffset = iOffset;
	}

	@Override
	public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
		os.setDoublePrecision(_jce_double_precision_);
		os.writeInt(iStart, 0);
		os.writeInt(iOffset, 1);
		os.endWrite();
	}

	@Override
	public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
		is.beginRead();
		iStart = is.readInt(iStart, 0, false);
		iOffset = is.readInt(iOffset, 1, false);
		_jce_double_precision_ = is.getDoublePrecision();
	}

	@Override
	public void display(StringBuilder builder, int level) {
	}

}
