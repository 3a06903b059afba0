/*
 * Wraps a single VideoLiveDetail array under tag 0 for JCE encoding and decoding. A null array
 * writes no tags at all, leaving an empty struct body.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class LastVideoLive extends JceStruct {
    static VideoLiveDetail[] cache_list;
    public VideoLiveDetail[] list = null;

    public LastVideoLive() {
    }

    public LastVideoLive(VideoLiveDetail[] list) {
        this.list = list;
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.list != null) {
            output.writeArray(this.list, 0);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.startRead();
        // The one-element cache_list tells readArray to decode each element as a VideoLiveDetail.
        // The tag is optional, so input without it still decodes.
        this.list = input.readArray(cache_list, 0, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }

    static {
        VideoLiveDetail[] videoLiveDetailArr = new VideoLiveDetail[1];
        videoLiveDetailArr[0] = new VideoLiveDetail();
        cache_list = videoLiveDetailArr;
    }
}
