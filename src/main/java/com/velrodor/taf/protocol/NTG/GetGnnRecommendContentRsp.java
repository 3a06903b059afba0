/*
 * Reply with a result code, a message, an integer type, six single payload structs and two arrays,
 * each under its own tag from 0 to 10, converted to and from the JCE tagged encoding. Every object
 * field is optional on both sides: readFrom accepts its tag being missing, and writeTo leaves it
 * out when null. The static cache_ fields are built once in the static block and act as type
 * templates for readStruct and readArray.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetGnnRecommendContentRsp extends JceStruct {
	public int ret;
	public String message;
	public int type;
	public StageLiveNotice stageLiveNoticeData;
	public NnGarlaZo nnGarlaZoData;
	public Newsletter newsletterData;
	public Announcement AnnouncementData;
	public ZtReport ztReportData;
	public NnTouTiao nnTouTiaoData;
	public Newsletter[] newsletterDataList;
	public NnTouTiao[] nnTouTiaoDataList;

	public GetGnnRecommendContentRsp() {
		this.ret = 0;
		this.message = "";
		this.type = 0;
		this.stageLiveNoticeData = null;
		this.nnGarlaZoData = null;
		this.newsletterData = null;
		this.AnnouncementData = null;
		this.ztReportData = null;
		this.nnTouTiaoData = null;
		this.newsletterDataList = null;
		this.nnTouTiaoDataList = null;
	}

	public void display(StringBuilder paramStringBuilder, int paramInt) {
	}

	public void readFrom(JceInputStream paramJceInputStream) {
		paramJceInputStream.beginRead();
		this.ret = paramJceInputStream.readInt(this.ret, 0, false);
		this.message = paramJceInputStream.readString(1, false);
		// type is read with its current value as fallback, so a missing tag 2 leaves 0 on a
		// freshly built object.
		this.type = paramJceInputStream.readInt(this.type, 2, false);
		// Tags 3 to 8 each decode one struct through its own cache_ template. Every read is marked
		// optional, so one tag missing from the stream does not stop the reads of the later tags.
		this.stageLiveNoticeData = ((StageLiveNotice) paramJceInputStream.readStruct(cache_stageLiveNoticeData, 3, false));
		this.nnGarlaZoData = ((NnGarlaZo) paramJceInputStream.readStruct(cache_nnGarlaZoData, 4, false));
		this.newsletterData = ((Newsletter) paramJceInputStream.readStruct(cache_newsletterData, 5, false));
		this.AnnouncementData = ((Announcement) paramJceInputStream.readStruct(cache_AnnouncementData, 6, false));
		this.ztReportData = ((ZtReport) paramJceInputStream.readStruct(cache_ztReportData, 7, false));
		this.nnTouTiaoData = ((NnTouTiao) paramJceInputStream.readStruct(cache_nnTouTiaoData, 8, false));
		// Tags 9 and 10 hold whole arrays; the one-element cache_ arrays give readArray the
		// element type for building Newsletter and NnTouTiao entries.
		this.newsletterDataList = ((Newsletter[]) paramJceInputStream.readArray(cache_newsletterDataList, 9, false));
		this.nnTouTiaoDataList = ((NnTouTiao[]) paramJceInputStream.readArray(cache_nnTouTiaoDataList, 10, false));
		this._jce_double_precision_ = paramJceInputStream.getDoublePrecision();
	}

	public void writeTo(JceOutputStream paramJceOutputStream) {
		paramJceOutputStream.setDoublePrecision(this._jce_double_precision_);
		paramJceOutputStream.writeInt(this.ret, 0);
		if (this.message != null) {
			paramJceOutputStream.writeString(this.message, 1);
		}
		// type is written even when 0, while each object field below is written only when
		// non-null.
		paramJceOutputStream.writeInt(this.type, 2);
		if (this.stageLiveNoticeData != null) {
			paramJceOutputStream.writeStruct(this.stageLiveNoticeData, 3);
		}
		if (this.nnGarlaZoData != null) {
			paramJceOutputStream.writeStruct(this.nnGarlaZoData, 4);
		}
		if (this.newsletterData != null) {
			paramJceOutputStream.writeStruct(this.newsletterData, 5);
		}
		if (this.AnnouncementData != null) {
			paramJceOutputStream.writeStruct(this.AnnouncementData, 6);
		}
		if (this.ztReportData != null) {
			paramJceOutputStream.writeStruct(this.ztReportData, 7);
		}
		if (this.nnTouTiaoData != null) {
			paramJceOutputStream.writeStruct(this.nnTouTiaoData, 8);
		}
		// An empty but non-null array still passes this check and is written under tag 9 with no
		// elements.
		if (this.newsletterDataList != null) {
			paramJceOutputStream.writeArray(this.newsletterDataList, 9);
		}
		if (this.nnTouTiaoDataList != null) {
			paramJceOutputStream.writeArray(this.nnTouTiaoDataList, 10);
		}
		paramJceOutputStream.endWrite();
	}

	static int cache_ret;
	static StageLiveNotice cache_stageLiveNoticeData;
	static NnGarlaZo cache_nnGarlaZoData;
	static Newsletter cache_newsletterData;
	static Announcement cache_AnnouncementData;
	static ZtReport cache_ztReportData;
	static NnTouTiao cache_nnTouTiaoData;
	static Newsletter[] cache_newsletterDataList;
	static NnTouTiao[] cache_nnTouTiaoDataList;

	static {
		cache_ret = 0;

		cache_stageLiveNoticeData = new StageLiveNotice();

		cache_nnGarlaZoData = new NnGarlaZo();

		cache_newsletterData = new Newsletter();

		cache_AnnouncementData = new Announcement();

		cache_ztReportData = new ZtReport();

		cache_nnTouTiaoData = new NnTouTiao();

		// Each list template holds one element, whose type readArray uses for the decoded entries.
		cache_newsletterDataList = new Newsletter[1];
		cache_newsletterDataList[0] = new Newsletter();

		cache_nnTouTiaoDataList = new NnTouTiao[1];
		cache_nnTouTiaoDataList[0] = new NnTouTiao();
	}

	/**
	 * Assigns all eleven fields as given without copying the arrays, so the caller and this object
	 * share them.
	 */
	public GetGnnRecommendContentRsp(int ret, String message, int type, StageLiveNotice stageLiveNoticeData, NnGarlaZo nnGarlaZoData, Newsletter newsletterData, Announcement AnnouncementData, ZtReport ztReportData, NnTouTiao nnTouTiaoData, Newsletter[] newsletterDataList, NnTouTiao[] nnTouTiaoDataList) {
		this.ret = ret;
		this.message = message;
		this.type = type;
		this.stageLiveNoticeData = stageLiveNoticeData;
		this.nnGarlaZoData = nnGarlaZoData;
		this.newsletterData = newsletterData;
		this.AnnouncementData = AnnouncementData;
		this.ztReportData = ztReportData;
		this.nnTouTiaoData = nnTouTiaoData;
		this.newsletterDataList = newsletterDataList;
		this.nnTouTiaoDataList = nnTouTiaoDataList;
	}
}
