/*
 * One stock entry: an int under tag 0 and two strings under tags 1 and 2, held in arrays by
 * StockOCRRsp. writeTo always writes the int and skips null strings, and readFrom reads the tags
 * back in order.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockInfo extends JceStruct {
   public int iMartType;
   public String sStkCode;
   public String sStkName;

   public StockInfo() {
      this.iMartType = 0;
      this.sStkCode = "";
      this.sStkName = "";
   }

   public StockInfo(int iMartType, String sStkCode, String sStkName) {
      this.iMartType = iMartType;
      this.sStkCode = sStkCode;
      this.sStkName = sStkName;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      // The current iMartType is handed to readInt with tag 0, so a fresh instance supplies 0
      // there.
      this.iMartType = input.readInt(this.iMartType, 0, false);
      this.sStkCode = input.readString(1, false);
      this.sStkName = input.readString(2, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      // Written unconditionally, so tag 0 is present even when its value is 0.
      output.writeInt(this.iMartType, 0);
      if(this.sStkCode != null) {
         output.writeString(this.sStkCode, 1);
      }

      if(this.sStkName != null) {
         output.writeString(this.sStkName, 2);
      }

      output.endWrite();
   }
}
