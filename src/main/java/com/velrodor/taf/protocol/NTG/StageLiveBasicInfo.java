/*
 * A ten-field record with int id, liveId and status, string names, a summary, create and update
 * times, a groupId, and a nested LiveBasicInfo at tag 9. writeTo emits tags 0 to 9 in ascending
 * order. It always writes the ints but drops null strings and a null nested struct. readFrom reads
 * the same tags back in the same order, using the static LiveBasicInfo prototype for tag 9.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StageLiveBasicInfo extends JceStruct {
	static LiveBasicInfo cache_liveBasicInfo;
	public int id;
	public String upName;
	public int liveId;
	public String no;
	public String summary;
	public int status;
	/**
	 * createTime and updateTime are plain strings, and no format is checked on read or write.
	 */
	public String createTime;
	public String updateTime;
	public String groupId;
	public LiveBasicInfo liveBasicInfo;

	public StageLiveBasicInfo() {
		this.id = 0;
		this.upName = "";
		this.liveId = 0;
		this.no = "";
		this.summary = "";
		this.status = 0;
		this.createTime = "";
		this.updateTime = "";
		this.groupId = "";
		this.liveBasicInfo = null;
	}

	@Override
	public void writeTo(final JceOutputStream outputStream) {
		outputStream.setDoublePrecision(this._jce_double_precision_);
		outputStream.writeInt(this.id, 0);
		if (this.upName != null) {
			outputStream.writeString(this.upName, 1);
		}
		outputStream.writeInt(this.liveId, 2);
		if (this.no != null) {
			outputStream.writeString(this.no, 3);
		}
		if (this.summary != null) {
			outputStream.writeString(this.summary, 4);
		}
		outputStream.writeInt(this.status, 5);
		if (this.createTime != null) {
			outputStream.writeString(this.createTime, 6);
		}
		if (this.updateTime != null) {
			outputStream.writeString(this.updateTime, 7);
		}
		if (this.groupId != null) {
			outputStream.writeString(this.groupId, 8);
		}
		if (this.liveBasicInfo != null) {
			outputStream.writeStruct(this.liveBasicInfo, 9);
		}
		outputStream.endWrite();
	}

	@Override
	public void readFrom(final JceInputStream inputStream) {
		inputStream.beginRead();
		// Tag 0 is read with the required flag set. Among all these files it is the only field
		// read that way, so id is the one value a stream for this struct must carry.
		this.id = inputStream.readInt(this.id, 0, true);
		this.upName = inputStream.readString(1, false);
		// Optional ints pass their current value as the fallback, so absent tags keep the
		// constructor defaults.
		this.liveId = inputStream.readInt(this.liveId, 2, false);
		this.no = inputStream.readString(3, false);
		this.summary = inputStream.readString(4, false);
		this.status = inputStream.readInt(this.status, 5, false);
		this.createTime = inputStream.readString(6, false);
		this.updateTime = inputStream.readString(7, false);
		this.groupId = inputStream.readString(8, false);
		// The cast matches the LiveBasicInfo prototype passed in, which tells readStruct which
		// type to decode at tag 9.
		this.liveBasicInfo = (LiveBasicInfo) inputStream.readStruct(StageLiveBasicInfo.cache_liveBasicInfo, 9, false);
		this._jce_double_precision_ = inputStream.getDoublePrecision();
	}

	@Override
	public void display(final StringBuilder sb, final int level) {
	}

	static {
		StageLiveBasicInfo.cache_liveBasicInfo = new LiveBasicInfo();
	}

	/**
	 * Parameter order follows the wire tags 0 to 9. Null strings or a null liveBasicInfo are
	 * stored as given and skipped later by writeTo.
	 */
	public StageLiveBasicInfo(final int id, final String upName, final int liveId, final String no, final String summary, final int status, final String createTime, final String updateTime, final String groupId, final LiveBasicInfo liveBasicInfo) {
		this.id = id;
		this.upName = upName;
		this.liveId = liveId;
		this.no = no;
		this.summary = summary;
		this.status = status;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.groupId = groupId;
		this.liveBasicInfo = liveBasicInfo;
	}
}
