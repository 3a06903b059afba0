/*
 * Encodes an optional map from Integer keys to FactorInfo values at tag 0, reading it into
 * mapFactorDay and writing it back only when it is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FactorDayList extends JceStruct {
   public Map<Integer,FactorInfo> mapFactorDay;
   static Map<Integer,FactorInfo> cache_mapFactorDay;

   static {
      // Builds a one-entry map that acts as the reader's template for the key and value types of
      // tag 0. It is static, so all instances share it.
      Map<Integer,FactorInfo> m1 = new HashMap<>();
      m1.put(0, new FactorInfo());
      cache_mapFactorDay = m1;
   }

   public FactorDayList() {
      this.mapFactorDay = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The map returned by the reader replaces the field, so any earlier contents of mapFactorDay
      // are dropped.
      this.mapFactorDay = reader.readMap(cache_mapFactorDay, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // With a null map nothing is written, so tag 0 is absent from the output.
      if (null != this.mapFactorDay) {
         writer.writeMap(this.mapFactorDay, 0);
      }
      writer.endWrite();
   }
}
