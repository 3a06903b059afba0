/*
 * Answers a configuration lookup with an error code at tag 0, an error message at tag 1 and the
 * value at tag 2. The code is written unconditionally, while either string is skipped when null.
 * readFrom reads all three with the third argument false before keeping the stream's double
 * precision.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 获取配置信息
 */
public final class GetConfigRsp extends JceStruct {
	/**错误码*/
	public int iErrCode = 0;
	/**错误信息*/
	public String sErrMsg = "";
	/**配置字段值*/
	public String sValue = "";

	public GetConfigRsp() {
	}

	public GetConfigRsp(int iErrCode, String sErrMsg, String sValue) {
		this.iErrCode = iErrCode;
		this.sErrMsg = sErrMsg;
		this.sValue = sValue;
	}

	@Override
	public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
		os.setDoublePrecision(_jce_double_precision_);
		os.writeInt(iErrCode, 0);
		if(null!=sErrMsg) {
			os.writeString(sErrMsg, 1);
		}
		if(null!=sValue) {
			os.writeString(sValue, 2);
		}
		os.endWrite();
	}

	@Override
	public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
		is.beginRead();
		iErrCode = is.readInt(iErrCode, 0, false);
		sErrMsg = is.readString(1, false);
		sValue = is.readString(2, false);
		_jce_double_precision_ = is.getDoublePrecision();
	}

	@Override
	public void display(StringBuilder builder, int level) {
	}

}
