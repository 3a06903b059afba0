/*
 * Names one configuration field to fetch and carries it at JCE tag 1, not 0, so whatever decodes
 * it must use tag 1 as well. writeTo drops the name when it is null, and readFrom reads it with
 * the third argument false and then takes over the stream's double precision.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 获取配置信息
 */
public final class GetConfigReq extends JceStruct {
	/**配置字段名*/
	public String sConfigFieldName = "";

	public GetConfigReq() {
	}

	public GetConfigReq(String sConfigFieldName) {
		this.sConfigFieldName = sConfigFieldName;
	}

	@Override
	public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
		os.setDoublePrecision(_jce_double_precision_);
		if(null!=sConfigFieldName) {
			os.writeString(sConfigFieldName, 1);
		}
		os.endWrite();
	}

	@Override
	public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
		is.beginRead();
		sConfigFieldName = is.readString(1, false);
		_jce_double_precision_ = is.getDoublePrecision();
	}

	@Override
	public void display(StringBuilder builder, int level) {
	}

}
