/*
 * Describes one live room shown among the recommended news as ten fields at tags 0 to 9: image
 * link, room name, title, join count, room link, status, comment count, newest message, an image
 * flag and an id. readFrom reads them in tag order and writeTo writes them in the same order, so
 * the two methods must change together when a field is added.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A live room shown among the recommended news.
 */
public final class NewsRecomTgLive extends JceStruct {

    public String sImgUrl = "";
    public String sLiveRoomName = "";
    public String sLiveTitle = "";
    public int iJoinNum = 0;
    public String sLiveUrl = "";
    public int iStatus = 0;
    public int iCommentNum = 0;
    public String sNewMessage = "";
    public boolean bHasImage = false;
    public String sLiveId = "";

    public NewsRecomTgLive() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sImgUrl = is.readString(0, false);
        this.sLiveRoomName = is.readString(1, false);
        this.sLiveTitle = is.readString(2, false);
        // Primitive reads pass the field's current value as the default, here the 0 set at
        // declaration.
        this.iJoinNum = is.read(this.iJoinNum, 3, false);
        this.sLiveUrl = is.readString(4, false);
        this.iStatus = is.read(this.iStatus, 5, false);
        this.iCommentNum = is.read(this.iCommentNum, 6, false);
        this.sNewMessage = is.readString(7, false);
        this.bHasImage = is.read(this.bHasImage, 8, false);
        this.sLiveId = is.readString(9, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sImgUrl != null) {
            os.write(this.sImgUrl, 0);
        }
        if (this.sLiveRoomName != null) {
            os.write(this.sLiveRoomName, 1);
        }
        if (this.sLiveTitle != null) {
            os.write(this.sLiveTitle, 2);
        }
        // Ints and the boolean are written even at 0 or false, while null strings are skipped, so
        // tags 3, 5, 6 and 8 always reach the peer.
        os.write(this.iJoinNum, 3);
        if (this.sLiveUrl != null) {
            os.write(this.sLiveUrl, 4);
        }
        os.write(this.iStatus, 5);
        os.write(this.iCommentNum, 6);
        if (this.sNewMessage != null) {
            os.write(this.sNewMessage, 7);
        }
        os.write(this.bHasImage, 8);
        if (this.sLiveId != null) {
            os.write(this.sLiveId, 9);
        }
        os.endWrite();
    }
}
