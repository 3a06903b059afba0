/*
 * Response to a stage-live view: a ret code and message, a StageLiveDetail struct, and three int
 * flags, mapped to JCE tags 0 to 5. readFrom and writeTo walk the tags in the same ascending
 * order. writeTo leaves out the message and detail tags when those fields are null, while the four
 * ints are always written.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ViewStageLiveRsp extends JceStruct {
    static int cache_ret;
    /**
     * Shared template telling readStruct to build a StageLiveDetail for tag 2.
     */
    static StageLiveDetail cache_detail = new StageLiveDetail();
    public int ret = 0;
    public String message = "";
    public StageLiveDetail detail = null;
    public int favoriteStatus = 0;
    public int isLatestStage = 0;
    public int buyStatus = 0;

    public ViewStageLiveRsp() {
    }

    public ViewStageLiveRsp(int ret, String message, StageLiveDetail detail, int favoriteStatus, int isLatestStage, int buyStatus) {
        this.ret = ret;
        this.message = message;
        this.detail = detail;
        this.favoriteStatus = favoriteStatus;
        this.isLatestStage = isLatestStage;
        this.buyStatus = buyStatus;
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // ret is read with its own current value as the fallback, so a stream lacking tag 0 leaves
        // ret at 0 on a fresh object; favoriteStatus, isLatestStage and buyStatus behave the same
        // way.
        this.ret = reader.readInt(this.ret, 0, false);
        this.message = reader.readString(1, false);
        this.detail = (StageLiveDetail) reader.readStruct(cache_detail, 2, false);
        this.favoriteStatus = reader.readInt(this.favoriteStatus, 3, false);
        this.isLatestStage = reader.readInt(this.isLatestStage, 4, false);
        this.buyStatus = reader.readInt(this.buyStatus, 5, false);
        // Carries the stream's precision setting over to this object so a re-encode through
        // writeTo uses it.
        this._jce_double_precision_ = reader.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        writer.writeInt(this.ret, 0);
        String message = this.message;
        if (message != null) {
            writer.writeString(message, 1);
        }
        StageLiveDetail detail = this.detail;
        if (detail != null) {
            writer.writeStruct(detail, 2);
        }
        writer.writeInt(this.favoriteStatus, 3);
        writer.writeInt(this.isLatestStage, 4);
        writer.writeInt(this.buyStatus, 5);
        writer.endWrite();
    }
}
