/*
 * Holds one value of the map in FBlockClassifyLYB at tags 0 to 6: a block struct, an int, a
 * double, a stock struct, a double, an FLYBInfo struct and a double. readFrom reads the tags in
 * ascending order and writeTo writes them in the same order, passing the precision flag from one
 * to the other.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 6 in declaration order; every tag is read as optional.
 */
public final class FBlockLYBInfo extends JceStruct {
   public FBlockSimpleInfo blk;
   public int iBlkZTNum;
   public double dBlkChgRatio;
   public StkSimpInfo stk;
   public double dChgRatio;
   public FLYBInfo blkLYB;
   public double dHot;
   /**
    * Three static samples, one per struct field, are handed to readStruct, and each result is cast
    * back to the field's type.
    */
   static FBlockSimpleInfo cache_blk = new FBlockSimpleInfo();
   static StkSimpInfo cache_stk = new StkSimpInfo();
   static FLYBInfo cache_blkLYB = new FLYBInfo();

   public FBlockLYBInfo() {
      this.blk = null;
      this.iBlkZTNum = 0;
      this.dBlkChgRatio = 0.0d;
      this.stk = null;
      this.dChgRatio = 0.0d;
      this.blkLYB = null;
      this.dHot = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.blk = (FBlockSimpleInfo) reader.readStruct(cache_blk, 0, false);
      this.iBlkZTNum = reader.readInt(this.iBlkZTNum, 1, false);
      this.dBlkChgRatio = reader.readDouble(this.dBlkChgRatio, 2, false);
      this.stk = (StkSimpInfo) reader.readStruct(cache_stk, 3, false);
      this.dChgRatio = reader.readDouble(this.dChgRatio, 4, false);
      this.blkLYB = (FLYBInfo) reader.readStruct(cache_blkLYB, 5, false);
      this.dHot = reader.readDouble(this.dHot, 6, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each of the three struct fields is skipped when null, while the int and the three doubles
      // are always written, as 0 or 0.0 unless set.
      if (null != this.blk) {
         writer.writeStruct(this.blk, 0);
      }
      writer.writeInt(this.iBlkZTNum, 1);
      writer.writeDouble(this.dBlkChgRatio, 2);
      if (null != this.stk) {
         writer.writeStruct(this.stk, 3);
      }
      writer.writeDouble(this.dChgRatio, 4);
      if (null != this.blkLYB) {
         writer.writeStruct(this.blkLYB, 5);
      }
      writer.writeDouble(this.dHot, 6);
      writer.endWrite();
   }
}
