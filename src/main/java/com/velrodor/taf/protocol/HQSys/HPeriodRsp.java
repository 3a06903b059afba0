/*
 * Holds a map from Short keys to HTradePeriodTime structs at tag 0. readFrom decodes it through
 * readMap with cache_vTime as template, and writeTo writes it only when vTime is non-null.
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
public final class HPeriodRsp extends JceStruct {
   public Map<Short,HTradePeriodTime> vTime;
   static Map<Short,HTradePeriodTime> cache_vTime;

   static {
      // Builds the readMap template once, at class load: one entry with key (short) 0 and a
      // default HTradePeriodTime gives the reader a key type and a value type.
      Map<Short,HTradePeriodTime> m1 = new HashMap<>();
      m1.put((short) 0, new HTradePeriodTime());
      cache_vTime = m1;
   }

   public HPeriodRsp() {
      this.vTime = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vTime = reader.readMap(cache_vTime, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vTime) {
         writer.writeMap(this.vTime, 0);
      }
      writer.endWrite();
   }
}
