/*
 * Asks for a teacher by numeric id at tag 0, plus a channel string at tag 1. writeTo writes the id
 * unconditionally and the channel only when it is non-null. readFrom reads the id with the third
 * argument true and the channel with false.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 根据tgid获取教师信息
 */
public final class GetTeacherByTgIdReq extends JceStruct {
	/**教师tgid*/
	public int iTgId = 0;
	/**渠道*/
	public String sBid = "etg-h5";

	/**
	 * A request built with this constructor carries the channel field's initial string unless the
	 * caller replaces it directly or through the two-argument constructor.
	 */
	public GetTeacherByTgIdReq() {
	}

	public GetTeacherByTgIdReq(int iTgId, String sBid) {
		this.iTgId = iTgId;
		this.sBid = sBid;
	}

	@Override
	public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
		os.setDoublePrecision(_jce_double_precision_);
		os.writeInt(iTgId, 0);
		if(null!=sBid) {
			os.writeString(sBid, 1);
		}
		os.endWrite();
	}

	@Override
	public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
		is.beginRead();
		iTgId = is.readInt(iTgId, 0, true);
		sBid = is.readString(1, false);
		_jce_double_precision_ = is.getDoublePrecision();
	}

	@Override
	public void display(StringBuilder builder, int level) {
	}

}
