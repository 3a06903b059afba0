/*
 * Holds a reply with an int return code, four strings and an optional array of vListObj entries,
 * serialized under tags 0 to 5. readFrom marks tags 0 through 4 as required and only the array as
 * optional. writeTo mirrors this by writing the first five fields unconditionally and the array
 * only when it is non-null. The static cache_vList is filled with one default vListObj when the
 * class loads, and it gives readArray the element type it needs to rebuild vList.
 */
package com.velrodor.taf.protocol.IndexWelfare;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class WelfareRsp extends JceStruct {
    public int iRet = 0;
    public String sMsg = "";
    public String uStatus = "";
    public String week = "";
    public String day = "";
    public vListObj[] vList = null;
    @Override
    public void display(StringBuilder sb, int level) {

    }

    public WelfareRsp() {
    }

    public WelfareRsp(int iRet, String sMsg, String uStatus, String week, String day, vListObj[] vList) {
        this.iRet = iRet;
        this.sMsg = sMsg;
        this.uStatus = uStatus;
        this.week = week;
        this.day = day;
        this.vList = vList;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Passing this.iRet supplies the type and the fallback value, but the true flag makes tag
        // 0 required here.
        this.iRet = jceInputStream.readInt(this.iRet,0,true);
        this.sMsg = jceInputStream.readString(1, true);
        this.uStatus = jceInputStream.readString(2, true);
        this.week = jceInputStream.readString(3, true);
        this.day = jceInputStream.readString(4, true);
        // cache_vList serves only as the element-type template; vList takes whatever array
        // readArray returns.
        this.vList = jceInputStream.readArray(cache_vList, 5, false);
        _jce_double_precision_ = jceInputStream.endRead();

    }

    /**
     * Created at class load and populated by the static block below. Its entry at index 0 is what
     * tells readArray which element type to build.
     */
    static vListObj[] cache_vList = new vListObj[1];

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        jceOutputStream.writeInt(this.iRet, 0);
        jceOutputStream.writeString(this.sMsg, 1);
        jceOutputStream.writeString(this.uStatus, 2);
        jceOutputStream.writeString(this.week, 3);
        jceOutputStream.writeString(this.day, 4);
        if (this.vList != null) {
            jceOutputStream.writeArray(this.vList, 5);
        }
        jceOutputStream.endWrite();
    }

    static {
        // Fills the single slot so the template array is not empty when readFrom first runs.
        cache_vList[0] = new vListObj();
    }
}
