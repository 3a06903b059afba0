/*
 * A ten-field record with an int id, name, avatar, createTime, int status, upName and intro, two
 * int arrays at tags 3 and 8, and a string array mnlist at tag 9. Scalar ints are always written,
 * while strings and arrays are skipped when null. readFrom passes three static one-element arrays,
 * filled in the static block, to readIntArray and readStringArray as templates for tags 3, 8 and
 * 9.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class TeacherInfo extends JceStruct {
	/**
	 * Each cache holds one placeholder element, which gives the array readers the element type.
	 */
	static int[] cache_platformIds;
	static int[] cache_platformTypes;
	static String[] cache_mnlist;
	public int id;
	public String name;
	public String avatar;
	/**
	 * platformIds and platformTypes are separate arrays at tags 3 and 8, and nothing here ties
	 * their lengths together.
	 */
	public int[] platformIds;
	public String createTime;
	public int status;
	public String upName;
	public String intro;
	public int[] platformTypes;
	public String[] mnlist;

	public TeacherInfo() {
		this.id = 0;
		this.name = "";
		this.avatar = "";
		this.platformIds = null;
		this.createTime = "";
		this.status = 0;
		this.upName = "";
		this.intro = "";
		this.platformTypes = null;
		this.mnlist = null;
	}

	@Override
	public void writeTo(final JceOutputStream outputStream) {
		outputStream.setDoublePrecision(this._jce_double_precision_);
		outputStream.writeInt(this.id, 0);
		if (this.name != null) {
			outputStream.writeString(this.name, 1);
		}
		if (this.avatar != null) {
			outputStream.writeString(this.avatar, 2);
		}
		if (this.platformIds != null) {
			// Int arrays go through the int-specific writer here and at tag 8, while the string
			// array at tag 9 uses the generic writeArray.
			outputStream.writeIntArray(this.platformIds, 3);
		}
		if (this.createTime != null) {
			outputStream.writeString(this.createTime, 4);
		}
		// status is written even when 0, unlike the optional strings around it.
		outputStream.writeInt(this.status, 5);
		if (this.upName != null) {
			outputStream.writeString(this.upName, 6);
		}
		if (this.intro != null) {
			outputStream.writeString(this.intro, 7);
		}
		if (this.platformTypes != null) {
			outputStream.writeIntArray(this.platformTypes, 8);
		}
		if (this.mnlist != null) {
			outputStream.writeArray(this.mnlist, 9);
		}
		outputStream.endWrite();
	}

	@Override
	public void readFrom(final JceInputStream inputStream) {
		inputStream.beginRead();
		this.id = inputStream.readInt(this.id, 0, false);
		this.name = inputStream.readString(1, false);
		this.avatar = inputStream.readString(2, false);
		// The read side mirrors the writer: readIntArray for tags 3 and 8, and readStringArray for
		// tag 9.
		this.platformIds = inputStream.readIntArray(TeacherInfo.cache_platformIds, 3, false);
		this.createTime = inputStream.readString(4, false);
		this.status = inputStream.readInt(this.status, 5, false);
		this.upName = inputStream.readString(6, false);
		this.intro = inputStream.readString(7, false);
		this.platformTypes = inputStream.readIntArray(TeacherInfo.cache_platformTypes, 8, false);
		// readStringArray pairs with the writeArray call used for mnlist in writeTo.
		this.mnlist = inputStream.readStringArray(TeacherInfo.cache_mnlist, 9, false);
		this._jce_double_precision_ = inputStream.getDoublePrecision();
	}

	@Override
	public void display(final StringBuilder sb, final int level) {
	}

	static {
		(TeacherInfo.cache_platformIds = new int[1])[0] = 0;
		(TeacherInfo.cache_platformTypes = new int[1])[0] = 0;
		(TeacherInfo.cache_mnlist = new String[1])[0] = "";
	}

	/**
	 * Array arguments are stored as the same references, so a caller that later changes an array
	 * changes this object's contents too.
	 */
	public TeacherInfo(final int id, final String name, final String avatar, final int[] platformIds, final String createTime, final int status, final String upName,
			final String intro, final int[] platformTypes, final String[] mnlist) {
		this.id = id;
		this.name = name;
		this.avatar = avatar;
		this.platformIds = platformIds;
		this.createTime = createTime;
		this.status = status;
		this.upName = upName;
		this.intro = intro;
		this.platformTypes = platformTypes;
		this.mnlist = mnlist;
	}
}
