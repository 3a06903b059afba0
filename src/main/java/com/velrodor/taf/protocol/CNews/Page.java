/*
 * Paging request of a starting id, a direction and a count under tags 0, 1 and 2. It holds the
 * same three kinds of value as PageInfo but in a different tag order, with fromId first and sum
 * last.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 分页
 */
public final class Page extends JceStruct {
    /**
     * 起始id
     */
    public String fromId = "";
    /**
     * 方向
     */
    public int direction = 0;
    /**
     * 请求数量
     */
    public int sum = 0;

    public Page() {
    }

    public Page(String fromId, int direction, int sum) {
        this.fromId = fromId;
        this.direction = direction;
        this.sum = sum;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // Tag order here (fromId 0, direction 1, sum 2) must match writeTo.
        fromId = inputStream.readString(0, false);
        direction = inputStream.readInt(direction, 1, false);
        sum = inputStream.readInt(sum, 2, false);
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        if (fromId != null) {
            outputStream.writeString(fromId, 0);
        }
        // direction and sum are written even when 0, so only fromId can be missing from the
        // output.
        outputStream.writeInt(direction, 1);
        outputStream.writeInt(sum, 2);
        outputStream.finishWrite();
    }
}
