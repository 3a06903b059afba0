/*
 * Serializes one linked stock of a flash item as six tagged fields, read and written in the same
 * tag order, 0 to 5.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock a news flash item links to: market, code, name, status (3: no price shown) and the
 * page it opens (url, title).
 */
public final class FlashStock extends JceStruct {

    public int market = 0;
    public String code = "";
    public String name = "";
    public int status = 0;
    public String url = "";
    public String title = "";

    public FlashStock() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // market and status keep their current value when their tag is absent, because that value
        // is passed in as the default.
        this.market = is.read(this.market, 0, false);
        this.code = is.readString(1, false);
        this.name = is.readString(2, false);
        this.status = is.read(this.status, 3, false);
        this.url = is.readString(4, false);
        this.title = is.readString(5, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.market, 0);
        // Each null string is skipped instead of written, while the two ints are always written.
        if (this.code != null) {
            os.write(this.code, 1);
        }
        if (this.name != null) {
            os.write(this.name, 2);
        }
        // status is written even when it is 0, so a reader always finds tag 3 in this writer's
        // output.
        os.write(this.status, 3);
        if (this.url != null) {
            os.write(this.url, 4);
        }
        if (this.title != null) {
            os.write(this.title, 5);
        }
        os.endWrite();
    }
}
