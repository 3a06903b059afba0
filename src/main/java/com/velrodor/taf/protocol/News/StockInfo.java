/*
 * Stock entry used in NewsIdListRsp's vStockList, in NewsListInfo's vStockList and in NotifyInfo,
 * with seven optional fields at tags 0 to 6. writeTo skips the two strings only when they are
 * null, and it always writes the two doubles, the market, the delist flag and stockType.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock named in a news entry: code, name, change (in hundredths of a percent), price, market.
 */
public final class StockInfo extends JceStruct {

    /**
     * Both strings start empty rather than null, so a newly built StockInfo writes all seven tags.
     */
    public String stock_code = "";
    public String stock_name = "";
    public double accer = 0;
    public double cur_price = 0;
    public int market = 0;
    public boolean bDelist = false;
    public int stockType = 0;

    public StockInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stock_code = is.readString(0, false);
        this.stock_name = is.readString(1, false);
        this.accer = is.read(this.accer, 2, false);
        this.cur_price = is.read(this.cur_price, 3, false);
        this.market = is.read(this.market, 4, false);
        this.bDelist = is.read(this.bDelist, 5, false);
        this.stockType = is.read(this.stockType, 6, false);
        // The precision read here is the one writeTo sets again before it writes.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stock_code != null) {
            os.write(this.stock_code, 0);
        }
        if (this.stock_name != null) {
            os.write(this.stock_name, 1);
        }
        os.write(this.accer, 2);
        os.write(this.cur_price, 3);
        os.write(this.market, 4);
        os.write(this.bDelist, 5);
        os.write(this.stockType, 6);
        os.endWrite();
    }
}
