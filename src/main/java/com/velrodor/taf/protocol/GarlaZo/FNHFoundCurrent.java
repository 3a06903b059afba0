/*
 * Holds one time point with two doubles, a net-buy difference and a net buy. readFrom reads tags 0
 * to 2 between startRead and endRead and keeps the precision flag that endRead returns. writeTo
 * hands that flag to startWrite before writing all three fields in tag order.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FNHFoundCurrent extends JceStruct {
   public int iTime;
   public double dNetBuyDiff;
   public double dNetBuy;

   public FNHFoundCurrent() {
      this.iTime = 0;
      this.dNetBuyDiff = 0.0d;
      this.dNetBuy = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iTime = reader.readInt(this.iTime, 0, false);
      this.dNetBuyDiff = reader.readDouble(this.dNetBuyDiff, 1, false);
      this.dNetBuy = reader.readDouble(this.dNetBuy, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // No null checks are needed here, because every field is a primitive.
      writer.writeInt(this.iTime, 0);
      writer.writeDouble(this.dNetBuyDiff, 1);
      writer.writeDouble(this.dNetBuy, 2);
      writer.endWrite();
   }
}
