package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A news flash tag: its id and name (a tab of the flash page, or a tag of one item).
 */
public final class FlashTagInfo extends JceStruct {

    public String id = "";
    public String name = "";

    public FlashTagInfo() {
    }

    public FlashTagInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.id = is.readString(0, false);
        this.name = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.id != null) {
            os.write(this.id, 0);
        }
        if (this.name != null) {
            os.write(this.name, 1);
        }
        os.endWrite();
    }
}
