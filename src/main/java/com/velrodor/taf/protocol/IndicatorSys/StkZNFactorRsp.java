/*
 * Decodes a stock's factor answer as three arrays at tags 0 to 2: pool, hit-factor and theme
 * entries. Each is read through its own static one-element template and written only when
 * non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock's smart factors: the pools it was selected into, the factors it hit and its themes.
 */
public final class StkZNFactorRsp extends JceStruct {

    /**
     * Each of these three arrays holds one default element that gives the reader the element type
     * for its tag. They are static, so all instances share them.
     */
    static PoolInfo[] cache_vecSelectedPool = new PoolInfo[]{new PoolInfo()};
    static HitFactorInfo[] cache_vecHitFactor = new HitFactorInfo[]{new HitFactorInfo()};
    static ThemeInfo[] cache_vecThemeInfo = new ThemeInfo[]{new ThemeInfo()};

    public PoolInfo[] vecSelectedPool = null;
    public HitFactorInfo[] vecHitFactor = null;
    public ThemeInfo[] vecThemeInfo = null;

    public StkZNFactorRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vecSelectedPool = is.read(cache_vecSelectedPool, 0, false);
        this.vecHitFactor = is.read(cache_vecHitFactor, 1, false);
        // All three reads are optional, so a message lacking some of these tags still completes
        // readFrom.
        this.vecThemeInfo = is.read(cache_vecThemeInfo, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vecSelectedPool != null) {
            os.write(this.vecSelectedPool, 0);
        }
        if (this.vecHitFactor != null) {
            os.write(this.vecHitFactor, 1);
        }
        if (this.vecThemeInfo != null) {
            os.write(this.vecThemeInfo, 2);
        }
        os.endWrite();
    }
}
