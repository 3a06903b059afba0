/*
 * JCE-serialised record of one alarm entry, with type, name and state written under tags 0, 1 and
 * 2. readFrom reads the same tags in the same order, so changing a tag number means changing it in
 * both methods.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class tagAlarmInfo extends JceStruct {
    static int cache_type = 0;
    public String name;
    public short state;
    public int type;

    public tagAlarmInfo() {
        this.type = 0;
        this.name = "";
        this.state = (short) 0;
    }

    public tagAlarmInfo(int type, String name, short state) {
        this.type = type;
        this.name = name;
        this.state = state;
    }

    @Override
    public void writeTo(JceOutputStream oos) {
        oos.startWrite(this._jce_double_precision_);
        oos.writeInt(this.type, 0);
        // A null name is left out of the stream instead of being written, so a reader finds tag 1
        // absent.
        if (this.name != null) {
            oos.writeString(this.name, 1);
        }
        oos.writeShort(this.state, 2);
        oos.endWrite();
    }

    @Override
    public void readFrom(JceInputStream ois) {
        ois.startRead();
        // The int and short reads pass the current field value as their first argument, with false
        // as the third, so a fresh instance supplies the constructor defaults.
        this.type = ois.readInt(this.type, 0, false);
        // readString takes no current value, unlike the int and short reads, so name does not
        // carry its earlier value through this call.
        this.name = ois.readString(1, false);
        this.state = ois.readShort(this.state, 2, false);
        this._jce_double_precision_ = ois.endRead();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
