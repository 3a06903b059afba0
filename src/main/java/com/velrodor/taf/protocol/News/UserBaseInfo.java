/*
 * User block at tag 0 of NewsIdListReq and at tag 2 of NotifyOpReq, holding the xua string, the
 * guid bytes, the upId string and a string map at tags 0 to 3. Each field is written only when it
 * is non-null. guid and exData start null, so a new block writes just the two empty strings.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The user block of the news requests: device xua and guid, the user's upId and extra entries.
 */
public final class UserBaseInfo extends JceStruct {

    static byte[] cache_guid = new byte[1];
    static Map<String, String> cache_exData = new HashMap<>();

    static {
        // The single String-to-String entry gives readMap the key and value classes of exData,
        // which erased generics would otherwise hide.
        cache_exData.put("", "");
    }

    public String xua = "";
    public byte[] guid = null;
    public String upId = "";
    public Map<String, String> exData = null;

    public UserBaseInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.xua = is.readString(0, false);
        this.guid = is.read(cache_guid, 1, false);
        this.upId = is.readString(2, false);
        this.exData = is.readMap(cache_exData, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.xua != null) {
            os.write(this.xua, 0);
        }
        if (this.guid != null) {
            os.write(this.guid, 1);
        }
        if (this.upId != null) {
            os.write(this.upId, 2);
        }
        if (this.exData != null) {
            os.write(this.exData, 3);
        }
        os.endWrite();
    }
}
