/*
 * Carries a list of GroupInfo entries plus an int total under tags 0 and 1. It uses the same
 * write-skips-null and optional-read pattern as its element type. Nothing here ties total to the
 * array length.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GroupListRsp extends JceStruct {
    static GroupInfo[] cache_list;
    public int total = 0;
    public GroupInfo[] list = null;

    public GroupListRsp() {
    }

    public GroupListRsp(int total, GroupInfo[] list) {
        this.total = total;
        this.list = list;
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.total, 0);
        // A null list omits tag 1 entirely, while an empty array is still written.
        if (this.list != null) {
            output.writeArray(this.list, 1);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.startRead();
        this.total = input.readInt(this.total, 0, false);
        // The one-element cache_list tells the stream to decode each array element as a GroupInfo.
        this.list = input.readArray(cache_list, 1, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }

    static {
        GroupInfo[] groupInfoArr = new GroupInfo[1];
        groupInfoArr[0] = new GroupInfo();
        cache_list = groupInfoArr;
    }
}
