/*
 * Bundles the blocks mixed into the recommended news: arrays of NewsRecomTgLive, NewsContentColumn
 * and NewsVedioInfo at tags 0 to 2, and one NewsDynamicData at tag 3, which in turn holds
 * OneDynamicData entries. Each block is optional, is read through a static prototype and is
 * written only when non-null.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The blocks mixed into the recommended news: live rooms, columns, videos and dynamics.
 */
public final class NewsRecomAssemblyData extends JceStruct {

    /**
     * The four prototypes are static, so all instances share them; the type of each one-element
     * array decides which array type its read returns.
     */
    static NewsRecomTgLive[] cache_vTgLive = new NewsRecomTgLive[]{new NewsRecomTgLive()};
    static NewsContentColumn[] cache_vContentColumn = new NewsContentColumn[]{new NewsContentColumn()};
    static NewsVedioInfo[] cache_vVedioInfo = new NewsVedioInfo[]{new NewsVedioInfo()};
    static NewsDynamicData cache_dynamicData = new NewsDynamicData();

    public NewsRecomTgLive[] vTgLive = null;
    public NewsContentColumn[] vContentColumn = null;
    public NewsVedioInfo[] vVedioInfo = null;
    public NewsDynamicData dynamicData = null;

    public NewsRecomAssemblyData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vTgLive = is.read(cache_vTgLive, 0, false);
        this.vContentColumn = is.read(cache_vContentColumn, 1, false);
        this.vVedioInfo = is.read(cache_vVedioInfo, 2, false);
        // Only the struct read is cast back to NewsDynamicData; the array reads come back typed by
        // their prototypes.
        this.dynamicData = (NewsDynamicData) is.read(cache_dynamicData, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vTgLive != null) {
            os.write(this.vTgLive, 0);
        }
        if (this.vContentColumn != null) {
            os.write(this.vContentColumn, 1);
        }
        if (this.vVedioInfo != null) {
            os.write(this.vVedioInfo, 2);
        }
        if (this.dynamicData != null) {
            os.write(this.dynamicData, 3);
        }
        os.endWrite();
    }
}
