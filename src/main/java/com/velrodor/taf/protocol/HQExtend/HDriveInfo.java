/*
 * Describes one item with an integer type, three strings and an update date, encoded under tags 0
 * to 4. The string fields are written only when non-null, and all five tags are optional on read.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HDriveInfo extends JceStruct {

    public int driveType = 0;
    public String driveId = "";
    public String driveName = "";
    public String driveContent = "";
    public int updateDate = 0;

    public HDriveInfo() {
    }

    public HDriveInfo(int driveType, String driveId, String driveName, String driveContent, int updateDate) {
        this.driveType = driveType;
        this.driveId = driveId;
        this.driveName = driveName;
        this.driveContent = driveContent;
        this.updateDate = updateDate;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(driveType, 0);
        if (null != driveId) {
            _os.writeString(driveId, 1);
        }
        if (null != driveName) {
            _os.writeString(driveName, 2);
        }
        if (null != driveContent) {
            _os.writeString(driveContent, 3);
        }
        _os.writeInt(updateDate, 4);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The two int reads pass the current field value as their fallback, so an absent tag 0 or
        // 4 leaves 0 on a fresh object. The string reads take no fallback, so what a missing
        // string tag produces is decided by the stream.
        driveType = _is.readInt(driveType, 0, false);
        driveId = _is.readString(1, false);
        driveName = _is.readString(2, false);
        driveContent = _is.readString(3, false);
        updateDate = _is.readInt(updateDate, 4, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
