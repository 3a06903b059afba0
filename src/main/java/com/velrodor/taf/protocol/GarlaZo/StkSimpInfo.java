/*
 * Holds a market number, a code and a name as a JCE struct. readFrom and writeTo use the same tags
 * 0, 1 and 2, so a written object reads back into the same fields.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class StkSimpInfo extends JceStruct {
    public int iMarket;

    /**
     * 代码
     */
    public String sCode;

    /**
     * 名称
     */
    public String sName;

    public StkSimpInfo() {
        this.iMarket = 0;
        this.sCode = "";
        this.sName = "";
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.startRead();
        // The current value goes to readInt along with tag 0 and a false required flag. Each tag
        // here has to stay equal to its tag in writeTo, or peers will read the fields into the
        // wrong slots.
        this.iMarket = jceInputStream.readInt(this.iMarket, 0, false);
        this.sCode = jceInputStream.readString(1, false);
        this.sName = jceInputStream.readString(2, false);
        // Keeps the stream's double-precision setting so that writeTo can apply it to the output
        // stream, even though this struct has no double field.
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.iMarket, 0);
        // A null string is skipped rather than written. That can only happen through the
        // three-argument constructor, because the default one sets empty strings.
        if (this.sCode != null) {
            jceOutputStream.writeString(this.sCode, 1);
        }
        if (this.sName != null) {
            jceOutputStream.writeString(this.sName, 2);
        }
        jceOutputStream.endWrite();
    }

    public StkSimpInfo(int iMarket, String sCode, String sName) {
        this.iMarket = iMarket;
        this.sCode = sCode;
        this.sName = sName;
    }
}
