/*
 * Short stock reference carried in NewsIdListReq's vChooseStk array: the code at tag 0, the market
 * at 1 and the type at 2. Only the code can be left out of writeTo, when it is null; the two ints
 * are always written.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class StockInfoLite extends JceStruct {
   public String stock_code;
   public int market;
   public int type;

   public StockInfoLite() {
      this.stock_code = "";
      this.market = 0;
      this.type = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stock_code = reader.readString(0, false);
      this.market = reader.readInt(this.market, 1, false);
      this.type = reader.readInt(this.type, 2, false);
      // endRead's result becomes the precision that writeTo gives to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stock_code) {
         writer.writeString(this.stock_code, 0);
      }
      writer.writeInt(this.market, 1);
      writer.writeInt(this.type, 2);
      writer.endWrite();
   }

   /**
    * Keeps the arguments as passed, so a null code drops tag 0 from the written struct.
    */
   public StockInfoLite(String stock_code, int market, int type) {
      this.stock_code = stock_code;
      this.market = market;
      this.type = type;
   }
}
