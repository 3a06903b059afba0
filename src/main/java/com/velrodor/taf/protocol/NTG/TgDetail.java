/*
 * A record of a nested TgInfo at tag 1, an array of UserTag at tag 3, a long fans at tag 4 and an
 * int followStatus at tag 5; neither method uses tags 0 or 2. writeTo drops a null TgInfo or a
 * null tag array but always writes fans and followStatus. readFrom reads the same four tags in
 * order, using the static prototypes as templates.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class TgDetail extends JceStruct {
	static TgInfo cache_tgInfo;
	/**
	 * One-element array whose single empty UserTag, created in the static block, gives readArray
	 * its element type for tag 3.
	 */
	static UserTag[] cache_tagInfo;
	public TgInfo tgInfo;
	public UserTag[] tagInfo;
	/**
	 * fans defaults to 0L, and the reader passes that as its fallback when tag 4 is absent.
	 */
	public long fans;
	public int followStatus;

	public TgDetail() {
		this.tgInfo = null;
		this.tagInfo = null;
		this.fans = 0L;
		this.followStatus = 0;
	}

	@Override
	public void writeTo(final JceOutputStream outputStream) {
		outputStream.setDoublePrecision(this._jce_double_precision_);
		if (this.tgInfo != null) {
			outputStream.writeStruct(this.tgInfo, 1);
		}
		if (this.tagInfo != null) {
			outputStream.writeArray(this.tagInfo, 3);
		}
		// fans is a long, written with writeLong and read with readLong. followStatus is an int and
		// uses writeInt and readInt.
		outputStream.writeLong(this.fans, 4);
		outputStream.writeInt(this.followStatus, 5);
		outputStream.endWrite();
	}

	@Override
	public void readFrom(final JceInputStream inputStream) {
		inputStream.beginRead();
		this.tgInfo = (TgInfo) inputStream.readStruct(TgDetail.cache_tgInfo, 1, false);
		// readArray returns an array of the prototype's element type, so no cast is needed here.
		this.tagInfo = inputStream.readArray(TgDetail.cache_tagInfo, 3, false);
		this.fans = inputStream.readLong(this.fans, 4, false);
		this.followStatus = inputStream.readInt(this.followStatus, 5, false);
		this._jce_double_precision_ = inputStream.getDoublePrecision();
	}

	@Override
	public void display(final StringBuilder sb, final int level) {
	}

	static {
		TgDetail.cache_tgInfo = new TgInfo();
		(TgDetail.cache_tagInfo = new UserTag[1])[0] = new UserTag();
	}

	/**
	 * Stores the arguments as given, including the same tagInfo array reference.
	 */
	public TgDetail(final TgInfo tgInfo, final UserTag[] tagInfo, final long fans, final int followStatus) {
		this.tgInfo = tgInfo;
		this.tagInfo = tagInfo;
		this.fans = fans;
		this.followStatus = followStatus;
	}
}
