/*
 * Holds one item of the home-page feed and maps its fields one to one onto JCE tags 0 to 13 in
 * declaration order. The fields are type, title, images, teacher name, times, play count, chapter
 * count, play duration, links, id, summary and share link. writeTo writes the three int fields at
 * tags 6, 10 and 12 unconditionally, and writes each of the eleven strings only when it is
 * non-null. readFrom reads every tag with the third argument false and finishes by saving the
 * stream's double precision.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * app首页流数据
 */
public final class AppIndexFlowData extends JceStruct {
	/**类型*/
	public String sType = "";
	/**标题*/
	public String sTitle = "";
	/**封面图片*/
	public String sImgUrl = "";
	/**头像*/
	public String sHeaderImg = "";
	/**名字*/
	public String sTeacherName = "";
	/**时间*/
	public String sTime = "";
	/**播放次数*/
	public int iPlayCount = 0;
	/**章节总数*/
	public String sChapterCount = "";
	/**播放时长*/
	public String sPlayTime = "";
	/**链接地址*/
	public String sLinkUrl = "";
	/**唯一id*/
	public int iId = 0;
	/**摘要*/
	public String sSummary = "";
	/**时间*/
	public int iTime = 0;
	/**分享链接*/
	public String sShareLinkUrl = "";

	public AppIndexFlowData() {
	}

	public AppIndexFlowData(String sType, String sTitle, String sImgUrl, String sHeaderImg, String sTeacherName, String sTime, int iPlayCount, String sChapterCount, String sPlayTime, String sLinkUrl, int iId, String sSummary, int iTime, String sShareLinkUrl) {
		this.sType = sType;
		this.sTitle = sTitle;
		this.sImgUrl = sImgUrl;
		this.sHeaderImg = sHeaderImg;
		this.sTeacherName = sTeacherName;
		this.sTime = sTime;
		this.iPlayCount = iPlayCount;
		// sChapterCount is a String here, while AppIndexVideoInfo keeps its chapter count as an
		// int, so the same idea travels with different wire types in the two structs.
		this.sChapterCount = sChapterCount;
		this.sPlayTime = sPlayTime;
		this.sLinkUrl = sLinkUrl;
		this.iId = iId;
		this.sSummary = sSummary;
		this.iTime = iTime;
		this.sShareLinkUrl = sShareLinkUrl;
	}

	@Override
	public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
		os.setDoublePrecision(_jce_double_precision_);
		if(null!=sType) {
			os.writeString(sType, 0);
		}
		if(null!=sTitle) {
			os.writeString(sTitle, 1);
		}
		if(null!=sImgUrl) {
			os.writeString(sImgUrl, 2);
		}
		if(null!=sHeaderImg) {
			os.writeString(sHeaderImg, 3);
		}
		if(null!=sTeacherName) {
			os.writeString(sTeacherName, 4);
		}
		if(null!=sTime) {
			os.writeString(sTime, 5);
		}
		os.writeInt(iPlayCount, 6);
		if(null!=sChapterCount) {
			os.writeString(sChapterCount, 7);
		}
		if(null!=sPlayTime) {
			os.writeString(sPlayTime, 8);
		}
		if(null!=sLinkUrl) {
			os.writeString(sLinkUrl, 9);
		}
		os.writeInt(iId, 10);
		if(null!=sSummary) {
			os.writeString(sSummary, 11);
		}
		// iTime at tag 12 is independent of the string sTime at tag 5. Neither method derives one
		// from the other, so changing one leaves the other as it was.
		os.writeInt(iTime, 12);
		if(null!=sShareLinkUrl) {
			os.writeString(sShareLinkUrl, 13);
		}
		os.endWrite();
	}

	@Override
	public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
		is.beginRead();
		// Unlike the readInt calls, readString is given no current value, so each string field
		// takes whatever the call returns instead of its initial "".
		sType = is.readString(0, false);
		sTitle = is.readString(1, false);
		sImgUrl = is.readString(2, false);
		sHeaderImg = is.readString(3, false);
		sTeacherName = is.readString(4, false);
		sTime = is.readString(5, false);
		iPlayCount = is.readInt(iPlayCount, 6, false);
		sChapterCount = is.readString(7, false);
		sPlayTime = is.readString(8, false);
		sLinkUrl = is.readString(9, false);
		iId = is.readInt(iId, 10, false);
		sSummary = is.readString(11, false);
		iTime = is.readInt(iTime, 12, false);
		sShareLinkUrl = is.readString(13, false);
		_jce_double_precision_ = is.getDoublePrecision();
	}

	@Override
	public void display(StringBuilder builder, int level) {
	}

}
