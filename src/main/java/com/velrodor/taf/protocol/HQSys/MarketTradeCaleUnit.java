/*
 * Carries one short and two int values through the Jce stream. readFrom overwrites each field from
 * tags 0, 1 and 2, using the field's current value as the fallback. writeTo emits all three in the
 * same order with no null checks, since none of them is a reference.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class MarketTradeCaleUnit extends JceStruct {
   public short shtMarket;
   public int iStartDate;
   public int iEndDate;

   /**
    * Because the fields start at zero, a fresh instance read from a stream that lacks some of
    * these tags keeps 0 for those fields.
    */
   public MarketTradeCaleUnit() {
      this.shtMarket = (short) 0;
      this.iStartDate = 0;
      this.iEndDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMarket = reader.readShort(this.shtMarket, 0, false);
      this.iStartDate = reader.readInt(this.iStartDate, 1, false);
      this.iEndDate = reader.readInt(this.iEndDate, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtMarket, 0);
      writer.writeInt(this.iStartDate, 1);
      writer.writeInt(this.iEndDate, 2);
      writer.endWrite();
   }

   /**
    * Stores the arguments as given, with no range checks on the two dates.
    */
   public MarketTradeCaleUnit(short shtMarket, int iStartDate, int iEndDate) {
      this.shtMarket = shtMarket;
      this.iStartDate = iStartDate;
      this.iEndDate = iEndDate;
   }
}
