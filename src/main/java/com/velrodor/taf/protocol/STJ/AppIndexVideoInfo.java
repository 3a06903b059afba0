/*
 * Describes one home-page video as twenty JCE tags numbered 0 to 19 in declaration order. writeTo
 * writes the eight int fields unconditionally and each of the twelve strings only when it is
 * non-null. readFrom reads all twenty with the third argument false and then keeps the stream's
 * double precision. AppIndexFixedData creates a default instance of this class in its static block
 * for reading its video arrays, so the no-argument constructor is needed there.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 首页视频信息
 */
public final class AppIndexVideoInfo extends JceStruct {
	/**编号id*/
	public int iId = 0;
	/**标题*/
	public String sTitle = "";
	/**教师名字*/
	public String sTeacherName = "";
	/**教师头像*/
	public String sHeaderImg = "";
	/**首页视频跳转页面地址*/
	public String sIndexPageUrl = "";
	/**播放地址*/
	public String sLinkUrl = "";
	/**图片地址*/
	public String sImgurl = "";
	/**开始时间*/
	public int iStarttime = 0;
	/**结束时间*/
	public int iEndtime = 0;
	/**开课时间*/
	public String sDateTime = "";
	/**标签id*/
	public String sTags = "";
	/**标签名称*/
	public String sTagNames = "";
	/**播放次数*/
	public int iPlaycount = 0;
	/**视频状态*/
	public int iVideoStatus = 0;
	/**章节数量*/
	public int iChapterCount = 0;
	/**分享链接地址*/
	public String sShareLinkUrl = "";
	/**副标题*/
	public String sSubTitle = "";
	/**学习状态*/
	public int iStudyStatus = 0;
	/**学习完成时间*/
	public int iStudyFinishedTime = 0;
	/**价格*/
	public String sPrice = "";

	public AppIndexVideoInfo() {
	}

	/**
	 * The parameters follow tag order 0 to 19, and many adjacent parameters are Strings, so two
	 * swapped arguments still compile and land in each other's fields.
	 */
	public AppIndexVideoInfo(int iId, String sTitle, String sTeacherName, String sHeaderImg, String sIndexPageUrl, String sLinkUrl, String sImgurl, int iStarttime, int iEndtime, String sDateTime, String sTags, String sTagNames, int iPlaycount, int iVideoStatus, int iChapterCount, String sShareLinkUrl, String sSubTitle, int iStudyStatus, int iStudyFinishedTime, String sPrice) {
		this.iId = iId;
		this.sTitle = sTitle;
		this.sTeacherName = sTeacherName;
		this.sHeaderImg = sHeaderImg;
		this.sIndexPageUrl = sIndexPageUrl;
		this.sLinkUrl = sLinkUrl;
		this.sImgurl = sImgurl;
		this.iStarttime = iStarttime;
		this.iEndtime = iEndtime;
		this.sDateTime = sDateTime;
		this.sTags = sTags;
		this.sTagNames = sTagNames;
		this.iPlaycount = iPlaycount;
		this.iVideoStatus = iVideoStatus;
		this.iChapterCount = iChapterCount;
		this.sShareLinkUrl = sShareLinkUrl;
		this.sSubTitle = sSubTitle;
		this.iStudyStatus = iStudyStatus;
		this.iStudyFinishedTime = iStudyFinishedTime;
		this.sPrice = sPrice;
	}

	@Override
	public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
		os.setDoublePrecision(_jce_double_precision_);
		os.writeInt(iId, 0);
		if(null!=sTitle) {
			os.writeString(sTitle, 1);
		}
		if(null!=sTeacherName) {
			os.writeString(sTeacherName, 2);
		}
		if(null!=sHeaderImg) {
			os.writeString(sHeaderImg, 3);
		}
		if(null!=sIndexPageUrl) {
			os.writeString(sIndexPageUrl, 4);
		}
		if(null!=sLinkUrl) {
			os.writeString(sLinkUrl, 5);
		}
		if(null!=sImgurl) {
			os.writeString(sImgurl, 6);
		}
		// iStarttime and iEndtime sit at tags 7 and 8 as ints, while sDateTime at tag 9 is a
		// string. The methods treat all three independently and check no order between start and
		// end.
		os.writeInt(iStarttime, 7);
		os.writeInt(iEndtime, 8);
		if(null!=sDateTime) {
			os.writeString(sDateTime, 9);
		}
		if(null!=sTags) {
			os.writeString(sTags, 10);
		}
		if(null!=sTagNames) {
			os.writeString(sTagNames, 11);
		}
		// Tags 12 to 14 have no guard, so a zero play count, status or chapter count still goes
		// through writeInt rather than being skipped.
		os.writeInt(iPlaycount, 12);
		os.writeInt(iVideoStatus, 13);
		os.writeInt(iChapterCount, 14);
		if(null!=sShareLinkUrl) {
			os.writeString(sShareLinkUrl, 15);
		}
		if(null!=sSubTitle) {
			os.writeString(sSubTitle, 16);
		}
		os.writeInt(iStudyStatus, 17);
		os.writeInt(iStudyFinishedTime, 18);
		if(null!=sPrice) {
			os.writeString(sPrice, 19);
		}
		os.endWrite();
	}

	@Override
	public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
		is.beginRead();
		// Every read here uses the third argument false, including iId at tag 0, whereas
		// GetTeacherByTgIdReq reads its tag 0 id with true.
		iId = is.readInt(iId, 0, false);
		sTitle = is.readString(1, false);
		sTeacherName = is.readString(2, false);
		sHeaderImg = is.readString(3, false);
		sIndexPageUrl = is.readString(4, false);
		sLinkUrl = is.readString(5, false);
		sImgurl = is.readString(6, false);
		iStarttime = is.readInt(iStarttime, 7, false);
		iEndtime = is.readInt(iEndtime, 8, false);
		sDateTime = is.readString(9, false);
		sTags = is.readString(10, false);
		sTagNames = is.readString(11, false);
		iPlaycount = is.readInt(iPlaycount, 12, false);
		iVideoStatus = is.readInt(iVideoStatus, 13, false);
		iChapterCount = is.readInt(iChapterCount, 14, false);
		sShareLinkUrl = is.readString(15, false);
		sSubTitle = is.readString(16, false);
		iStudyStatus = is.readInt(iStudyStatus, 17, false);
		iStudyFinishedTime = is.readInt(iStudyFinishedTime, 18, false);
		sPrice = is.readString(19, false);
		_jce_double_precision_ = is.getDoublePrecision();
	}

	@Override
	public void display(StringBuilder builder, int level) {
	}

}
