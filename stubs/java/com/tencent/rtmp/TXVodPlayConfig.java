/*
 * Stand-in for the Tencent LiteAV player SDK (a licensed native video engine): the on-demand
 * player's settings; only the media type is kept.
 */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    int mediaType;

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
