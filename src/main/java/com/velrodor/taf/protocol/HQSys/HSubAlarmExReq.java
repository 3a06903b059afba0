/*
 * Carries a subscription request as JCE tags 0–5: a client struct, a user id string, a market
 * short, a code string, a map from Integer keys to HSubAlarmValue and an int expiry. It uses the
 * stream's beginRead and getDoublePrecision plus overloaded read and write calls. Null references
 * are skipped on write, while the short and the int are always written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes a user's alarm conditions on one stock, by condition type.
 */
public final class HSubAlarmExReq extends JceStruct {

    static HClientInfo cache_stClient = new HClientInfo();
    /**
     * The map template holds one entry, key 0 mapped to a default HSubAlarmValue, filled by the
     * static block when the class loads; readMap at tag 4 receives it.
     */
    static Map<Integer, HSubAlarmValue> cache_mParam = new HashMap<>();

    static {
        cache_mParam.put(0, new HSubAlarmValue());
    }

    public HClientInfo stClient = null;
    public String sUid = "";
    public short shtMarket = 0;
    public String sCode = "";
    public Map<Integer, HSubAlarmValue> mParam = null;
    public int eExpire = 0;

    public HSubAlarmExReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stClient = (HClientInfo) is.read(cache_stClient, 0, false);
        this.sUid = is.readString(1, false);
        this.shtMarket = is.read(this.shtMarket, 2, false);
        this.sCode = is.readString(3, false);
        this.mParam = is.readMap(cache_mParam, 4, false);
        this.eExpire = is.read(this.eExpire, 5, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stClient != null) {
            os.write(this.stClient, 0);
        }
        if (this.sUid != null) {
            os.write(this.sUid, 1);
        }
        os.write(this.shtMarket, 2);
        if (this.sCode != null) {
            os.write(this.sCode, 3);
        }
        if (this.mParam != null) {
            os.write(this.mParam, 4);
        }
        os.write(this.eExpire, 5);
        os.endWrite();
    }
}
