/*
 * Frames a quote request as JCE tags 0–4: a header struct, two int fields, an array of
 * HStockUnique stock keys and a byte array. readFrom and writeTo run through the tags in the same
 * order. The two ints are always written and the header, stock array and byte array only when
 * non-null, with the precision flag carried from endRead to startWrite.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class HStockHqReq extends JceStruct {
   public HeaderInfo stHeader;
   public int eHqData;
   public int ePushFlag;
   public HStockUnique[] vStock;
   public byte[] vBitmap;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   /**
    * One-element templates shared by all instances; the stock template holds a default
    * HStockUnique, and readArray's result is assigned as HStockUnique[].
    */
   static HStockUnique[] cache_vStock = new HStockUnique[] {new HStockUnique()};
   static byte[] cache_vBitmap = new byte[] {(byte) 0};

   public HStockHqReq() {
      this.stHeader = null;
      this.eHqData = 0;
      this.ePushFlag = 0;
      // Both arrays start null, so a new request encodes only tags 1 and 2.
      this.vStock = null;
      this.vBitmap = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.eHqData = reader.readInt(this.eHqData, 1, false);
      this.ePushFlag = reader.readInt(this.ePushFlag, 2, false);
      this.vStock = reader.readArray(cache_vStock, 3, false);
      this.vBitmap = reader.readBytes(cache_vBitmap, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.eHqData, 1);
      writer.writeInt(this.ePushFlag, 2);
      if (null != this.vStock) {
         writer.writeArray(this.vStock, 3);
      }
      if (null != this.vBitmap) {
         writer.writeBytes(this.vBitmap, 4);
      }
      writer.endWrite();
   }
}
