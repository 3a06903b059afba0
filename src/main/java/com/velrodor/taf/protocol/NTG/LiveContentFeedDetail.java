/*
 * Carries the same pairing of LiveContent and TgDetail as LiveContentDetail, plus a detail URL
 * string on tag 2. All three tags are optional when read, and writeTo skips each one whose field
 * is null. The URL starts as an empty string, so unlike the two structs it is written even by a
 * default instance.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 直播间内容详情
 */
public final class LiveContentFeedDetail extends JceStruct {

    public LiveContent liveContent;
    public TgDetail tgDetail;
    /**
     * 详情URL
     */
    public String tgDetailUrl;

    public LiveContentFeedDetail() {
        liveContent = null;
        tgDetail = null;
        tgDetailUrl = "";
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // cache_liveContent is declared below the methods, but as a static field it is set when
        // the class loads, before readFrom can run.
        this.liveContent = (LiveContent) inputStream.readStruct(cache_liveContent, 0, false);
        this.tgDetail = (TgDetail) inputStream.readStruct(cache_tgDetail, 1, false);
        this.tgDetailUrl = inputStream.readString(2, false);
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
        // The writes follow tag order, 0 then 1 then 2, matching readFrom.
        if (this.tgDetailUrl != null) {
            outputStream.writeString(this.tgDetailUrl, 2);
        }
        outputStream.endWrite();
    }

    static LiveContent cache_liveContent = new LiveContent();
    static TgDetail cache_tgDetail = new TgDetail();

    public LiveContentFeedDetail(LiveContent liveContent, TgDetail tgDetail, String tgDetailUrl) {
        this.liveContent = liveContent;
        this.tgDetail = tgDetail;
        this.tgDetailUrl = tgDetailUrl;
    }
}
