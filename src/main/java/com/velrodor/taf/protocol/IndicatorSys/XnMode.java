/*
 * Pairs an int mode type with a mode name and converts them to and from JCE tags 1 and 2.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XnMode extends JceStruct {
    public int modeType = 0;

    public String modeName = "";

    public XnMode() {
    }

    public XnMode(int modeType, String modeName) {
        this.modeType = modeType;
        this.modeName = modeName;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        // The current modeType is passed to readInt, so a freshly constructed object offers 0 as
        // that argument for tag 1.
        modeType = _is_.readInt(modeType, 1, false);

        modeName = _is_.readString(2, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        _os_.setDoublePrecision(_jce_double_precision_);
        _os_.writeInt(modeType, 1);
        // A null modeName drops tag 2 from the output, while modeType is a primitive and is always
        // written.
        if (null != modeName) {
            _os_.writeString(modeName, 2);
        }
        _os_.endWrite();
    }

}
