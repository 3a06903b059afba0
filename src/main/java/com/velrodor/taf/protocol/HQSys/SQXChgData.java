/*
 * Holds one record made of a long at tag 0 and seven doubles at tags 1 to 7. Every field is
 * primitive, so writeTo writes all eight tags with no null checks, and readFrom passes each
 * current value as the fallback for its tag. SQXData carries records like this one in its mChgData
 * array.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 7 in declaration order; every tag is read as optional.
 */
public final class SQXChgData extends JceStruct {
   public long lChanDate;
   public double dCashBt;
   public double dBonusShr;
   public double dCapShr;
   public double dAllotPct;
   public double dAllotPrice;
   public double dIssPri;
   public double dIssShareNum;

   public SQXChgData() {
      this.lChanDate = 0L;
      this.dCashBt = 0.0d;
      this.dBonusShr = 0.0d;
      this.dCapShr = 0.0d;
      this.dAllotPct = 0.0d;
      this.dAllotPrice = 0.0d;
      this.dIssPri = 0.0d;
      this.dIssShareNum = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The tag numbers here must match those in writeTo one for one. For example, swapping tags 1
      // and 2 on one side only would move dCashBt's value into dBonusShr on a round trip.
      this.lChanDate = reader.readLong(this.lChanDate, 0, false);
      this.dCashBt = reader.readDouble(this.dCashBt, 1, false);
      this.dBonusShr = reader.readDouble(this.dBonusShr, 2, false);
      this.dCapShr = reader.readDouble(this.dCapShr, 3, false);
      this.dAllotPct = reader.readDouble(this.dAllotPct, 4, false);
      this.dAllotPrice = reader.readDouble(this.dAllotPrice, 5, false);
      this.dIssPri = reader.readDouble(this.dIssPri, 6, false);
      this.dIssShareNum = reader.readDouble(this.dIssShareNum, 7, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // The precision is set before anything is written, so all seven doubles below are written
      // after it.
      writer.startWrite(this._jce_double_precision_);
      writer.writeLong(this.lChanDate, 0);
      writer.writeDouble(this.dCashBt, 1);
      writer.writeDouble(this.dBonusShr, 2);
      writer.writeDouble(this.dCapShr, 3);
      writer.writeDouble(this.dAllotPct, 4);
      writer.writeDouble(this.dAllotPrice, 5);
      writer.writeDouble(this.dIssPri, 6);
      writer.writeDouble(this.dIssShareNum, 7);
      writer.endWrite();
   }
}
