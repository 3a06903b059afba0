/*
 * Paging parameters (a count, a starting id and a direction) stored as a JceStruct with tags 0, 1
 * and 2.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 分页信息
 */
public final class PageInfo extends JceStruct {
    /**
     * 数量
     */
    public int sum = 0;
    /**
     * 起始id
     */
    public String beginId = "";
    /**
     * 方向
     */
    public int direction = 0;

    public PageInfo() {
    }

    public PageInfo(int sum, String beginId, int direction) {
        this.sum = sum;
        this.beginId = beginId;
        this.direction = direction;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // Tag numbers here must stay equal to those in writeTo (sum 0, beginId 1, direction 2);
        // changing one side alone breaks the round trip.
        sum = inputStream.readInt(sum, 0, false);
        beginId = inputStream.readString(1, false);
        direction = inputStream.readInt(direction, 2, false);
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        // Both int fields are written unconditionally, so every encoding carries tags 0 and 2;
        // only beginId drops out when null.
        outputStream.writeInt(sum, 0);
        if (beginId != null) {
            outputStream.writeString(beginId, 1);
        }
        outputStream.writeInt(direction, 2);
        outputStream.finishWrite();
    }

    static int cache_direction;
}
