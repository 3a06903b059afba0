/*
 * Pairs a map of Integer-keyed string values with a time. The map goes through tag 0 with
 * cache_mField as its type template, and the time goes through tag 1. writeTo drops tag 0 when
 * mField is null but always writes iTime.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class SL2DynamicData extends JceStruct {
   public Map<Integer,String> mField;
   public int iTime;
   static Map<Integer,String> cache_mField;

   static {
      Map<Integer,String> m1 = new HashMap<>();
      m1.put(0, "");
      cache_mField = m1;
   }

   public SL2DynamicData() {
      this.mField = null;
      this.iTime = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mField = reader.readMap(cache_mField, 0, false);
      this.iTime = reader.readInt(this.iTime, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mField) {
         writer.writeMap(this.mField, 0);
      }
      writer.writeInt(this.iTime, 1);
      writer.endWrite();
   }
}
