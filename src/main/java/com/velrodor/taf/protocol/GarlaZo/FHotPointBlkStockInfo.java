/*
 * Pairs an FSimpleZTStockInfo at tag 0 with an int iDragonHeadIdx at tag 1. It is the element type
 * of vecStk in FHotPointBlkRspInfo.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FHotPointBlkStockInfo extends JceStruct {
   public FSimpleZTStockInfo stkInfo;
   public int iDragonHeadIdx;
   /**
    * A static template for the tag-0 readStruct, shared by every instance.
    */
   static FSimpleZTStockInfo cache_stkInfo = new FSimpleZTStockInfo();

   public FHotPointBlkStockInfo() {
      this.stkInfo = null;
      this.iDragonHeadIdx = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The struct is read before the int, matching the order writeTo uses.
      this.stkInfo = (FSimpleZTStockInfo) reader.readStruct(cache_stkInfo, 0, false);
      this.iDragonHeadIdx = reader.readInt(this.iDragonHeadIdx, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stkInfo) {
         writer.writeStruct(this.stkInfo, 0);
      }
      // Written unconditionally, so 0 appears in the output whenever the field was never set.
      writer.writeInt(this.iDragonHeadIdx, 1);
      writer.endWrite();
   }
}
