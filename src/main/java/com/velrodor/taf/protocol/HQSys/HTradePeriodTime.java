/*
 * Describes trading periods three ways through JCE: a flat HTradeTime array, a map from a short
 * key to such arrays, and a two-level map from short to short to arrays. The static templates give
 * the reader the nested element types. writeTo leaves out any of the three fields that is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HTradePeriodTime extends JceStruct {
   public HTradeTime[] vPeriod;
   public Map<Short,HTradeTime[]> mPeriod;
   public Map<Short,Map<Short,HTradeTime[]>> mSubPeriod;
   static HTradeTime[] cache_vPeriod = new HTradeTime[] {new HTradeTime()};
   static Map<Short,HTradeTime[]> cache_mPeriod;
   static Map<Short,Map<Short,HTradeTime[]>> cache_mSubPeriod;

   static {
      Map<Short,HTradeTime[]> m1 = new HashMap<>();
      m1.put((short) 0, new HTradeTime[] {new HTradeTime()});
      cache_mPeriod = m1;
      // The inner template m3 is built first and placed under key 0 of m2, matching the
      // Map<Short,Map<Short,HTradeTime[]>> shape that readMap decodes at tag 2.
      Map<Short,HTradeTime[]> m3 = new HashMap<>();
      m3.put((short) 0, new HTradeTime[] {new HTradeTime()});
      Map<Short,Map<Short,HTradeTime[]>> m2 = new HashMap<>();
      m2.put((short) 0, m3);
      cache_mSubPeriod = m2;
   }

   public HTradePeriodTime() {
      this.vPeriod = null;
      this.mPeriod = null;
      this.mSubPeriod = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vPeriod = reader.readArray(cache_vPeriod, 0, false);
      this.mPeriod = reader.readMap(cache_mPeriod, 1, false);
      this.mSubPeriod = reader.readMap(cache_mSubPeriod, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each collection is written only when non-null; with all three null, nothing but what
      // startWrite and endWrite emit is written.
      if (null != this.vPeriod) {
         writer.writeArray(this.vPeriod, 0);
      }
      if (null != this.mPeriod) {
         writer.writeMap(this.mPeriod, 1);
      }
      if (null != this.mSubPeriod) {
         writer.writeMap(this.mSubPeriod, 2);
      }
      writer.endWrite();
   }
}
