/*
 * Carries two maps from a class type string to an array of class id strings, in the and_ and or_
 * fields. They are serialized as optional tags 0 and 1.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class QueryListCond extends JceStruct {
    public Map<String, String[]> and_classType2ClassIds = null;
    public Map<String, String[]> or_classType2ClassIds = null;

    /**
     * Two separate samples of identical shape, each a single String key mapped to a one-element
     * String array. Both are shared by all instances.
     */
    static Map<String, String[]> cache_and_classType2ClassIds;
    static Map<String, String[]> cache_or_classType2ClassIds;

    public QueryListCond() {
    }

    public QueryListCond(Map<String, String[]> and_classType2ClassIds, Map<String, String[]> or_classType2ClassIds) {
        this.and_classType2ClassIds = and_classType2ClassIds;
        this.or_classType2ClassIds = or_classType2ClassIds;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Both maps are optional. With a shared JceInputStream this relies on the samples for element
        // types, and when a tag is missing the result comes from the reader.
        this.and_classType2ClassIds = jceInputStream.readMap(cache_and_classType2ClassIds, 0, false);
        this.or_classType2ClassIds = jceInputStream.readMap(cache_or_classType2ClassIds, 1, false);
        // The value returned by endRead is stored and handed to beginWrite in writeTo.
        this._jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(this._jce_double_precision_);
        // Each map is written only when non-null, so a condition with both maps null writes
        // nothing between beginWrite and endWrite.
        if (this.and_classType2ClassIds != null) {
            jceOutputStream.writeMap(this.and_classType2ClassIds, 0);
        }
        if (this.or_classType2ClassIds != null) {
            jceOutputStream.writeMap(this.or_classType2ClassIds, 1);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    static {
        HashMap hashMap = new HashMap();
        cache_and_classType2ClassIds = hashMap;
        hashMap.put("", new String[]{""});

        HashMap hashMap2 = new HashMap();
        cache_or_classType2ClassIds = hashMap2;
        hashMap2.put("", new String[]{""});
    }
}
