/*
 * Response struct pairing ret and message with an optional HotRecommendTgData payload, serialized
 * under tags 0, 1 and 2 by readFrom and writeTo.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetHotRecommendTgRsp extends JceStruct {
    public int ret = 0;
    public String message = "";
    public HotRecommendTgData data = null;

    public GetHotRecommendTgRsp() {
    }

    public GetHotRecommendTgRsp(int ret, String message, HotRecommendTgData data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        this.ret = in.readInt(this.ret, 0, false);
        this.message = in.readString(1, false);
        // cache_data is a static instance shared across all objects of the class, and it is passed
        // to readStruct for the nested payload.
        this.data = (HotRecommendTgData) in.readStruct(cache_data, 2, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // The double-precision setting stored by readFrom is applied to the output stream before
        // any field is written.
        out.setDoublePrecision(this._jce_double_precision_);
        out.writeInt(this.ret, 0);
        String message = this.message;
        if (message != null) {
            out.writeString(message, 1);
        }
        HotRecommendTgData data = this.data;
        if (data != null) {
            out.writeStruct(data, 2);
        }
        out.finishWrite();
    }

    static int cache_ret;
    static HotRecommendTgData cache_data = new HotRecommendTgData();
}
