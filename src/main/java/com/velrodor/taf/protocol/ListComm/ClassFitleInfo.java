/*
 * Holds one map from a class type string to an array of class id strings. It is serialized as the
 * single optional tag 0, and a null map is left out by writeTo.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class ClassFitleInfo extends JceStruct {
    public Map<String, String[]> classType2ClassIds = null;

    /**
     * Shared sample whose single entry maps a String key to a one-element String array, giving
     * readMap the key and value types.
     */
    static Map<String, String[]> cache_classType2ClassIds;

    public ClassFitleInfo() {
    }

    public ClassFitleInfo(Map<String, String[]> classType2ClassIds) {
        this.classType2ClassIds = classType2ClassIds;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Unlike the other structs here, the readMap result is assigned directly, without a cast
        // to Map.
        this.classType2ClassIds = jceInputStream.readMap(cache_classType2ClassIds, 0, false);
        this._jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(this._jce_double_precision_);
        if (this.classType2ClassIds != null) {
            jceOutputStream.writeMap(this.classType2ClassIds, 0);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    static {
        HashMap hashMap = new HashMap();
        cache_classType2ClassIds = hashMap;
        hashMap.put("", new String[]{""});
    }
}
