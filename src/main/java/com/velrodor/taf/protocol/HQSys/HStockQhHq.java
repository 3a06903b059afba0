/*
 * Maps three doubles onto JCE tags 0, 1 and 2 with no optional parts: writeTo always emits all
 * three, zeros included, and readFrom takes them back in the same order. The precision flag
 * returned by endRead is saved and handed to startWrite on the next encode. HStockHq holds this
 * struct at its tag 6.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HStockQhHq extends JceStruct {
   public double dPreSettlementPrice;
   public double dOpenInterest;
   public double dDayIncrease;

   public HStockQhHq() {
      this.dPreSettlementPrice = 0.0d;
      this.dOpenInterest = 0.0d;
      this.dDayIncrease = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.dPreSettlementPrice = reader.readDouble(this.dPreSettlementPrice, 0, false);
      this.dOpenInterest = reader.readDouble(this.dOpenInterest, 1, false);
      this.dDayIncrease = reader.readDouble(this.dDayIncrease, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.dPreSettlementPrice, 0);
      writer.writeDouble(this.dOpenInterest, 1);
      writer.writeDouble(this.dDayIncrease, 2);
      writer.endWrite();
   }
}
