/*
 * Holds eight doubles and one string across tags 0 to 8, with the string sPvDesc at tag 2 between
 * the doubles; readFrom and writeTo walk the tags in ascending order. It is also the element type
 * of the vecData array in FMarketPriceVolTrend.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 8 in declaration order; every tag is read as optional.
 */
public final class FMarketPriceVolCurrent extends JceStruct {
   public double dPredictSHSZAmout;
   public double dChgSHSZAmout;
   public String sPvDesc;
   public double dPreSHSZAmout;
   public double dPreTotalSHSZAmout;
   public double dRealSHSZAmout;
   public double dPreSHAmout;
   public double dPreTotalSHAmout;
   public double dCurrentSHAmout;

   public FMarketPriceVolCurrent() {
      this.dPredictSHSZAmout = 0.0d;
      this.dChgSHSZAmout = 0.0d;
      this.sPvDesc = "";
      this.dPreSHSZAmout = 0.0d;
      this.dPreTotalSHSZAmout = 0.0d;
      this.dRealSHSZAmout = 0.0d;
      this.dPreSHAmout = 0.0d;
      this.dPreTotalSHAmout = 0.0d;
      this.dCurrentSHAmout = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.dPredictSHSZAmout = reader.readDouble(this.dPredictSHSZAmout, 0, false);
      this.dChgSHSZAmout = reader.readDouble(this.dChgSHSZAmout, 1, false);
      // The only string in the struct is read by tag alone, without the current value that every
      // double read receives.
      this.sPvDesc = reader.readString(2, false);
      this.dPreSHSZAmout = reader.readDouble(this.dPreSHSZAmout, 3, false);
      this.dPreTotalSHSZAmout = reader.readDouble(this.dPreTotalSHSZAmout, 4, false);
      this.dRealSHSZAmout = reader.readDouble(this.dRealSHSZAmout, 5, false);
      this.dPreSHAmout = reader.readDouble(this.dPreSHAmout, 6, false);
      this.dPreTotalSHAmout = reader.readDouble(this.dPreTotalSHAmout, 7, false);
      this.dCurrentSHAmout = reader.readDouble(this.dCurrentSHAmout, 8, false);
      // Keeping the value endRead returns lets writeTo pass it back to startWrite, so a decoded
      // instance hands the same precision setting to its re-encoding.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.dPredictSHSZAmout, 0);
      writer.writeDouble(this.dChgSHSZAmout, 1);
      // sPvDesc is the only field that can be skipped; with it null the output runs through tags 0
      // and 1 and then 3 to 8, still in ascending order.
      if (null != this.sPvDesc) {
         writer.writeString(this.sPvDesc, 2);
      }
      writer.writeDouble(this.dPreSHSZAmout, 3);
      writer.writeDouble(this.dPreTotalSHSZAmout, 4);
      writer.writeDouble(this.dRealSHSZAmout, 5);
      writer.writeDouble(this.dPreSHAmout, 6);
      writer.writeDouble(this.dPreTotalSHAmout, 7);
      writer.writeDouble(this.dCurrentSHAmout, 8);
      writer.endWrite();
   }
}
