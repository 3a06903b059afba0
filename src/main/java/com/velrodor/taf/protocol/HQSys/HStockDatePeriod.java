/*
 * Moves one stock identity and three integers between a JCE stream and Java fields. readFrom fills
 * the fields in tag order 0–3, and writeTo emits them in the same order. The double-precision flag
 * returned by endRead on decode is handed to startWrite on encode, so a decoded period re-encodes
 * with the same setting.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HStockDatePeriod extends JceStruct {
   public HStockUnique stStock;
   public int iStartDate;
   public int iEndDate;
   public int iNum;
   /**
    * Shared by every instance and given to readStruct as the template for tag 0; the cast on the
    * result expects an HStockUnique.
    */
   static HStockUnique cache_stStock = new HStockUnique();

   public HStockDatePeriod() {
      this.stStock = null;
      this.iStartDate = 0;
      this.iEndDate = 0;
      this.iNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stStock = (HStockUnique) reader.readStruct(cache_stStock, 0, false);
      this.iStartDate = reader.readInt(this.iStartDate, 1, false);
      this.iEndDate = reader.readInt(this.iEndDate, 2, false);
      this.iNum = reader.readInt(this.iNum, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null stStock leaves tag 0 out entirely, while the three ints are always written, zero
      // included.
      if (null != this.stStock) {
         writer.writeStruct(this.stStock, 0);
      }
      writer.writeInt(this.iStartDate, 1);
      writer.writeInt(this.iEndDate, 2);
      writer.writeInt(this.iNum, 3);
      writer.endWrite();
   }
}
