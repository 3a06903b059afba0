/*
 * Wraps a list of per-minute limit-up and limit-down items. readFrom decodes tag 0 as an array of
 * FMarketZtDtStsRtMinItem, using the static sample to know the element type. writeTo writes that
 * array back only when it is set.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FMarketZtDtStsRtMin extends JceStruct {
   public FMarketZtDtStsRtMinItem[] vecZtDtStsRtMin;
   /**
    * Every instance shares this array, and only readArray uses it; its single default item marks
    * the element type and is not data.
    */
   static FMarketZtDtStsRtMinItem[] cache_vecZtDtStsRtMin = new FMarketZtDtStsRtMinItem[] {new FMarketZtDtStsRtMinItem()};

   public FMarketZtDtStsRtMin() {
      this.vecZtDtStsRtMin = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecZtDtStsRtMin = reader.readArray(cache_vecZtDtStsRtMin, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null list, the constructor default, leaves tag 0 out of the output entirely.
      if (null != this.vecZtDtStsRtMin) {
         writer.writeArray(this.vecZtDtStsRtMin, 0);
      }
      writer.endWrite();
   }
}
