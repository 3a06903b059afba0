/*
 * Holds one per-minute sample: a time value with limit-up and limit-down counts. readFrom fills
 * tags 0 to 2 in declaration order between startRead and endRead. writeTo writes all three ints in
 * the same order, so one object round-trips through both methods.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FMarketZtDtStsRtMinItem extends JceStruct {
   public int iTime;
   public int iZt;
   public int iDt;

   public FMarketZtDtStsRtMinItem() {
      this.iTime = 0;
      this.iZt = 0;
      this.iDt = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // An absent optional tag leaves each int at its constructor value of zero.
      this.iTime = reader.readInt(this.iTime, 0, false);
      this.iZt = reader.readInt(this.iZt, 1, false);
      this.iDt = reader.readInt(this.iDt, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iTime, 0);
      writer.writeInt(this.iZt, 1);
      writer.writeInt(this.iDt, 2);
      writer.endWrite();
   }
}
