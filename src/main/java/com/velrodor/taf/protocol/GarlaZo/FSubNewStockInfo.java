/*
 * Pairs one FMDaySubNewStockInfo at tag 0 with an array of FBlockSimpleInfo at tag 1, and serves
 * as the element type of FSubNewStockRsp.vecStk. Both fields start null and each is written only
 * when set, so either one may be absent on the wire independently of the other.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FSubNewStockInfo extends JceStruct {
   public FMDaySubNewStockInfo stkInfo;
   public FBlockSimpleInfo[] vecBlk;
   /**
    * Static templates for readStruct and readArray, one per field and shared by all instances.
    */
   static FMDaySubNewStockInfo cache_stkInfo = new FMDaySubNewStockInfo();
   static FBlockSimpleInfo[] cache_vecBlk = new FBlockSimpleInfo[] {new FBlockSimpleInfo()};

   public FSubNewStockInfo() {
      this.stkInfo = null;
      this.vecBlk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stkInfo = (FMDaySubNewStockInfo) reader.readStruct(cache_stkInfo, 0, false);
      this.vecBlk = reader.readArray(cache_vecBlk, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stkInfo) {
         writer.writeStruct(this.stkInfo, 0);
      }
      if (null != this.vecBlk) {
         writer.writeArray(this.vecBlk, 1);
      }
      writer.endWrite();
   }
}
