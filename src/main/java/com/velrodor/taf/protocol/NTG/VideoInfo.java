/*
 * Carries a video's cover link and video link as two strings and moves them through a tagged
 * stream at tags 0 and 1.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class VideoInfo extends JceStruct {

    // 封面图片
    public String coverUrl;

    // 视频链接
    public String videoUrl;

    public VideoInfo() {
        coverUrl = "";
        videoUrl = "";
    }

    public VideoInfo(String coverUrl, String videoUrl) {
        this.coverUrl = coverUrl;
        this.videoUrl = videoUrl;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Either string is skipped when null, so a VideoInfo built with two nulls writes no field
        // tags between the precision setup and endWrite.
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != coverUrl) {
            _os.writeString(coverUrl, 0);
        }
        if (null != videoUrl) {
            _os.writeString(videoUrl, 1);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        coverUrl = _is.readString(0, false);
        videoUrl = _is.readString(1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
