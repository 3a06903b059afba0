/*
 * Request carrying a header at tag 0, a StockInfo at tag 1 and an int date at tag 2. readFrom
 * decodes them in order with static struct samples. writeTo writes the header and stock only if
 * they are set, and always writes the date.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FRelatedBlkLYBOfStkReq extends JceStruct {
   public HeaderInfo stHeader;
   public StockInfo stk;
   public int iDate;
   /**
    * Shared type samples for the two readStruct calls.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static StockInfo cache_stk = new StockInfo();

   public FRelatedBlkLYBOfStkReq() {
      this.stHeader = null;
      this.stk = null;
      this.iDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.stk = (StockInfo) reader.readStruct(cache_stk, 1, false);
      this.iDate = reader.readInt(this.iDate, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      // With the constructor defaults both structs are null, so only tag 2 is encoded.
      if (null != this.stk) {
         writer.writeStruct(this.stk, 1);
      }
      writer.writeInt(this.iDate, 2);
      writer.endWrite();
   }
}
