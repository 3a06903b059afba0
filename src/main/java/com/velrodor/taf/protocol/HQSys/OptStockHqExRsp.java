/*
 * Wraps an array of OptStockHqEx rows at tag 0; it is read against a shared one-element sample
 * array and written only when the array is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class OptStockHqExRsp extends JceStruct {
   public OptStockHqEx[] vOptStockHqEx;
   static OptStockHqEx[] cache_vOptStockHqEx = new OptStockHqEx[] {new OptStockHqEx()};

   /**
    * A fresh response has no array, so its writeTo emits no tag 0.
    */
   public OptStockHqExRsp() {
      this.vOptStockHqEx = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vOptStockHqEx = reader.readArray(cache_vOptStockHqEx, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vOptStockHqEx) {
         writer.writeArray(this.vOptStockHqEx, 0);
      }
      writer.endWrite();
   }
}
