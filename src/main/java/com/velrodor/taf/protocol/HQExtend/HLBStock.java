/*
 * Stock entry holding a market, code, name, an int array and an array of HTSNode, serialized as
 * JCE tags 0 to 4. readFrom and writeTo walk the tags in the same order. market is always written,
 * and null strings or arrays are omitted. A fresh instance carries market -1 and empty strings,
 * which writeTo sends as real values.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HLBStock extends JceStruct {

    /**
     * Two one-element prototypes, an int array holding 0 and an HTSNode array holding a default
     * node, tell readIntArray and readArray what to build.
     */
    static int[] cache_vZTYZ;
    static HTSNode[] cache_vTs;
    static {
        cache_vZTYZ = new int[1];
        int zero = 0;
        cache_vZTYZ[0] = zero;
        cache_vTs = new HTSNode[1];
        cache_vTs[0] = new HTSNode();
    }
    public int market;
    public String code;
    public String name;
    public int[] vZTYZ;
    public HTSNode[] vTs;


    public HLBStock() {
        market = -1;
        code = "";
        name = "";
        vZTYZ = null;
        vTs = null;
    }

    public HLBStock(int market, String code, String name, int[] vZTYZ, HTSNode[] vTs) {
        this.market = market;
        this.code = code;
        this.name = name;
        this.vZTYZ = vZTYZ;
        this.vTs = vTs;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        market = jceInputStream.readInt(market, 0, false);
        code = jceInputStream.readString(1, false);
        name = jceInputStream.readString(2, false);
        // The int array goes through the dedicated int-array read and write calls, while vTs uses
        // the generic struct-array ones.
        vZTYZ = jceInputStream.readIntArray(cache_vZTYZ, 3, false);
        vTs = (HTSNode[])jceInputStream.readArray(cache_vTs, 4, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        jceOutputStream.writeInt(market, 0);
        if (code != null) {
            jceOutputStream.writeString(code, 1);
        }

        if (name != null) {
            jceOutputStream.writeString(name, 2);
        }

        if (vZTYZ != null) {
            jceOutputStream.writeIntArray(vZTYZ, 3);
        }

        if (vTs != null) {
            jceOutputStream.writeArray(vTs, 4);
        }

        jceOutputStream.endWrite();
    }
}
