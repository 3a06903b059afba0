/*
 * Decodes the theme list answer, a single array of TopThemeInfo at tag 0.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A page of themes.
 */
public final class GetThemeListRsp extends JceStruct {

    /**
     * The lone element tells the reader which type each entry of tag 0 has. The array is static
     * and shared.
     */
    static TopThemeInfo[] cache_vThemeList = new TopThemeInfo[]{new TopThemeInfo()};

    public TopThemeInfo[] vThemeList = null;

    public GetThemeListRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vThemeList = is.read(cache_vThemeList, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // A null list produces a struct with no fields on the wire.
        if (this.vThemeList != null) {
            os.write(this.vThemeList, 0);
        }
        os.endWrite();
    }
}
