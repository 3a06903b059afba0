/*
 * Decodes and encodes an array of XnModeTagConfig, three strings and an array of XnModeCategory
 * under JCE tags 1 to 5. The two arrays are read using one-element static template arrays built in
 * static initialisers. writeTo emits only the fields that are not null. A default-constructed
 * object therefore writes tags 2, 3 and 4 with empty strings and leaves out tags 1 and 5.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XmtCfgInfoRsp extends JceStruct {
    static XnModeTagConfig[] cache_vXmtConfig;

    static {
        // A one-element array built once at class load and passed to readArray as the template for
        // tag 1; the same pattern below serves tag 5.
        cache_vXmtConfig = new XnModeTagConfig[]{new XnModeTagConfig()};
    }

    static XnModeCategory[] cache_vCategoryList;

    static {
        cache_vCategoryList = new XnModeCategory[]{new XnModeCategory()};
    }

    public XnModeTagConfig[] vXmtConfig = null;
    public String tagDesc = "";
    public String yxUrlApp = "";
    public String yxUrlPc = "";
    public XnModeCategory[] vCategoryList = null;

    public XmtCfgInfoRsp() {
    }

    public XmtCfgInfoRsp(XnModeTagConfig[] vXmtConfig, String tagDesc, String yxUrlApp, String yxUrlPc, XnModeCategory[] vCategoryList) {
        this.vXmtConfig = vXmtConfig;
        this.tagDesc = tagDesc;
        this.yxUrlApp = yxUrlApp;
        this.yxUrlPc = yxUrlPc;
        this.vCategoryList = vCategoryList;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        vXmtConfig = _is_.readArray(cache_vXmtConfig, 1, false);

        tagDesc = _is_.readString(2, false);

        yxUrlApp = _is_.readString(3, false);

        yxUrlPc = _is_.readString(4, false);

        vCategoryList = _is_.readArray(cache_vCategoryList, 5, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        _os_.setDoublePrecision(_jce_double_precision_);
        if (null != vXmtConfig) {
            _os_.writeArray(vXmtConfig, 1);
        }
        if (null != tagDesc) {
            _os_.writeString(tagDesc, 2);
        }
        if (null != yxUrlApp) {
            _os_.writeString(yxUrlApp, 3);
        }
        if (null != yxUrlPc) {
            _os_.writeString(yxUrlPc, 4);
        }
        if (null != vCategoryList) {
            _os_.writeArray(vCategoryList, 5);
        }
        _os_.endWrite();
    }

}
