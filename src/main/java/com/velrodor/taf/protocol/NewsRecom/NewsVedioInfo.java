/*
 * Carries one video shown among the recommended news: title, cover image link and video link as
 * strings at tags 0 to 2. It is read through NewsRecomAssemblyData's tag-2 prototype. Each string
 * is written only when non-null.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A video shown among the recommended news: its title, cover and address.
 */
public final class NewsVedioInfo extends JceStruct {

    public String title = "";
    public String imageUrl = "";
    public String videoUrl = "";

    public NewsVedioInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.title = is.readString(0, false);
        this.imageUrl = is.readString(1, false);
        this.videoUrl = is.readString(2, false);
        // Keeps the stream's double precision; writeTo sets it on the output before the first
        // field.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.title != null) {
            os.write(this.title, 0);
        }
        if (this.imageUrl != null) {
            os.write(this.imageUrl, 1);
        }
        if (this.videoUrl != null) {
            os.write(this.videoUrl, 2);
        }
        os.endWrite();
    }
}
