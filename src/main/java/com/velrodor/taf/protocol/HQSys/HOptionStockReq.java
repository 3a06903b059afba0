/*
 * Builds a request of nine fields for the tagged stream: a HeaderInfo struct, five ints, two
 * Strings and a byte array. readFrom decodes the struct and the byte array with the static
 * cache_stHeader and cache_vBitmap instances as templates, and reads the rest by tag alone.
 * writeTo follows the same tag order, writing the ints always and the struct, Strings and byte
 * array only when they are non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 8 in declaration order; every tag is read as optional.
 */
public final class HOptionStockReq extends JceStruct {
   public HeaderInfo stHeader;
   public int eHqData;
   public int usUnderlyingMarket;
   public String sUnderlyingCode;
   public int iWantNum;
   public int eColumn;
   public int eSort;
   public String sContractType;
   public byte[] vBitmap;
   /**
    * These fields are static, so one template instance is shared by every HOptionStockReq and
    * passed to each readStruct call.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static byte[] cache_vBitmap = new byte[] {(byte) 0};

   /**
    * stHeader and vBitmap start null while the Strings start empty, so a fresh request writes tags
    * 1 to 7 and omits tags 0 and 8.
    */
   public HOptionStockReq() {
      this.stHeader = null;
      this.eHqData = 0;
      this.usUnderlyingMarket = 0;
      this.sUnderlyingCode = "";
      this.iWantNum = 0;
      this.eColumn = 0;
      this.eSort = 0;
      this.sContractType = "";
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
      this.usUnderlyingMarket = reader.readInt(this.usUnderlyingMarket, 2, false);
      this.sUnderlyingCode = reader.readString(3, false);
      this.iWantNum = reader.readInt(this.iWantNum, 4, false);
      this.eColumn = reader.readInt(this.eColumn, 5, false);
      this.eSort = reader.readInt(this.eSort, 6, false);
      this.sContractType = reader.readString(7, false);
      // vBitmap is replaced by whatever readBytes returns, with the one-byte cache_vBitmap given
      // as the template.
      this.vBitmap = reader.readBytes(cache_vBitmap, 8, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.eHqData, 1);
      writer.writeInt(this.usUnderlyingMarket, 2);
      if (null != this.sUnderlyingCode) {
         writer.writeString(this.sUnderlyingCode, 3);
      }
      writer.writeInt(this.iWantNum, 4);
      writer.writeInt(this.eColumn, 5);
      writer.writeInt(this.eSort, 6);
      if (null != this.sContractType) {
         writer.writeString(this.sContractType, 7);
      }
      if (null != this.vBitmap) {
         writer.writeBytes(this.vBitmap, 8);
      }
      writer.endWrite();
   }
}
