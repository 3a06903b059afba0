/*
 * Request holding a header and three int selectors: eRankType, eStockType and the count iNum. Only
 * the header can be left out on write, when null. The three ints go out on every call, so an iNum
 * of 0 is sent as 0 rather than omitted.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HMFRankSimReq extends JceStruct {
   public HeaderInfo stHeader;
   public int eRankType;
   public int eStockType;
   public int iNum;
   /**
    * Prototype shared by every instance and passed to readStruct for tag 0. The decoded header
    * comes back as the call's result and is stored in stHeader, not in this field.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public HMFRankSimReq() {
      this.stHeader = null;
      this.eRankType = 0;
      this.eStockType = 0;
      this.iNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.eRankType = reader.readInt(this.eRankType, 1, false);
      this.eStockType = reader.readInt(this.eStockType, 2, false);
      this.iNum = reader.readInt(this.iNum, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.eRankType, 1);
      writer.writeInt(this.eStockType, 2);
      writer.writeInt(this.iNum, 3);
      writer.endWrite();
   }
}
