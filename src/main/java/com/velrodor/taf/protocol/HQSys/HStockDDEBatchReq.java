/*
 * Request with a HeaderInfo at tag 0 and an array of HStockUnique at tag 1, the same layout as
 * HStockBaseInfoReq. Both fields start null, and writeTo omits any that stays null, so a
 * default-built request writes no tags at all.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HStockDDEBatchReq extends JceStruct {
   public HeaderInfo stHeader;
   public HStockUnique[] vStock;
   /**
    * Static prototypes passed to the reader for tags 0 and 1, shared by all instances; the array's
    * lone element sets the entry type.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static HStockUnique[] cache_vStock = new HStockUnique[] {new HStockUnique()};

   public HStockDDEBatchReq() {
      this.stHeader = null;
      this.vStock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.vStock = reader.readArray(cache_vStock, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.vStock) {
         writer.writeArray(this.vStock, 1);
      }
      writer.endWrite();
   }
}
