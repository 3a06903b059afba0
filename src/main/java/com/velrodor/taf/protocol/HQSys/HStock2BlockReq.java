/*
 * Request of eight fields at tags 0 to 7: a HeaderInfo, a stock code string, five int settings and
 * a byte array. readFrom and writeTo walk the tags in the same ascending order. writeTo omits tags
 * 0, 1 and 7 when their references are null and always writes the five ints.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 7 in declaration order; every tag is read as optional.
 */
public final class HStock2BlockReq extends JceStruct {
   public HeaderInfo stHeader;
   public String sStockCode;
   public int eColumn;
   public int eSort;
   public int iWantNum;
   public int eHqData;
   public int ePushFlag;
   public byte[] vBitmap;
   /**
    * Static prototypes passed to the reader for tags 0 and 7; they are shared by every instance.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static byte[] cache_vBitmap = new byte[] {(byte) 0};

   public HStock2BlockReq() {
      this.stHeader = null;
      this.sStockCode = "";
      this.eColumn = 0;
      this.eSort = 0;
      this.iWantNum = 0;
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
      this.sStockCode = reader.readString(1, false);
      // Each int read passes the field's current value along with its tag; on a new object that
      // value is the constructor's 0.
      this.eColumn = reader.readInt(this.eColumn, 2, false);
      this.eSort = reader.readInt(this.eSort, 3, false);
      this.iWantNum = reader.readInt(this.iWantNum, 4, false);
      this.eHqData = reader.readInt(this.eHqData, 5, false);
      this.ePushFlag = reader.readInt(this.ePushFlag, 6, false);
      this.vBitmap = reader.readBytes(cache_vBitmap, 7, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.sStockCode) {
         writer.writeString(this.sStockCode, 1);
      }
      writer.writeInt(this.eColumn, 2);
      writer.writeInt(this.eSort, 3);
      writer.writeInt(this.iWantNum, 4);
      writer.writeInt(this.eHqData, 5);
      writer.writeInt(this.ePushFlag, 6);
      // vBitmap starts null, so a freshly built request writes nothing at tag 7 unless a bitmap is
      // assigned. Tag 0 is likewise absent until stHeader is set, while tag 1 is written because
      // sCode starts as an empty string.
      if (null != this.vBitmap) {
         writer.writeBytes(this.vBitmap, 7);
      }
      writer.endWrite();
   }
}
