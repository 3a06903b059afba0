/*
 * JCE request for shutdownAllAlarmButton: a user id and an int array of group ids, so several
 * groups can be named in one call. writeTo and readFrom use tags 1 and 2 in the same order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class tagShutdownButton extends JceStruct {
    /**
     * One-element sample array handed to readIntArray as its first argument.
     */
    static int[] cache_vecGroupid = new int[]{0};
    public String sUid;
    public int[] vecGroupid;

    public tagShutdownButton() {
        this.sUid = "";
        this.vecGroupid = null;
    }

    public tagShutdownButton(String sUid, int[] vecGroupid) {
        this.sUid = sUid;
        this.vecGroupid = vecGroupid;
    }

    @Override
    public void writeTo(JceOutputStream oos) {
        oos.startWrite(this._jce_double_precision_);
        // Tags start at 1 here, not 0 as in the other structs of this package; readFrom uses the
        // same numbers.
        if (this.sUid != null) {
            oos.writeString(this.sUid, 1);
        }
        if (this.vecGroupid != null) {
            // A null array writes nothing under tag 2, while an empty array is non-null and is
            // still written.
            oos.writeIntArray(this.vecGroupid, 2);
        }
        oos.endWrite();
    }

    @Override
    public void readFrom(JceInputStream ois) {
        ois.startRead();
        this.sUid = ois.readString(1, false);
        this.vecGroupid = ois.readIntArray(cache_vecGroupid, 2, false);
        this._jce_double_precision_ = ois.endRead();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
