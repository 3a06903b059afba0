/*
 * Carries four int values that readFrom fills from tags 0 to 3 and writeTo emits in the same
 * order, bracketed by startRead and endRead or by startWrite and endWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class FLYBInfo extends JceStruct {
   public int iCurrDayRanking;
   public int iNextDayRanking;
   public int iDiffOfRanking;
   public int iCurrDayNumOfStkPool;

   public FLYBInfo() {
      this.iCurrDayRanking = 0;
      this.iNextDayRanking = 0;
      this.iDiffOfRanking = 0;
      this.iCurrDayNumOfStkPool = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iCurrDayRanking = reader.readInt(this.iCurrDayRanking, 0, false);
      this.iNextDayRanking = reader.readInt(this.iNextDayRanking, 1, false);
      this.iDiffOfRanking = reader.readInt(this.iDiffOfRanking, 2, false);
      this.iCurrDayNumOfStkPool = reader.readInt(this.iCurrDayNumOfStkPool, 3, false);
      // The value endRead returns is kept so that writeTo can hand it back to startWrite, carrying
      // the same precision setting into any re-encoding of this object.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // All four ints are written unconditionally, so a zero value still occupies its tag.
      writer.writeInt(this.iCurrDayRanking, 0);
      writer.writeInt(this.iNextDayRanking, 1);
      writer.writeInt(this.iDiffOfRanking, 2);
      writer.writeInt(this.iCurrDayNumOfStkPool, 3);
      writer.endWrite();
   }
}
