/*
 * Response struct holding an SBlockChange array under JCE tag 0. readFrom decodes the array using
 * a static one-element prototype array, and writeTo emits it only when it is non-null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FBlkChangesRsp extends JceStruct {
    public SBlockChange[] vecData = null;
    static SBlockChange[] vecDataCache;

	static {
		// This prototype array lets readArray know the element type. Every decode is passed this
		// same single default SBlockChange.
		vecDataCache = new SBlockChange[1];
		SBlockChange change = new SBlockChange();
		vecDataCache[0] = change;
	}

	public FBlkChangesRsp(){
	}

	public FBlkChangesRsp(SBlockChange[] vecData){
		this.vecData = vecData;
	}

	@Override
	public void display(StringBuilder _os, int _level){
	}

	@Override
	public void readFrom(JceInputStream _is){
		_is.beginRead();
		vecData = _is.readArray(vecDataCache, 0, false);
		_jce_double_precision_ = _is.getDoublePrecision();
	}

	@Override
	public void writeTo(JceOutputStream _os){
		_os.setDoublePrecision(_jce_double_precision_);
		// A null array writes nothing for tag 0, which readFrom accepts because that tag is read
		// as not required.
		if (null != vecData) {
			_os.writeArray(vecData, 0);
		}
		_os.endWrite();
	}
}
