/*
 * Defines a request struct of a header, two ints, an int array and three maps, serialised with the
 * JCE stream API under tags 0 to 6. readFrom and writeTo use the same tag for each field, so a
 * struct written and read back keeps its values. The static cache_ samples tell the reader which
 * element types to build for the array and maps. Reference fields that are null are left out of
 * the output, while iDate and iSize are always written.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class HWinEffectReq extends JceStruct {
    static Map<Integer, Integer> cache_mapExcluFlag;
    static Map<Integer, String[]> cache_mapIncFlag2;
    static Map<Integer, Integer> cache_mapIncFlag;
    /**
     * One shared instance serves every HWinEffectReq as the prototype that readStruct decodes tag
     * 0 against.
     */
    static HHeaderInfo cache_stHeader = new HHeaderInfo();
    static int[] cache_vFilterType;
    public int iDate = 0;
    public int iSize = 0;
    public Map<Integer, Integer> mapExcluFlag = null;
    public Map<Integer, Integer> mapIncFlag = null;
    public Map<Integer, String[]> mapIncFlag2 = null;
    public HHeaderInfo stHeader = null;
    public int[] vFilterType = null;

    public HWinEffectReq() {
    }

    public HWinEffectReq(HHeaderInfo stHeader, int iDate, int iSize, int[] vFilterType, Map<Integer, Integer> mapIncFlag, Map<Integer, Integer> mapExcluFlag, Map<Integer, String[]> mapIncFlag2) {
        this.stHeader = stHeader;
        this.iDate = iDate;
        this.iSize = iSize;
        this.vFilterType = vFilterType;
        this.mapIncFlag = mapIncFlag;
        this.mapExcluFlag = mapExcluFlag;
        this.mapIncFlag2 = mapIncFlag2;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        // Each read passes false, marking the field optional, and the int reads pass the current
        // value, so an absent tag leaves iDate or iSize unchanged.
        input.startRead();
        this.stHeader = (HHeaderInfo) input.readStruct(cache_stHeader, 0, false);
        this.iDate = input.readInt(this.iDate, 1, false);
        this.iSize = input.readInt(this.iSize, 2, false);
        this.vFilterType = input.readIntArray(cache_vFilterType, 3, false);
        this.mapIncFlag = input.readMap(cache_mapIncFlag, 4, false);
        this.mapExcluFlag = input.readMap(cache_mapExcluFlag, 5, false);
        this.mapIncFlag2 = input.readMap(cache_mapIncFlag2, 6, false);
        // Recording the stream's precision flag lets writeTo reuse it, so a struct decoded and
        // then re-encoded keeps the same double-precision setting.
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        HHeaderInfo stHeader = this.stHeader;
        if (stHeader != null) {
            output.writeStruct(stHeader, 0);
        }
        // Example: with only iDate and vFilterType set, the output holds tags 1, 2 and 3; tag 2
        // carries iSize's 0, since primitives have no null case to skip.
        output.writeInt(this.iDate, 1);
        output.writeInt(this.iSize, 2);
        int[] vFilterType = this.vFilterType;
        if (vFilterType != null) {
            output.writeIntArray(vFilterType, 3);
        }
        Map<Integer, Integer> mapIncFlag = this.mapIncFlag;
        if (mapIncFlag != null) {
            output.writeMap(mapIncFlag, 4);
        }
        Map<Integer, Integer> mapExcluFlag = this.mapExcluFlag;
        if (mapExcluFlag != null) {
            output.writeMap(mapExcluFlag, 5);
        }
        Map<Integer, String[]> mapIncFlag2 = this.mapIncFlag2;
        if (mapIncFlag2 != null) {
            output.writeMap(mapIncFlag2, 6);
        }
        output.endWrite();
    }

    // Sample values that tell the reader the element types of each field.
    static {
        int[] filterTypes = new int[1];
        cache_vFilterType = filterTypes;
        filterTypes[0] = 0;
        HashMap<Integer, Integer> incFlag = new HashMap<>();
        cache_mapIncFlag = incFlag;
        incFlag.put(0, 0);
        HashMap<Integer, Integer> excluFlag = new HashMap<>();
        cache_mapExcluFlag = excluFlag;
        excluFlag.put(0, 0);
        HashMap<Integer, String[]> incFlag2 = new HashMap<>();
        cache_mapIncFlag2 = incFlag2;
        String[] emptyStrings = new String[1];
        emptyStrings[0] = "";
        incFlag2.put(0, emptyStrings);
    }
}
