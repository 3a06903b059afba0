/*
 * Holds nine flat fields, three ints and six strings, and maps each one to a fixed tag from 0 to 8
 * when reading and writing the tagged stream. readFrom and writeTo walk the fields in the same tag
 * order. Adding or moving a field means changing both methods and keeping its tag number identical
 * in each.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetGroupRightByAppData extends JceStruct {
    public int buyStatus = 0;
    public String url = "";
    public String vid = "";
    public String vname = "";
    public String groupName = "";
    public String startTime = "";
    public String endTime = "";
    public int remainDays = 0;
    public int rightStatus = 0;

    public GetGroupRightByAppData() {
    }

    /**
     * Stores every argument as given. A null string passed here is later left out of the output
     * rather than written as empty.
     */
    public GetGroupRightByAppData(int buyStatus, String url, String vid, String vname, String groupName, String startTime, String endTime, int remainDays, int rightStatus) {
        this.buyStatus = buyStatus;
        this.url = url;
        this.vid = vid;
        this.vname = vname;
        this.groupName = groupName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.remainDays = remainDays;
        this.rightStatus = rightStatus;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        // readInt receives the field's current value as its first argument, alongside tag 0. The
        // string fields are assigned straight from readString, with no existing value passed.
        this.buyStatus = in.readInt(this.buyStatus, 0, false);
        this.url = in.readString(1, false);
        this.vid = in.readString(2, false);
        this.vname = in.readString(3, false);
        this.groupName = in.readString(4, false);
        this.startTime = in.readString(5, false);
        this.endTime = in.readString(6, false);
        this.remainDays = in.readInt(this.remainDays, 7, false);
        this.rightStatus = in.readInt(this.rightStatus, 8, false);
        // Copies the stream's double-precision setting into the inherited field so that writeTo
        // can apply the same setting later.
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        out.writeInt(this.buyStatus, 0);
        String url = this.url;
        if (url != null) {
            out.writeString(url, 1);
        }
        String vid = this.vid;
        if (vid != null) {
            out.writeString(vid, 2);
        }
        String vname = this.vname;
        if (vname != null) {
            out.writeString(vname, 3);
        }
        String groupName = this.groupName;
        if (groupName != null) {
            out.writeString(groupName, 4);
        }
        String startTime = this.startTime;
        if (startTime != null) {
            out.writeString(startTime, 5);
        }
        String endTime = this.endTime;
        if (endTime != null) {
            out.writeString(endTime, 6);
        }
        // remainDays and rightStatus are ints and are written unconditionally under tags 7 and 8,
        // unlike the null-checked strings before them.
        out.writeInt(this.remainDays, 7);
        out.writeInt(this.rightStatus, 8);
        out.finishWrite();
    }
}
