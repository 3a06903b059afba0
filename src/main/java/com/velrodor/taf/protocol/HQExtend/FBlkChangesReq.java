/*
 * Request struct that serializes seven fields under JCE tags 1 to 7 in writeTo and reads them back
 * in the same tag order in readFrom. Fields are public and mutable. Either constructor sets them,
 * and the declared defaults apply to anything left unset.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FBlkChangesReq extends JceStruct {
    static int cache_blockCategory;
    static int cache_eType;
    public int iDate = 0;
    public int eType = 0;
    /**
     * The default is 2, not 0, so a no-arg instance writes 2 under tag 3.
     */
    public int iBlkLeadStockNum = 2;
    public int iWantNum = 0;
    public long offsetKey = 0L;
    public int blockCategory = 0;
    public int direction = 0;

    public FBlkChangesReq(){
	}

	public FBlkChangesReq(int iDate, int eType, int iBlkLeadStockNum, int iWantNum, long offsetKey, int blockCategory, int direction){
		this.iDate = iDate;
		this.eType = eType;
		this.iBlkLeadStockNum = iBlkLeadStockNum;
		this.iWantNum = iWantNum;
		this.offsetKey = offsetKey;
		this.blockCategory = blockCategory;
		this.direction = direction;
	}

	@Override
	public void display(StringBuilder _os, int _level){
	}

	@Override
	public void readFrom(JceInputStream _is){
		_is.beginRead();
		// Each call passes the field's current value as the fallback and false as not required, so
		// an absent tag leaves the field unchanged. Tag numbers must stay aligned with writeTo.
		iDate = _is.readInt(iDate, 1, false);
		eType = _is.readInt(eType, 2, false);
		iBlkLeadStockNum = _is.readInt(iBlkLeadStockNum, 3, false);
		iWantNum = _is.readInt(iWantNum, 4, false);
		offsetKey = _is.readLong(offsetKey, 5, false);
		blockCategory = _is.readInt(blockCategory, 6, false);
		direction = _is.readInt(direction, 7, false);
		_jce_double_precision_ = _is.getDoublePrecision();
	}

	@Override
	public void writeTo(JceOutputStream _os){
		// The precision is set on the stream before any write and copied from the stream after
		// reading, so a struct that is read and then rewritten uses the same setting.
		_os.setDoublePrecision(_jce_double_precision_);
		_os.writeInt(iDate, 1);
		_os.writeInt(eType, 2);
		_os.writeInt(iBlkLeadStockNum, 3);
		_os.writeInt(iWantNum, 4);
		_os.writeLong(offsetKey, 5);
		_os.writeInt(blockCategory, 6);
		_os.writeInt(direction, 7);
		_os.endWrite();
	}
}
