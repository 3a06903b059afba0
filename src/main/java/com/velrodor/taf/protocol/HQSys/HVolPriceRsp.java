/*
 * Holds a response made of a map from double keys to long values and a nested HTransStatistic,
 * read from tags 0 and 1 and written back in the same order; writeTo skips either field when it is
 * null.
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
public final class HVolPriceRsp extends JceStruct {
   public Map<Double,Long> mVolPrice;
   public HTransStatistic statisticTrans;
   static Map<Double,Long> cache_mVolPrice;
   static HTransStatistic cache_statisticTrans = new HTransStatistic();

   static {
      // The literals 0.0d and 0L make the entry box to Double and Long; a plain 0 for either would
      // not compile against Map<Double,Long>.
      Map<Double,Long> m1 = new HashMap<>();
      m1.put(0.0d, 0L);
      cache_mVolPrice = m1;
   }

   public HVolPriceRsp() {
      this.mVolPrice = null;
      this.statisticTrans = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mVolPrice = reader.readMap(cache_mVolPrice, 0, false);
      this.statisticTrans = (HTransStatistic) reader.readStruct(cache_statisticTrans, 1, false);
      // endRead's result is stored so writeTo can pass it back to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mVolPrice) {
         writer.writeMap(this.mVolPrice, 0);
      }
      if (null != this.statisticTrans) {
         writer.writeStruct(this.statisticTrans, 1);
      }
      writer.endWrite();
   }
}
