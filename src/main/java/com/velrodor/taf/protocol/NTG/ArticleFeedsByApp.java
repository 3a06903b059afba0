/*
 * Wraps one array of ArticleFeedsDetail at tag 0. readFrom reads it through a static one-element
 * sample array. writeTo writes it only when it is not null, so a default instance writes no fields
 * before endWrite.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ArticleFeedsByApp extends JceStruct {

    public ArticleFeedsDetail[] list = null;

    public ArticleFeedsByApp() {
    }

    public ArticleFeedsByApp(ArticleFeedsDetail[] list) {
        this.list = list;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The returned array replaces list; the sample is shared with every other instance's
        // reads.
        this.list = _is.readArray(cache_list, 0, false);
        _jce_double_precision_ = _is.isDoublePrecision();
    }

    static ArticleFeedsDetail[] cache_list;

    static {
        // The sample's single element is a default ArticleFeedsDetail, built once at class load
        // and used by all reads.
        cache_list = new ArticleFeedsDetail[1];
        cache_list[0] = new ArticleFeedsDetail();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (this.list != null) {
            _os.writeArray(this.list, 0);
        }
        _os.endWrite();
    }
}
