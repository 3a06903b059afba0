/*
 * Pairs a StockInfo with a map from integer keys to FactorData arrays and moves both through JCE
 * encoding under tags 1 and 2. readFrom decodes the nested struct and the map through static
 * prototypes, and writeTo skips either field while it is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class StockFactorData extends JceStruct {
    static StockInfo cache_stStock;
    static Map<Integer, FactorData[]> cache_mapFactorData;
    public StockInfo stStock;
    public Map<Integer, FactorData[]> mapFactorData;

    public StockFactorData() {
        this.stStock = null;
        this.mapFactorData = null;
    }

    @Override
    public void readFrom(final JceInputStream input) {
        input.beginRead();
        this.stStock = (StockInfo) input.readStruct(StockFactorData.cache_stStock, 1, false);
        // The unchecked cast matches the prototype map, whose one entry gives readMap the Integer
        // key type and the FactorData[] value type to decode.
        this.mapFactorData = (Map<Integer, FactorData[]>)input.readMap(StockFactorData.cache_mapFactorData, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stStock != null) {
            output.writeStruct(this.stStock, 1);
        }
        if (this.mapFactorData != null) {
            output.writeMap(this.mapFactorData, 2);
        }
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    public StockFactorData(final StockInfo stStock, final Map<Integer, FactorData[]> mapFactorData) {
        this.stStock = stStock;
        this.mapFactorData = mapFactorData;
    }
    
    static {
        StockFactorData.cache_stStock = new StockInfo();
        StockFactorData.cache_mapFactorData = new HashMap<Integer, FactorData[]>();
        // The key 0 and the single default FactorData serve only to supply types to readMap; every
        // decode shares this one map instance.
        StockFactorData.cache_mapFactorData.put(0, new FactorData[] { new FactorData() });
    }
}
