/*
 * Response struct carrying a status code, a message and an array of HotRecommend entries. It is
 * converted to and from the tagged stream under tags 0, 1 and 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetHotRecommendRsp extends JceStruct {
    public int ret = 0;
    public String message = "";
    public HotRecommend[] list = null;

    public GetHotRecommendRsp() {
    }

    public GetHotRecommendRsp(int ret, String message, HotRecommend[] list) {
        this.ret = ret;
        this.message = message;
        this.list = list;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        this.ret = in.readInt(this.ret, 0, false);
        this.message = in.readString(1, false);
        // readArray is given cache_list, a one-element static array whose single HotRecommend
        // instance indicates the element type.
        this.list = in.readArray(cache_list, 2, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        out.writeInt(this.ret, 0);
        String message = this.message;
        if (message != null) {
            out.writeString(message, 1);
        }
        HotRecommend[] list = this.list;
        // A null list is omitted entirely. A non-null list, even an empty one, is passed to
        // writeArray under tag 2.
        if (list != null) {
            out.writeArray(list, 2);
        }
        out.finishWrite();
    }

    static int cache_ret;
    static HotRecommend[] cache_list = {new HotRecommend()};
}
