/*
 * Holds an array of FBlkStormEyeSimpleInfo at tag 0 and an int trade date at tag 1, read and
 * written in that order. The array is written only when it is not null and the trade date always,
 * so a list with no array still carries its date.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FBlkStormEyeSimpleInfoList extends JceStruct {
   public FBlkStormEyeSimpleInfo[] vecBlk;
   public int tradeDate;
   /**
    * One-element sample array given to readArray as its first argument; the decoded array is what
    * gets stored in vecBlk.
    */
   static FBlkStormEyeSimpleInfo[] cache_vecBlk = new FBlkStormEyeSimpleInfo[] {new FBlkStormEyeSimpleInfo()};

   public FBlkStormEyeSimpleInfoList() {
      this.vecBlk = null;
      this.tradeDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecBlk = reader.readArray(cache_vecBlk, 0, false);
      this.tradeDate = reader.readInt(this.tradeDate, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecBlk) {
         writer.writeArray(this.vecBlk, 0);
      }
      writer.writeInt(this.tradeDate, 1);
      writer.endWrite();
   }
}
