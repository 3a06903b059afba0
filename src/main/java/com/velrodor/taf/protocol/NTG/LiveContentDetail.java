/*
 * Pairs a LiveContent with a TgDetail as two nested JCE structs on tags 0 and 1, both optional in
 * each direction. readStruct takes the static cache instances as type templates. writeTo omits
 * either half when it is null, so a default instance serializes with no tags at all.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 直播间内容详情
 */
public final class LiveContentDetail extends JceStruct {

    public LiveContent liveContent;
    public TgDetail tgDetail;

    /**
     * Prototypes passed to readStruct so it knows which struct type to decode on each tag. They
     * are not sent.
     */
    static LiveContent cache_liveContent = new LiveContent();
    static TgDetail cache_tgDetail = new TgDetail();

    public LiveContentDetail() {
        liveContent = null;
        tgDetail = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // The cast is needed because readStruct's result is not typed as LiveContent. The optional
        // flag lets tag 0 be missing.
        this.liveContent = (LiveContent) inputStream.readStruct(cache_liveContent, 0, false);
        this.tgDetail = (TgDetail) inputStream.readStruct(cache_tgDetail, 1, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        if (this.liveContent != null) {
            outputStream.writeStruct(this.liveContent, 0);
        }
        if (this.tgDetail != null) {
            outputStream.writeStruct(this.tgDetail, 1);
        }
        outputStream.endWrite();
    }

    public LiveContentDetail(LiveContent liveContent, TgDetail tgDetail) {
        this.liveContent = liveContent;
        this.tgDetail = tgDetail;
    }
}
