/*
 * Holds one block record of six tagged fields at tags 0 to 5: an FBlockSimpleInfo struct, a
 * double, a string, two ints and an int array. readFrom and writeTo visit them in that order. The
 * double and both ints are always written, and the three reference fields only when they are not
 * null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class FBlockBasicInfo extends JceStruct {
   public FBlockSimpleInfo blk;
   public double dChgRatio;
   public String sDriveEvent;
   public int iTotalNum;
   public int iWxNum;
   public int[] vecZDFenBuFiltSTNew;
   static FBlockSimpleInfo cache_blk = new FBlockSimpleInfo();
   static int[] cache_vecZDFenBuFiltSTNew = new int[] {0};

   public FBlockBasicInfo() {
      this.blk = null;
      this.dChgRatio = 0.0d;
      // Starts as the empty string rather than null, so a fresh record writes tag 2, while the
      // other two references start null and are skipped.
      this.sDriveEvent = "";
      this.iTotalNum = 0;
      this.iWxNum = 0;
      this.vecZDFenBuFiltSTNew = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.blk = (FBlockSimpleInfo) reader.readStruct(cache_blk, 0, false);
      this.dChgRatio = reader.readDouble(this.dChgRatio, 1, false);
      // readString gets no fallback argument, so the constructor's empty string is not handed to
      // the reader.
      this.sDriveEvent = reader.readString(2, false);
      this.iTotalNum = reader.readInt(this.iTotalNum, 3, false);
      this.iWxNum = reader.readInt(this.iWxNum, 4, false);
      this.vecZDFenBuFiltSTNew = reader.readIntArray(cache_vecZDFenBuFiltSTNew, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.blk) {
         writer.writeStruct(this.blk, 0);
      }
      writer.writeDouble(this.dChgRatio, 1);
      if (null != this.sDriveEvent) {
         writer.writeString(this.sDriveEvent, 2);
      }
      writer.writeInt(this.iTotalNum, 3);
      writer.writeInt(this.iWxNum, 4);
      if (null != this.vecZDFenBuFiltSTNew) {
         writer.write(this.vecZDFenBuFiltSTNew, 5);
      }
      writer.endWrite();
   }
}
