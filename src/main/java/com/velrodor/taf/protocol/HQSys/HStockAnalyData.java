/*
 * Ties one HStockUnique at tag 0 to an array of HAnalyData at tag 1. Both are references that
 * start null. readFrom assigns whatever the reader returns for each tag, and writeTo writes each
 * only when non-null, so setting just vAnalayData yields a message with tag 1 alone.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HStockAnalyData extends JceStruct {
   public HStockUnique stStock;
   public HAnalyData[] vAnalayData;
   /**
    * Prototypes given to the reader for tags 0 and 1. The array's single element sets the entry
    * type, and both prototypes are shared by all instances.
    */
   static HStockUnique cache_stStock = new HStockUnique();
   static HAnalyData[] cache_vAnalayData = new HAnalyData[] {new HAnalyData()};

   public HStockAnalyData() {
      this.stStock = null;
      this.vAnalayData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stStock = (HStockUnique) reader.readStruct(cache_stStock, 0, false);
      this.vAnalayData = reader.readArray(cache_vAnalayData, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stStock) {
         writer.writeStruct(this.stStock, 0);
      }
      if (null != this.vAnalayData) {
         writer.writeArray(this.vAnalayData, 1);
      }
      writer.endWrite();
   }
}
