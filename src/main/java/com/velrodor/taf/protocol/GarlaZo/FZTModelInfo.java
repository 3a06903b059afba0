/*
 * One entry of FZTModelStockRsp, with an FSimpleZTStockInfo at tag 0 and an FZTModelBlkInfo at tag
 * 1. The tag 1 value is itself a struct holding a StockInfo and an FSimpleZTStockInfo array, so
 * the encoding nests three levels deep.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FZTModelInfo extends JceStruct {
   public FSimpleZTStockInfo stkInfo;
   public FZTModelBlkInfo modelInfo;
   static FSimpleZTStockInfo cache_stkInfo = new FSimpleZTStockInfo();
   static FZTModelBlkInfo cache_modelInfo = new FZTModelBlkInfo();

   public FZTModelInfo() {
      this.stkInfo = null;
      this.modelInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stkInfo = (FSimpleZTStockInfo) reader.readStruct(cache_stkInfo, 0, false);
      this.modelInfo = (FZTModelBlkInfo) reader.readStruct(cache_modelInfo, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Either struct may be null, and each is written only when set, so the two can be encoded
      // independently of each other.
      if (null != this.stkInfo) {
         writer.writeStruct(this.stkInfo, 0);
      }
      if (null != this.modelInfo) {
         writer.writeStruct(this.modelInfo, 1);
      }
      writer.endWrite();
   }
}
