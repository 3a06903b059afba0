/*
 * Request at JCE tags 0 to 9 with a header, seven ints from eBussType to ePushFlag, a short array
 * vType and a byte array vBitmap. Compared with HType2StockReq it adds eBussType at tag 1 and has
 * vType in place of the category and market arrays. Fields with the same names therefore sit at
 * different tags in the two types: iStartPos is at 2 here and at 1 there.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 9 in declaration order; every tag is read as optional.
 */
public final class HType2StockSimpleReq extends JceStruct {
   public HeaderInfo stHeader;
   public int eBussType;
   public int iStartPos;
   public int eColumn;
   public int eSort;
   public int iWantNum;
   public int eHqData;
   public int ePushFlag;
   public short[] vType;
   public byte[] vBitmap;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static short[] cache_vType = new short[] {(short) 0};
   static byte[] cache_vBitmap = new byte[] {(byte) 0};

   public HType2StockSimpleReq() {
      this.stHeader = null;
      this.eBussType = 0;
      this.iStartPos = 0;
      this.eColumn = 0;
      this.eSort = 0;
      this.iWantNum = 0;
      this.eHqData = 0;
      this.ePushFlag = 0;
      this.vType = null;
      this.vBitmap = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.eBussType = reader.readInt(this.eBussType, 1, false);
      this.iStartPos = reader.readInt(this.iStartPos, 2, false);
      this.eColumn = reader.readInt(this.eColumn, 3, false);
      this.eSort = reader.readInt(this.eSort, 4, false);
      this.iWantNum = reader.readInt(this.iWantNum, 5, false);
      this.eHqData = reader.readInt(this.eHqData, 6, false);
      this.ePushFlag = reader.readInt(this.ePushFlag, 7, false);
      // readShortArray and readBytes each take the static one-element template that matches their
      // array type.
      this.vType = reader.readShortArray(cache_vType, 8, false);
      this.vBitmap = reader.readBytes(cache_vBitmap, 9, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      // The seven ints are written on every call, so a zero eBussType or iWantNum still reaches
      // the receiver as tag 1 or tag 5.
      writer.writeInt(this.eBussType, 1);
      writer.writeInt(this.iStartPos, 2);
      writer.writeInt(this.eColumn, 3);
      writer.writeInt(this.eSort, 4);
      writer.writeInt(this.iWantNum, 5);
      writer.writeInt(this.eHqData, 6);
      writer.writeInt(this.ePushFlag, 7);
      if (null != this.vType) {
         // vType is written by the overloaded write(short[], tag) and read back by readShortArray
         // at tag 8.
         writer.write(this.vType, 8);
      }
      if (null != this.vBitmap) {
         writer.writeBytes(this.vBitmap, 9);
      }
      writer.endWrite();
   }
}
