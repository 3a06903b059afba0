/*
 * Condensed form of a brief: an id, a string array of titles, an HStock array and a createTime,
 * encoded as JCE tags 0 to 3. Instances are also the element type of HSimplePageCache's list, so
 * changing these tags changes how that list decodes.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HPreMarketBriefSimple extends JceStruct {
    static String[] cache_titleList;
    static HStock[] cache_sortedStockList;
    public String contentId = "";
    public long createTime = 0;
    public String[] titleList = null;
    public HStock[] sortedStockList = null;

    static {
        // The title prototype holds one empty string and the stock prototype holds one default
        // HStock. Within these classes they are only used by readFrom, and every instance shares
        // them.
        cache_titleList = new String[1];
        cache_titleList[0] = "";
        cache_sortedStockList = new HStock[1];
        cache_sortedStockList[0] = new HStock();
    }

    public HPreMarketBriefSimple() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        this.contentId = _is.readString(0, false);
        this.titleList = _is.read(cache_titleList, 1, false);
        this.sortedStockList = _is.read(cache_sortedStockList, 2, false);
        this.createTime = _is.read(this.createTime, 3, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        if (this.contentId != null) {
            _os.write(this.contentId, 0);
        }
        if (this.titleList != null) {
            _os.write(this.titleList, 1);
        }
        if (this.sortedStockList != null) {
            _os.write(this.sortedStockList, 2);
        }
        _os.write(this.createTime, 3);
        _os.finishWrite();
    }

    /**
     * Arrays are stored by reference as passed, so if a caller later modifies titleList or
     * sortedStockList, that changes what writeTo sends.
     */
    public HPreMarketBriefSimple(String contentId, String[] titleList, HStock[] sortedStockList, long createTime) {
        this.contentId = contentId;
        this.titleList = titleList;
        this.sortedStockList = sortedStockList;
        this.createTime = createTime;
    }
}
