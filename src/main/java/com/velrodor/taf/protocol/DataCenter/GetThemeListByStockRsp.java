/*
 * Decodes the per-stock answer as three maps keyed by string, holding the area plate, the industry
 * plate and the related themes under tags 0 to 2.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Per stock key ("0" + market + "00" + code): its area plate, industry plate and themes.
 */
public final class GetThemeListByStockRsp extends JceStruct {

    /**
     * Each cache map holds one entry with an empty key and a prototype value, which shows readMap
     * the key and value types. That entry is not real data.
     */
    static Map<String, PlateInfo> cache_mAreaPlate = new HashMap<>();

    static {
        cache_mAreaPlate.put("", new PlateInfo());
    }
    static Map<String, PlateInfo> cache_mIndustryPlate = new HashMap<>();

    static {
        cache_mIndustryPlate.put("", new PlateInfo());
    }
    static Map<String, RelThemeInfo[]> cache_mData = new HashMap<>();

    static {
        // The value prototype is itself an array, so mData decodes each key to a list of
        // RelThemeInfo.
        cache_mData.put("", new RelThemeInfo[]{new RelThemeInfo()});
    }

    public Map<String, PlateInfo> mAreaPlate = null;
    public Map<String, PlateInfo> mIndustryPlate = null;
    public Map<String, RelThemeInfo[]> mData = null;

    public GetThemeListByStockRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.mAreaPlate = is.readMap(cache_mAreaPlate, 0, false);
        this.mIndustryPlate = is.readMap(cache_mIndustryPlate, 1, false);
        this.mData = is.readMap(cache_mData, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Null maps are skipped, so any of the three tags can be absent from the output.
        if (this.mAreaPlate != null) {
            os.write(this.mAreaPlate, 0);
        }
        if (this.mIndustryPlate != null) {
            os.write(this.mIndustryPlate, 1);
        }
        if (this.mData != null) {
            os.write(this.mData, 2);
        }
        os.endWrite();
    }
}
