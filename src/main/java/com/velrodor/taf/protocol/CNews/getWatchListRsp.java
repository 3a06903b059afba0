/*
 * Holds the reply body of the watch list call (a status int, a message and an array of
 * WatchTarget) and converts it to and from the tagged JCE form. cache_list, a static one-element
 * array with an empty WatchTarget, is the template given to readArray for tag 2.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class getWatchListRsp extends JceStruct {
    public int ret;
    public String msg;
    public WatchTarget[] list;
    static WatchTarget[] cache_list = new WatchTarget[1];

    static {
        cache_list[0] = new WatchTarget();
    }

    public getWatchListRsp() {
        this.ret = 0;
        this.msg = "";
        this.list = null;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.ret = input.readInt(this.ret, 0, false);
        this.msg = input.readString(1, false);
        this.list = (WatchTarget[])input.readArray(cache_list, 2, false);
        this._jce_double_precision_ = input.endRead();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(this._jce_double_precision_);
        output.writeInt(this.ret, 0);
        final String msg = this.msg;
        if (msg != null) {
            output.writeString(msg, 1);
        }
        final WatchTarget[] list = this.list;
        if (list != null) {
            output.writeArray(list, 2);
        }
        output.endWrite();
    }

    /**
     * Stores the given array reference as is; a null list makes writeTo omit tag 2.
     */
    public getWatchListRsp(int ret, String msg, WatchTarget[] list) {
        this.ret = ret;
        this.msg = msg;
        this.list = list;
    }
}
