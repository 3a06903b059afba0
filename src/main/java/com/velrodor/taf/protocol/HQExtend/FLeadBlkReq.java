/*
 * Request struct carrying two ints, iDate under tag 1 and blockCategory under tag 2. writeTo
 * writes them and readFrom reads them back in that order.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FLeadBlkReq extends JceStruct {
    static int cache_blockCategory;
    public int iDate = 0;
    public int blockCategory = 0;

    public FLeadBlkReq(){
	}

	public FLeadBlkReq(int iDate, int blockCategory){
		this.iDate = iDate;
		this.blockCategory = blockCategory;
	}

	@Override
	public void display(StringBuilder _os, int _level){
	}

	@Override
	public void readFrom(JceInputStream _is){
		_is.beginRead();
		// Both tags are optional on read. A missing tag keeps the field's current value, which is
		// 0 for a no-arg instance.
		iDate = _is.readInt(iDate, 1, false);
		blockCategory = _is.readInt(blockCategory, 2, false);
		_jce_double_precision_ = _is.getDoublePrecision();
	}

	@Override
	public void writeTo(JceOutputStream _os){
		_os.setDoublePrecision(_jce_double_precision_);
		_os.writeInt(iDate, 1);
		_os.writeInt(blockCategory, 2);
		_os.endWrite();
	}
}
