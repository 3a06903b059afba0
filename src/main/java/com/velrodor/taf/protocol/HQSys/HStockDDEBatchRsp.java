/*
 * Wraps one array of HDDERank at tag 0, read by readFrom and written by writeTo only when
 * non-null. A zero-length array is still written, while null leaves the tag out.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HStockDDEBatchRsp extends JceStruct {
   public HDDERank[] vStockDDE;
   /**
    * The one element tells the reader which type to build for each entry.
    */
   static HDDERank[] cache_vStockDDE = new HDDERank[] {new HDDERank()};

   public HStockDDEBatchRsp() {
      this.vStockDDE = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vStockDDE = reader.readArray(cache_vStockDDE, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vStockDDE) {
         writer.writeArray(this.vStockDDE, 0);
      }
      writer.endWrite();
   }
}
