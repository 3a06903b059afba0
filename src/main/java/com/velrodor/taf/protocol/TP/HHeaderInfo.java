/*
 * Serializes a header made of a byte-array vGuid (tag 0) and three strings, sXua, sUser and
 * sTeamId (tags 1 to 3), over a JCE stream. The fields are declared alphabetically, so the tag
 * numbers in readFrom and writeTo, not the declaration order, fix the wire layout.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HHeaderInfo extends JceStruct {
    /**
     * One-element prototype byte array handed to the stream when reading tag 0. It is built once
     * in the static block and shared by every instance.
     */
    static byte[] cache_vGuid;
    public String sTeamId = "";
    public String sUser = "";
    public String sXua = "";
    public byte[] vGuid = null;

    static {
        cache_vGuid = new byte[1];
        cache_vGuid[0] = 0;
    }

    public HHeaderInfo() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        this.vGuid = _is.read(cache_vGuid, 0, false);
        this.sXua = _is.readString(1, false);
        this.sUser = _is.readString(2, false);
        this.sTeamId = _is.readString(3, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // vGuid starts as null, so a default-constructed header writes no tag 0 until a byte array
        // is assigned.
        if (this.vGuid != null) {
            _os.write(this.vGuid, 0);
        }
        if (this.sXua != null) {
            _os.write(this.sXua, 1);
        }
        if (this.sUser != null) {
            _os.write(this.sUser, 2);
        }
        if (this.sTeamId != null) {
            _os.write(this.sTeamId, 3);
        }
        _os.finishWrite();
    }

    public HHeaderInfo(byte[] vGuid, String sXua, String sUser, String sTeamId) {
        this.vGuid = vGuid;
        this.sXua = sXua;
        this.sUser = sUser;
        this.sTeamId = sTeamId;
    }
}
