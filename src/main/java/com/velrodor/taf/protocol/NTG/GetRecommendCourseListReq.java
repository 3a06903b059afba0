/*
 * Request struct with a BasicInfo, a direction int, a recommendKey string and the ints offset and
 * size, encoded under tags 0 to 4. Compared with GetHotRecommendReq in this document, direction
 * and recommendKey swap places: direction sits at tag 1 as an int and recommendKey at tag 2 as a
 * string. The two tag layouts therefore differ at tags 1 and 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetRecommendCourseListReq extends JceStruct {
    public BasicInfo basicInfo = null;
    public int direction = 0;
    public String recommendKey = "";
    public int offset = 0;
    public int size = 0;

    public GetRecommendCourseListReq() {
    }

    public GetRecommendCourseListReq(BasicInfo basicInfo, int direction, String recommendKey, int offset, int size) {
        this.basicInfo = basicInfo;
        this.direction = direction;
        this.recommendKey = recommendKey;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        this.basicInfo = (BasicInfo) in.readStruct(cache_basicInfo, 0, false);
        // direction is read as an int from tag 1 and recommendKey as a string from tag 2, and
        // writeTo below uses the same pairing.
        this.direction = in.readInt(this.direction, 1, false);
        this.recommendKey = in.readString(2, false);
        this.offset = in.readInt(this.offset, 3, false);
        this.size = in.readInt(this.size, 4, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            out.writeStruct(basicInfo, 0);
        }
        // direction is always written, but recommendKey at tag 2 is skipped when null.
        out.writeInt(this.direction, 1);
        String recommendKey = this.recommendKey;
        if (recommendKey != null) {
            out.writeString(recommendKey, 2);
        }
        out.writeInt(this.offset, 3);
        out.writeInt(this.size, 4);
        out.finishWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();
}
