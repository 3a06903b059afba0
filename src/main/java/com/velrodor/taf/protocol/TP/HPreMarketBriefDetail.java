/*
 * Describes a detailed brief: an id, a list of HBrief entries, a list of HStock entries, an
 * insight string and a long createTime, encoded as JCE tags 0 through 4. The two arrays decode
 * through static one-element prototypes filled in the static block. readFrom and writeTo walk the
 * tags in the same ascending order.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HPreMarketBriefDetail extends JceStruct {
    /**
     * cache_content is created at its declaration and cache_sortedStockList in the static block.
     * Both get their default element there, and class initialization completes before any readFrom
     * can run.
     */
    static HBrief[] cache_content = new HBrief[1];
    static HStock[] cache_sortedStockList;
    public String contentId = "";
    public long createTime = 0;
    public HBrief[] content = null;
    public String insight = "";
    public HStock[] sortedStockList = null;

    static {
        cache_content[0] = new HBrief();
        cache_sortedStockList = new HStock[1];
        cache_sortedStockList[0] = new HStock();
    }

    public HPreMarketBriefDetail() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        this.contentId = _is.readString(0, false);
        // Declaration order differs from tag order: content is tag 1 and sortedStockList is tag 2,
        // while insight comes after them at tag 3.
        this.content = _is.read(cache_content, 1, false);
        this.sortedStockList = _is.read(cache_sortedStockList, 2, false);
        this.insight = _is.readString(3, false);
        this.createTime = _is.read(this.createTime, 4, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        if (this.contentId != null) {
            _os.write(this.contentId, 0);
        }
        if (this.content != null) {
            _os.write(this.content, 1);
        }
        if (this.sortedStockList != null) {
            _os.write(this.sortedStockList, 2);
        }
        if (this.insight != null) {
            _os.write(this.insight, 3);
        }
        // createTime is a primitive long, so tag 4 is always written, 0 included. The four
        // reference fields before it are skipped when null.
        _os.write(this.createTime, 4);
        _os.finishWrite();
    }

    public HPreMarketBriefDetail(String contentId, HBrief[] content, HStock[] sortedStockList, String insight, long createTime) {
        this.contentId = contentId;
        this.content = content;
        this.sortedStockList = sortedStockList;
        this.insight = insight;
        this.createTime = createTime;
    }
}
