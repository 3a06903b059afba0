/*
 * Wraps a single map from Integer keys to FactorDayList values at JCE tag 0. A null map is left
 * out of the encoded output, and the precision flag read at endRead is replayed at startWrite.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HStockFactorRsp extends JceStruct {
   public Map<Integer,FactorDayList> mapFactor;
   static Map<Integer,FactorDayList> cache_mapFactor;

   static {
      // The template map given to readMap holds exactly one entry, key 0 mapped to a new
      // FactorDayList, and is built once when the class loads.
      Map<Integer,FactorDayList> m1 = new HashMap<>();
      m1.put(0, new FactorDayList());
      cache_mapFactor = m1;
   }

   public HStockFactorRsp() {
      // With the map null, a new response encodes no tags at all.
      this.mapFactor = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mapFactor = reader.readMap(cache_mapFactor, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mapFactor) {
         writer.writeMap(this.mapFactor, 0);
      }
      writer.endWrite();
   }
}
