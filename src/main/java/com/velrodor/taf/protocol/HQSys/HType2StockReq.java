/*
 * Request at JCE tags 0 to 9 with a header, four ints for position, column, sort and count, an int
 * array vCategory, an HMarketTypeData array, two more ints and a byte array vBitmap. writeTo
 * writes each of the four reference fields only when it is non-null, and always writes the six
 * ints. Static one-element templates give the reader each array's element type.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 9 in declaration order; every tag is read as optional.
 */
public final class HType2StockReq extends JceStruct {
   public HeaderInfo stHeader;
   public int iStartPos;
   public int eColumn;
   public int eSort;
   public int iWantNum;
   public int[] vCategory;
   public HMarketTypeData[] vMarketType;
   public int eHqData;
   public int ePushFlag;
   public byte[] vBitmap;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static int[] cache_vCategory = new int[] {0};
   static HMarketTypeData[] cache_vMarketType = new HMarketTypeData[] {new HMarketTypeData()};
   static byte[] cache_vBitmap = new byte[] {(byte) 0};

   public HType2StockReq() {
      this.stHeader = null;
      this.iStartPos = 0;
      this.eColumn = 0;
      this.eSort = 0;
      this.iWantNum = 0;
      this.vCategory = null;
      this.vMarketType = null;
      this.eHqData = 0;
      this.ePushFlag = 0;
      this.vBitmap = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.iStartPos = reader.readInt(this.iStartPos, 1, false);
      this.eColumn = reader.readInt(this.eColumn, 2, false);
      this.eSort = reader.readInt(this.eSort, 3, false);
      this.iWantNum = reader.readInt(this.iWantNum, 4, false);
      // Primitive arrays use dedicated readers, readIntArray here and readBytes at tag 9, each
      // given its matching one-element template.
      this.vCategory = reader.readIntArray(cache_vCategory, 5, false);
      this.vMarketType = reader.readArray(cache_vMarketType, 6, false);
      this.eHqData = reader.readInt(this.eHqData, 7, false);
      this.ePushFlag = reader.readInt(this.ePushFlag, 8, false);
      this.vBitmap = reader.readBytes(cache_vBitmap, 9, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.iStartPos, 1);
      writer.writeInt(this.eColumn, 2);
      writer.writeInt(this.eSort, 3);
      writer.writeInt(this.iWantNum, 4);
      if (null != this.vCategory) {
         // vCategory goes out through the overloaded write(int[], tag) rather than a named writer,
         // and readIntArray reads it back at tag 5.
         writer.write(this.vCategory, 5);
      }
      if (null != this.vMarketType) {
         writer.writeArray(this.vMarketType, 6);
      }
      // The ints at tags 7 and 8 come after the two arrays, so fields are written in tag order,
      // not grouped by kind.
      writer.writeInt(this.eHqData, 7);
      writer.writeInt(this.ePushFlag, 8);
      if (null != this.vBitmap) {
         writer.writeBytes(this.vBitmap, 9);
      }
      writer.endWrite();
   }
}
