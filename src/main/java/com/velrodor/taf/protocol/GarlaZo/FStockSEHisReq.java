/*
 * Request carrying two optional structs and two ints: a header at tag 0, a StockInfo at tag 1, and
 * iStartDate and iEndDate at tags 2 and 3. writeTo skips either struct when it is null and always
 * writes both ints. readFrom restores the fields in the same order and keeps an int's prior value
 * when its tag is missing.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class FStockSEHisReq extends JceStruct {
   public HeaderInfo stHeader;
   public StockInfo stStock;
   public int iStartDate;
   public int iEndDate;
   /**
    * These are static templates for readStruct, one per struct field, shared by every instance.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static StockInfo cache_stStock = new StockInfo();

   public FStockSEHisReq() {
      this.stHeader = null;
      this.stStock = null;
      this.iStartDate = 0;
      this.iEndDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.stStock = (StockInfo) reader.readStruct(cache_stStock, 1, false);
      // No ordering between iStartDate and iEndDate is enforced; each is read independently with
      // its current value as the default.
      this.iStartDate = reader.readInt(this.iStartDate, 2, false);
      this.iEndDate = reader.readInt(this.iEndDate, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.stStock) {
         writer.writeStruct(this.stStock, 1);
      }
      writer.writeInt(this.iStartDate, 2);
      writer.writeInt(this.iEndDate, 3);
      writer.endWrite();
   }
}
