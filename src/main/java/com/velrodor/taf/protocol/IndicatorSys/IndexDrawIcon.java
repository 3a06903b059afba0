/*
 * Moves an icon's int id, its name and its byte content at tags 0 to 2. The id is always written,
 * while the name and the byte array are written only when not null. The bytes are read back
 * through read with cache_vIconCont as the byte array template.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An icon that indicators draw: id, name and the image bytes.
 */
public final class IndexDrawIcon extends JceStruct {

    static byte[] cache_vIconCont = new byte[1];

    public int nIconId = 0;
    public String sIconName = "";
    /**
     * Starts null, so a fresh icon has no tag 2 on write.
     */
    public byte[] vIconCont = null;

    public IndexDrawIcon() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.nIconId = is.read(this.nIconId, 0, false);
        this.sIconName = is.readString(1, false);
        this.vIconCont = is.read(cache_vIconCont, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.nIconId, 0);
        if (this.sIconName != null) {
            os.write(this.sIconName, 1);
        }
        if (this.vIconCont != null) {
            os.write(this.vIconCont, 2);
        }
        os.endWrite();
    }
}
