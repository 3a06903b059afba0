/*
 * Wraps a map from an integer class type to an array of class names and encodes it as tag 0 of a
 * JCE struct. readFrom learns the key and value types from the static template map, and writeTo
 * leaves the tag out when the map is null.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;

public final class ClassFilter extends JceStruct {
    static java.util.Map<Integer, String[]> cache_classType2ClassList;
    public java.util.Map<Integer, String[]> classType2ClassList = null;

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.classType2ClassList = (java.util.Map)input.readMap(cache_classType2ClassList, 0, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        if (null != this.classType2ClassList) {
            output.writeMap(this.classType2ClassList, 0);
        }

        output.endWrite();
    }

    public ClassFilter(java.util.Map<Integer, String[]> classType2ClassList) {
        this.classType2ClassList = classType2ClassList;
    }

    public ClassFilter() {
    }

    static {
        // Builds a single entry, key 0 mapped to a one-element array, only so readMap has sample
        // key and value types.
        cache_classType2ClassList = new HashMap();
        Integer key = 0;
        String[] value = new String[]{""};
        cache_classType2ClassList.put(key, value);
    }
}
