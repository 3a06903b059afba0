/*
 * Request record with a header, four ints and a byte bitmap at tags 0 to 5. Both methods take the
 * tags in the same order and share _jce_double_precision_: readFrom stores what endRead returns,
 * and writeTo passes it to startWrite. The header and bitmap templates are created once for the
 * class.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class HCustomType2StockReq extends JceStruct {
   public HeaderInfo stHeader;
   public int iType;
   public int iStartPos;
   public int eHqData;
   public int iWantNum;
   public byte[] vBitmap;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   /**
    * A one-byte array is enough to tell the reader that tag 5 holds a byte array.
    */
   static byte[] cache_vBitmap = new byte[] {(byte) 0};

   public HCustomType2StockReq() {
      this.stHeader = null;
      this.iType = 0;
      this.iStartPos = 0;
      this.eHqData = 0;
      this.iWantNum = 0;
      this.vBitmap = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.iType = reader.readInt(this.iType, 1, false);
      this.iStartPos = reader.readInt(this.iStartPos, 2, false);
      this.eHqData = reader.readInt(this.eHqData, 3, false);
      this.iWantNum = reader.readInt(this.iWantNum, 4, false);
      this.vBitmap = reader.readBytes(cache_vBitmap, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   /**
    * The four ints are written on every call, zero included. A null header or bitmap leaves out
    * tag 0 or tag 5, so a fresh instance writes only tags 1 to 4.
    */
   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.iType, 1);
      writer.writeInt(this.iStartPos, 2);
      writer.writeInt(this.eHqData, 3);
      writer.writeInt(this.iWantNum, 4);
      if (null != this.vBitmap) {
         writer.writeBytes(this.vBitmap, 5);
      }
      writer.endWrite();
   }
}
