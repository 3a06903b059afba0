/*
 * Describes a request for a list of news ids. The user info is a nested struct at tag 0, followed
 * at tags 1 to 7 by list type, start id, direction, count, extra parameters, version and notice
 * types. writeTo writes tags 0, 1, 3 and 4 unconditionally and skips each other object field that
 * is null. readFrom reads tags 0 and 1 with the third argument true and the rest with false. Three
 * static samples (a user info, a map and an int array) are passed to the reader for the struct,
 * map and array tags, and every instance shares them.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻Id列表
 */
public final class NewsIdListReq extends JceStruct {
	/**用户基础信息*/
	public com.velrodor.taf.protocol.News.UserBaseInfo userInfo = null;
	/**拉取方法*/
	public int listType = 0;
	/**初始拉取请求ID*/
	public String beginId = "";
	/**拉取方向*/
	public int direction = 0;
	/**拉取条数*/
	public int reqNum = 500;
	/**扩展参数*/
	public Map<Integer,String> extData = null;
	/**版本*/
	public String version = "";
	/**消息类型*/
	public int[] noticeType = null;

	public NewsIdListReq() {
	}

	public NewsIdListReq(com.velrodor.taf.protocol.News.UserBaseInfo userInfo, int listType, String beginId, int direction, int reqNum, Map<Integer,String> extData, String version, int[] noticeType) {
		this.userInfo = userInfo;
		this.listType = listType;
		this.beginId = beginId;
		this.direction = direction;
		this.reqNum = reqNum;
		this.extData = extData;
		this.version = version;
		this.noticeType = noticeType;
	}

	@Override
	public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
		os.setDoublePrecision(_jce_double_precision_);
		os.writeStruct(userInfo, 0);
		os.writeInt(listType, 1);
		if(null!=beginId) {
			os.writeString(beginId, 2);
		}
		os.writeInt(direction, 3);
		// reqNum starts at 500, so a request built with the no-argument constructor writes 500 at
		// tag 4 unless the caller changes the field.
		os.writeInt(reqNum, 4);
		if(null!=extData) {
			os.writeMap(extData, 5);
		}
		if(null!=version) {
			os.writeString(version, 6);
		}
		if(null!=noticeType) {
			os.writeIntArray(noticeType, 7);
		}
		os.endWrite();
	}

	static com.velrodor.taf.protocol.News.UserBaseInfo cache_userInfo = new com.velrodor.taf.protocol.News.UserBaseInfo();
	static Map<Integer,String> cache_extData = new HashMap<Integer,String>();
	static {
		cache_extData.put(0,"");
	}
	static int[] cache_noticeType;
	static {
		cache_noticeType = new int[1];
		cache_noticeType[0] = 0;
	}

	@Override
	public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
		is.beginRead();
		userInfo = (com.velrodor.taf.protocol.News.UserBaseInfo) is.readStruct(cache_userInfo, 0, true);
		listType = is.readInt(listType, 1, true);
		beginId = is.readString(2, false);
		direction = is.readInt(direction, 3, false);
		reqNum = is.readInt(reqNum, 4, false);
		// The static map seeded with 0 → "" is passed in for tag 5, and the result is cast back to
		// Map<Integer,String>.
		extData = (Map<Integer,String>) is.a((Object) cache_extData, 5, false);
		version = is.readString(6, false);
		noticeType = is.readIntArray(cache_noticeType, 7, false);
		_jce_double_precision_ = is.getDoublePrecision();
	}

	@Override
	public void display(StringBuilder builder, int level) {
	}

}
