/*
 * Wraps one array of HStockHq at tag 0. readFrom fills vBlock from the stream and writeTo emits it
 * only when non-null, so an object that was never filled writes no fields.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HStock2BlockRsp extends JceStruct {
   public HStockHq[] vBlock;
   /**
    * Its single element tells the reader which type to build for each array entry.
    */
   static HStockHq[] cache_vBlock = new HStockHq[] {new HStockHq()};

   public HStock2BlockRsp() {
      this.vBlock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vBlock = reader.readArray(cache_vBlock, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vBlock) {
         writer.writeArray(this.vBlock, 0);
      }
      writer.endWrite();
   }
}
