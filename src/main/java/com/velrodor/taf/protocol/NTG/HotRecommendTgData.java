/*
 * Pairs an int total with an array of TgDetail entries under tags 0 and 1. It writes the array
 * only when it is non-null and reads both tags as optional, and the static block supplies the
 * element template the array read needs.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HotRecommendTgData extends JceStruct {
    static TgDetail[] cache_list;
    public int total = 0;
    public TgDetail[] list = null;

    public HotRecommendTgData() {
    }

    public HotRecommendTgData(int total, TgDetail[] list) {
        this.total = total;
        this.list = list;
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        // total is always written, even when list is null, so a reader can get a count with no
        // list.
        output.writeInt(this.total, 0);
        if (this.list != null) {
            output.writeArray(this.list, 1);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.startRead();
        this.total = input.readInt(this.total, 0, false);
        // cache_list holds one TgDetail, which tells the stream the element type to build for each
        // entry under tag 1.
        this.list = input.readArray(cache_list, 1, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }

    static {
        TgDetail[] tgDetailArr = new TgDetail[1];
        tgDetailArr[0] = new TgDetail();
        cache_list = tgDetailArr;
    }
}
