/*
 * Request struct holding a BasicInfo, a recommendKey string and the ints direction, offset and
 * size, encoded under tags 0 to 4. The read and write paths list the fields in the same tag order,
 * and the two must stay aligned.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetHotRecommendReq extends JceStruct {
    public BasicInfo basicInfo = null;
    public String recommendKey = "";
    public int direction = 0;
    public int offset = 0;
    public int size = 0;

    public GetHotRecommendReq() {
    }

    public GetHotRecommendReq(BasicInfo basicInfo, String recommendKey, int direction, int offset, int size) {
        this.basicInfo = basicInfo;
        this.recommendKey = recommendKey;
        this.direction = direction;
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
        this.recommendKey = in.readString(1, false);
        // direction, offset and size each pass their current value to readInt along with their
        // tag: 2, 3 and 4 respectively.
        this.direction = in.readInt(this.direction, 2, false);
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
        String recommendKey = this.recommendKey;
        if (recommendKey != null) {
            out.writeString(recommendKey, 1);
        }
        // The three ints are written without checks. Even zero values, as left by the default
        // constructor, appear in the output under tags 2 to 4.
        out.writeInt(this.direction, 2);
        out.writeInt(this.offset, 3);
        out.writeInt(this.size, 4);
        out.finishWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();
}
