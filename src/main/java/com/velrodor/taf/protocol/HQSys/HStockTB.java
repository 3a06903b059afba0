/*
 * Encodes eight small status values, seven shorts and one byte, at JCE tags 0–7, with nothing
 * optional: writeTo always emits all eight and readFrom reads them back in the same order. The
 * byte cDiffRight at tag 6 is the only non-short, so its readByte and writeByte pair must not be
 * swapped for the short calls around it. The precision flag from endRead is replayed at
 * startWrite, and HStockHq holds this struct at tag 17.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 7 in declaration order; every tag is read as optional.
 */
public final class HStockTB extends JceStruct {
   public short shtZRType;
   public short shtZRStatus;
   public short shtFC;
   public short shtType;
   public short shtTpStatus;
   public short shtCQCXStatus;
   public byte cDiffRight;
   public short shtMarketMakeCount;

   /**
    * A new object encodes all eight tags as zeros, since none of the fields can be null.
    */
   public HStockTB() {
      this.shtZRType = (short) 0;
      this.shtZRStatus = (short) 0;
      this.shtFC = (short) 0;
      this.shtType = (short) 0;
      this.shtTpStatus = (short) 0;
      this.shtCQCXStatus = (short) 0;
      this.cDiffRight = (byte) 0;
      this.shtMarketMakeCount = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtZRType = reader.readShort(this.shtZRType, 0, false);
      this.shtZRStatus = reader.readShort(this.shtZRStatus, 1, false);
      this.shtFC = reader.readShort(this.shtFC, 2, false);
      this.shtType = reader.readShort(this.shtType, 3, false);
      this.shtTpStatus = reader.readShort(this.shtTpStatus, 4, false);
      this.shtCQCXStatus = reader.readShort(this.shtCQCXStatus, 5, false);
      this.cDiffRight = reader.readByte(this.cDiffRight, 6, false);
      this.shtMarketMakeCount = reader.readShort(this.shtMarketMakeCount, 7, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtZRType, 0);
      writer.writeShort(this.shtZRStatus, 1);
      writer.writeShort(this.shtFC, 2);
      writer.writeShort(this.shtType, 3);
      writer.writeShort(this.shtTpStatus, 4);
      writer.writeShort(this.shtCQCXStatus, 5);
      writer.writeByte(this.cDiffRight, 6);
      writer.writeShort(this.shtMarketMakeCount, 7);
      writer.endWrite();
   }
}
