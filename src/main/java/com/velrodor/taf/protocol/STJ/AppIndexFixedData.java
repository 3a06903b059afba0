/*
 * Pairs a type string with an array of AppIndexVideoInfo and moves both through the JCE streams as
 * tags 0 and 1. writeTo omits either field when it is null, and readFrom reads both with the third
 * argument false before keeping the stream's double precision.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 首页固定数据
 */
public final class AppIndexFixedData extends JceStruct {
	/**类型*/
	public String sType = "";
	/**视频信息*/
	public AppIndexVideoInfo[] vAppIndexVideoInfo = null;

	public AppIndexFixedData() {
	}

	public AppIndexFixedData(String sType, AppIndexVideoInfo[] vAppIndexVideoInfo) {
		this.sType = sType;
		this.vAppIndexVideoInfo = vAppIndexVideoInfo;
	}

	@Override
	public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
		os.setDoublePrecision(_jce_double_precision_);
		if(null!=sType) {
			os.writeString(sType, 0);
		}
		if(null!=vAppIndexVideoInfo) {
			os.writeArray(vAppIndexVideoInfo, 1);
		}
		os.endWrite();
	}

	/**
	 * This one-element array, holding a default AppIndexVideoInfo, is what readArray receives for
	 * tag 1. It is static, so it is built once when the class loads and shared by all instances;
	 * changing its element affects every read.
	 */
	static AppIndexVideoInfo[] cache_vAppIndexVideoInfo = new AppIndexVideoInfo[1];
	static {
		AppIndexVideoInfo info = new AppIndexVideoInfo();
		cache_vAppIndexVideoInfo[0] = info;
	}

	@Override
	public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
		is.beginRead();
		sType = is.readString(0, false);
		vAppIndexVideoInfo = is.readArray(cache_vAppIndexVideoInfo, 1, false);
		_jce_double_precision_ = is.getDoublePrecision();
	}

	@Override
	public void display(StringBuilder builder, int level) {
	}

}
