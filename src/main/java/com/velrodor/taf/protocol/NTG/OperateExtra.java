/*
 * Holds an operation record of a name, a type code and a count, and reads and writes it as JCE
 * tags 0, 1 and 2. All three are optional on read, and the two ints pass their current values into
 * readInt. On write a null name drops tag 0, while both ints are always emitted, so a reader of
 * this output always finds tags 1 and 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 运营扩展数据
 * 
 * @class OperateExtra
 */
public final class OperateExtra extends JceStruct {

    // 名称
    public String name = "";
    // 类型
    public int operateType = 0;
    // 数量
    public int count = 0;


    public OperateExtra() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        name = jceInputStream.readString(0, false);
        operateType = jceInputStream.readInt(operateType, 1, false);
        count = jceInputStream.readInt(count, 2, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    /**
     * Same tag order as readFrom; endWrite closes the record after tag 2.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != name) {
            jceOutputStream.writeString(name, 0);
        }
        jceOutputStream.writeInt(operateType, 1);
        jceOutputStream.writeInt(count, 2);
        jceOutputStream.endWrite();
    }


    public OperateExtra(String name, int operateType, int count) {
        this.name = name;
        this.operateType = operateType;
        this.count = count;
    }
}
