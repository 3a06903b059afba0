/*
 * Response struct holding an integer sum as tag 0 and an array of LineData as tag 1. The array is
 * decoded through readArray with a one-element LineData template. Nothing in this class ties sum
 * to the array length.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetListRsp extends JceStruct {
    static LineData[] cache_vArticle = new LineData[]{new LineData()};
    public int sum = 0;
    public LineData vArticle[] = null;

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.sum = input.readInt(this.sum, 0, false);
        this.vArticle = (LineData[])input.readArray(cache_vArticle, 1, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        // sum is always written, even as 0, while a null vArticle drops tag 1.
        output.writeInt(this.sum, 0);
        if (null != this.vArticle) {
            output.writeArray(this.vArticle, 1);
        }

        output.endWrite();
    }

    public GetListRsp(int sum, LineData[] vArticle) {
        this.sum = sum;
        this.vArticle = vArticle;
    }

    public GetListRsp() {
    }
}
