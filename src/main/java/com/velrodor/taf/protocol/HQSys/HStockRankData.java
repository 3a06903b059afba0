/*
 * Ties a double ranking value to a security given by a short and a code string, at JCE tags 0–2.
 * Both numbers are always written, the string is omitted when null, and readFrom reads the three
 * tags back in the same order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HStockRankData extends JceStruct {
   public double dRankValue;
   public short shtSetCode;
   public String sCode;

   public HStockRankData() {
      this.dRankValue = 0.0d;
      this.shtSetCode = (short) 0;
      this.sCode = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.dRankValue = reader.readDouble(this.dRankValue, 0, false);
      this.shtSetCode = reader.readShort(this.shtSetCode, 1, false);
      // No current value is passed for the string, unlike the double and short reads above it.
      this.sCode = reader.readString(2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.dRankValue, 0);
      writer.writeShort(this.shtSetCode, 1);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 2);
      }
      writer.endWrite();
   }
}
