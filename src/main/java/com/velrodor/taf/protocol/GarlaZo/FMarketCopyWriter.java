/*
 * Holds an int and a double at tags 0 and 1 followed by six strings at tags 2 to 7, decoded and
 * encoded in that tag order.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 7 in declaration order; every tag is read as optional.
 */
public final class FMarketCopyWriter extends JceStruct {
   public int nDate;
   public double dMarketHot;
   public String sLevel;
   public String sTrend;
   public String sFund;
   public String sMakeMoney;
   public String sShortTerm;
   public String sPositionRate;

   public FMarketCopyWriter() {
      this.nDate = 0;
      this.dMarketHot = 0.0d;
      this.sLevel = "";
      this.sTrend = "";
      this.sFund = "";
      this.sMakeMoney = "";
      this.sShortTerm = "";
      this.sPositionRate = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.nDate = reader.readInt(this.nDate, 0, false);
      this.dMarketHot = reader.readDouble(this.dMarketHot, 1, false);
      // Strings are read with only a tag and a flag, unlike the numeric fields, so their prior
      // values are not handed to the reader and each assignment simply replaces the constructor's
      // value with whatever readString returns.
      this.sLevel = reader.readString(2, false);
      this.sTrend = reader.readString(3, false);
      this.sFund = reader.readString(4, false);
      this.sMakeMoney = reader.readString(5, false);
      this.sShortTerm = reader.readString(6, false);
      this.sPositionRate = reader.readString(7, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.nDate, 0);
      writer.writeDouble(this.dMarketHot, 1);
      // Each string is written only when non-null; for example, if sTrend alone is null, the
      // output carries tags 0 to 2 and 4 to 7 and no tag 3. A string of length zero is not null
      // and is still written.
      if (null != this.sLevel) {
         writer.writeString(this.sLevel, 2);
      }
      if (null != this.sTrend) {
         writer.writeString(this.sTrend, 3);
      }
      if (null != this.sFund) {
         writer.writeString(this.sFund, 4);
      }
      if (null != this.sMakeMoney) {
         writer.writeString(this.sMakeMoney, 5);
      }
      if (null != this.sShortTerm) {
         writer.writeString(this.sShortTerm, 6);
      }
      if (null != this.sPositionRate) {
         writer.writeString(this.sPositionRate, 7);
      }
      writer.endWrite();
   }
}
