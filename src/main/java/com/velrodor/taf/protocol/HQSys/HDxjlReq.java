/*
 * Request record with a header, an int, a boolean and three arrays at tags 0 to 5: an array of
 * shorts, an array of HStockUnique records and another array of shorts. readFrom decodes the
 * arrays against one-element templates and stores the precision from endRead. writeTo reuses that
 * precision and always writes the int and the boolean. It skips the header and each of the three
 * arrays when they are null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class HDxjlReq extends JceStruct {
   public HeaderInfo stHeader;
   public int iNumEx;
   public boolean IncreaseMode;
   public short[] vMarket;
   public HStockUnique[] vStock;
   public short[] vType;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   /**
    * The one-element arrays give the reader the element type of tags 3, 4 and 5, and their
    * contents are never read here.
    */
   static short[] cache_vMarket = new short[] {(short) 0};
   static HStockUnique[] cache_vStock = new HStockUnique[] {new HStockUnique()};
   static short[] cache_vType = new short[] {(short) 0};

   public HDxjlReq() {
      this.stHeader = null;
      this.iNumEx = 0;
      this.IncreaseMode = false;
      this.vMarket = null;
      this.vStock = null;
      this.vType = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.iNumEx = reader.readInt(this.iNumEx, 1, false);
      // The boolean's current value, false from the constructor, is passed as its default.
      this.IncreaseMode = reader.readBoolean(this.IncreaseMode, 2, false);
      this.vMarket = reader.readShortArray(cache_vMarket, 3, false);
      this.vStock = reader.readArray(cache_vStock, 4, false);
      this.vType = reader.readShortArray(cache_vType, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.iNumEx, 1);
      writer.writeBoolean(this.IncreaseMode, 2);
      // The short arrays at tags 3 and 5 are written with the general write call, and readFrom
      // reads them back with readShortArray.
      if (null != this.vMarket) {
         writer.write(this.vMarket, 3);
      }
      if (null != this.vStock) {
         writer.writeArray(this.vStock, 4);
      }
      if (null != this.vType) {
         writer.write(this.vType, 5);
      }
      writer.endWrite();
   }
}
