/*
 * Response struct carrying two string-keyed maps, one with HTreeNode values and one with HNodeInfo
 * values, under JCE tags 0 and 1. Static one-entry maps give readMap the key and value types to
 * decode. writeTo skips a map only when its reference is null, so an empty map is still written.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HTCTreeRsp extends JceStruct {

    /**
     * Each cache map holds one entry whose key and value serve purely as type templates for
     * readMap.
     */
    static Map<String, HTreeNode> cache_mapData;
    static Map<String, HNodeInfo> cache_mapNodeInfo;
    public Map<String, HTreeNode> mapData = null;
    public Map<String, HNodeInfo> mapNodeInfo = null;

    public HTCTreeRsp() {
    }

    public HTCTreeRsp(Map<String, HTreeNode> mapData, Map<String, HNodeInfo> mapNodeInfo) {
        this.mapData = mapData;
        this.mapNodeInfo = mapNodeInfo;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        // The cached map acts as the type template here, and the map that is returned becomes this
        // object's field.
        this.mapData = reader.readMap(cache_mapData, 0, false);
        this.mapNodeInfo = reader.readMap(cache_mapNodeInfo, 1, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        // A non-null but empty map still produces tag 0. Only a null reference removes it.
        if (null != this.mapData) {
            writer.writeMap(this.mapData, 0);
        }

        if (null != this.mapNodeInfo) {
            writer.writeMap(this.mapNodeInfo, 1);
        }

        writer.writeStructEnd();
    }

    static {
        // One template entry per map is enough, because readMap needs just the key and value
        // types.
        cache_mapData = new HashMap();
        cache_mapData.put("", new HTreeNode());
        cache_mapNodeInfo = new HashMap();
        cache_mapNodeInfo.put("", new HNodeInfo());
    }
}
