/*
 * Carries a teacher-lookup response as a tagged record: an error code at tag 0, a message at tag 1
 * and a nested TeacherInfo at tag 2. writeTo emits the fields in ascending tag order and readFrom
 * reads them back under the same tags, so the two methods must change together.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 根据TgId获取老师信息响应
 */
public final class GetTeacherByTgIdRsp extends JceStruct {
    /**
     * 错误码
     */
    public int iErrCode = 0;

    /**
     * 错误消息
     */
    public String sErrMsg = "";

    /**
     * 老师信息
     */
    public TeacherInfo oTeacherInfo = null;

    public GetTeacherByTgIdRsp() {
    }

    /**
     * Assigns the arguments as given; a null message or teacher is accepted here and is left out
     * by writeTo.
     */
    public GetTeacherByTgIdRsp(int iErrCode, String sErrMsg, TeacherInfo oTeacherInfo) {
        this.iErrCode = iErrCode;
        this.sErrMsg = sErrMsg;
        this.oTeacherInfo = oTeacherInfo;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iErrCode, 0);
        if (null != sErrMsg) {
            _os.writeString(sErrMsg, 1);
        }

        if (null != oTeacherInfo) {
            _os.writeStruct(oTeacherInfo, 2);
        }

        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        iErrCode = _is.readInt(iErrCode, 0, false);
        sErrMsg = _is.readString(1, false);
        // The shared static cacheTeacherInfo is handed to readStruct with tag 2 and the result is
        // cast to TeacherInfo; like the other two tags here, it is read with the flag false.
        oTeacherInfo = (TeacherInfo) _is.readStruct(cacheTeacherInfo, 2, false);

        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    static TeacherInfo cacheTeacherInfo = new TeacherInfo();

}
