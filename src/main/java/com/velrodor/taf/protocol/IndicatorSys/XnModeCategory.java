/*
 * Converts a category id, a name and a sort value to and from JCE tags 1, 2 and 3. This class is
 * also the element type read into XmtCfgInfoRsp's category array through a one-element template.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XnModeCategory extends JceStruct {
    public int categoryId = 0;

    public String categoryName = "";

    public int sortId = 0;

    public XnModeCategory() {
    }

    public XnModeCategory(int categoryId, String categoryName, int sortId) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.sortId = sortId;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        categoryId = _is_.readInt(categoryId, 1, false);

        categoryName = _is_.readString(2, false);

        sortId = _is_.readInt(sortId, 3, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        _os_.setDoublePrecision(_jce_double_precision_);
        _os_.writeInt(categoryId, 1);
        // Only the name can be null; in that case tag 2 is left out, and the two ints are still
        // written in tag order.
        if (null != categoryName) {
            _os_.writeString(categoryName, 2);
        }
        _os_.writeInt(sortId, 3);
        _os_.endWrite();
    }

}
