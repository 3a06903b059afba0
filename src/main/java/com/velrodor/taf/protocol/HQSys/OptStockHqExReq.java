/*
 * Bundles a header struct, an array of stock identifiers, three ints, two booleans and a short at
 * tags 0 to 7. readFrom and writeTo use matching tags in the same order. The header and stock
 * array are written only when non-null. The other six fields are always written, so false and 0
 * still appear in the stream.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 7 in declaration order; every tag is read as optional.
 */
public final class OptStockHqExReq extends JceStruct {
   public HeaderInfo stHeader;
   public HStockUnique[] vStock;
   public int ePushFlag;
   public int iDelayFlag;
   public boolean bAuction;
   public boolean bRtMin;
   public int iStartPos;
   public short shtType;
   /**
    * Shared static samples handed to readStruct and readArray, giving the reader concrete types
    * for tags 0 and 1.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static HStockUnique[] cache_vStock = new HStockUnique[] {new HStockUnique()};

   /**
    * The header and stock array start null, so a default request writes only tags 2 to 7.
    */
   public OptStockHqExReq() {
      this.stHeader = null;
      this.vStock = null;
      this.ePushFlag = 0;
      this.iDelayFlag = 0;
      this.bAuction = false;
      this.bRtMin = false;
      this.iStartPos = 0;
      this.shtType = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.vStock = reader.readArray(cache_vStock, 1, false);
      this.ePushFlag = reader.readInt(this.ePushFlag, 2, false);
      this.iDelayFlag = reader.readInt(this.iDelayFlag, 3, false);
      this.bAuction = reader.readBoolean(this.bAuction, 4, false);
      this.bRtMin = reader.readBoolean(this.bRtMin, 5, false);
      this.iStartPos = reader.readInt(this.iStartPos, 6, false);
      this.shtType = reader.readShort(this.shtType, 7, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      // A null stock array is skipped rather than written as an empty array, so tag 1 is then
      // absent from the output.
      if (null != this.vStock) {
         writer.writeArray(this.vStock, 1);
      }
      writer.writeInt(this.ePushFlag, 2);
      writer.writeInt(this.iDelayFlag, 3);
      writer.writeBoolean(this.bAuction, 4);
      writer.writeBoolean(this.bRtMin, 5);
      writer.writeInt(this.iStartPos, 6);
      writer.writeShort(this.shtType, 7);
      writer.endWrite();
   }
}
