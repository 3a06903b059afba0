/*
 * Response holding an array of HStockHq at JCE tag 0 and the int iTotalNum at tag 1. The array is
 * omitted when null, but iTotalNum is always written, so a reader can receive a count with no
 * array.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HType2StockRsp extends JceStruct {
   public HStockHq[] vStock;
   public int iTotalNum;
   /**
    * Static one-element template passed to readArray to give the HStockHq element type.
    */
   static HStockHq[] cache_vStock = new HStockHq[] {new HStockHq()};

   public HType2StockRsp() {
      this.vStock = null;
      this.iTotalNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vStock = reader.readArray(cache_vStock, 0, false);
      this.iTotalNum = reader.readInt(this.iTotalNum, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vStock) {
         writer.writeArray(this.vStock, 0);
      }
      writer.writeInt(this.iTotalNum, 1);
      writer.endWrite();
   }
}
