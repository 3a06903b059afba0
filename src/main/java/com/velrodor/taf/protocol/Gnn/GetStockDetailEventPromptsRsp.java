/*
 * Six EventPromptData fields sit at tags 0 to 5, in the order the class comment lists them, and
 * each is an independent optional struct. readFrom reads all six in tag order, each with its own
 * static template. writeTo writes back only the fields that are not null, so an encoded response
 * can carry any subset of the six.
 */
package com.velrodor.taf.protocol.Gnn;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock's latest event prompts: limit-up reason, main-force move, notice, research, news and investor Q&A.
 */
public final class GetStockDetailEventPromptsRsp extends JceStruct {

    /**
     * Each tag has a separate template instance, even though all six share one type.
     */
    static EventPromptData cache_stockZTReasonData = new EventPromptData();
    static EventPromptData cache_stockZlDxData = new EventPromptData();
    static EventPromptData cache_stockNoticeData = new EventPromptData();
    static EventPromptData cache_stockResearchData = new EventPromptData();
    static EventPromptData cache_stockNewsData = new EventPromptData();
    static EventPromptData cache_stockInteractiveData = new EventPromptData();

    /**
     * All six fields start null, so writeTo on a fresh instance emits none of them.
     */
    public EventPromptData stockZTReasonData = null;
    public EventPromptData stockZlDxData = null;
    public EventPromptData stockNoticeData = null;
    public EventPromptData stockResearchData = null;
    public EventPromptData stockNewsData = null;
    public EventPromptData stockInteractiveData = null;

    public GetStockDetailEventPromptsRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // The tag numbers here and in writeTo must stay paired with the same field. For example,
        // swapping tags 2 and 3 in only one method would hand the notice prompt to the research
        // field on decoding.
        this.stockZTReasonData = (EventPromptData) is.read(cache_stockZTReasonData, 0, false);
        this.stockZlDxData = (EventPromptData) is.read(cache_stockZlDxData, 1, false);
        this.stockNoticeData = (EventPromptData) is.read(cache_stockNoticeData, 2, false);
        this.stockResearchData = (EventPromptData) is.read(cache_stockResearchData, 3, false);
        this.stockNewsData = (EventPromptData) is.read(cache_stockNewsData, 4, false);
        this.stockInteractiveData = (EventPromptData) is.read(cache_stockInteractiveData, 5, false);
        // getDoublePrecision captures the stream's setting so that writeTo can hand it back
        // through setDoublePrecision.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stockZTReasonData != null) {
            os.write(this.stockZTReasonData, 0);
        }
        if (this.stockZlDxData != null) {
            os.write(this.stockZlDxData, 1);
        }
        if (this.stockNoticeData != null) {
            os.write(this.stockNoticeData, 2);
        }
        if (this.stockResearchData != null) {
            os.write(this.stockResearchData, 3);
        }
        if (this.stockNewsData != null) {
            os.write(this.stockNewsData, 4);
        }
        if (this.stockInteractiveData != null) {
            os.write(this.stockInteractiveData, 5);
        }
        os.endWrite();
    }
}
