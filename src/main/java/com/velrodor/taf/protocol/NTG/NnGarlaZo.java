/*
 * Holds one text field and three integer counts, and moves them to and from the JCE tagged binary
 * form. readFrom and writeTo use the same tags, 0 for content and 1 to 3 for the counts, in rising
 * order, so a tag changed in one must change in the other. Every field is optional on read. On
 * write a null content is left out, while the three counts are always written.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 复盘信息
 * 
 * @class NnGarlaZo
 */
public final class NnGarlaZo extends JceStruct {

    public String content = "";
    public int daRouCount = 0;
    public int daMianCount = 0;
    public int maxCount = 0;

    public NnGarlaZo() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        content = jceInputStream.readString(0, false);
        daRouCount = jceInputStream.readInt(daRouCount, 1, false);
        daMianCount = jceInputStream.readInt(daMianCount, 2, false);
        maxCount = jceInputStream.readInt(maxCount, 3, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    /**
     * Precision is set before any field is written, and endWrite closes the record after tag 3.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != content) {
            jceOutputStream.writeString(content, 0);
        }
        jceOutputStream.writeInt(daRouCount, 1);
        jceOutputStream.writeInt(daMianCount, 2);
        jceOutputStream.writeInt(maxCount, 3);
        jceOutputStream.endWrite();
    }


    public NnGarlaZo(String content, int daRouCount, int daMianCount, int maxCount) {
        this.content = content;
        this.daRouCount = daRouCount;
        this.daMianCount = daMianCount;
        this.maxCount = maxCount;
    }
}
