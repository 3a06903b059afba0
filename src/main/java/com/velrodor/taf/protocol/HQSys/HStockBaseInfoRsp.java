/*
 * Returns an array of HStockBaseInfo at tag 0, which starts null. writeTo leaves tag 0 out only
 * when the array is null; a zero-length array is non-null and is still written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HStockBaseInfoRsp extends JceStruct {
   public HStockBaseInfo[] vStockInfo;
   /**
    * Single-element prototype naming the entry type for tag 0; shared by all instances.
    */
   static HStockBaseInfo[] cache_vStockInfo = new HStockBaseInfo[] {new HStockBaseInfo()};

   public HStockBaseInfoRsp() {
      this.vStockInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vStockInfo = reader.readArray(cache_vStockInfo, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vStockInfo) {
         writer.writeArray(this.vStockInfo, 0);
      }
      writer.endWrite();
   }
}
