/*
 * Wraps an array of SIndexDataNew rows with three stock counts. readFrom reads the array through
 * cache_vData and then the three ints at tags 1 to 3, and writeTo mirrors that order, leaving tag
 * 0 out while vData is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class SIndexNew extends JceStruct {
   public SIndexDataNew[] vData;
   public int iInStkNum;
   public int iOutStkNum;
   public int iTotalStkNum;
   /**
    * One-element array passed to readArray so it knows that tag 0 holds SIndexDataNew elements.
    */
   static SIndexDataNew[] cache_vData = new SIndexDataNew[] {new SIndexDataNew()};

   public SIndexNew() {
      this.vData = null;
      this.iInStkNum = 0;
      this.iOutStkNum = 0;
      this.iTotalStkNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vData = reader.readArray(cache_vData, 0, false);
      this.iInStkNum = reader.readInt(this.iInStkNum, 1, false);
      this.iOutStkNum = reader.readInt(this.iOutStkNum, 2, false);
      this.iTotalStkNum = reader.readInt(this.iTotalStkNum, 3, false);
      // The result of endRead becomes the precision that writeTo passes to startWrite, so a struct
      // that is read and then written again carries the same value.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vData) {
         writer.writeArray(this.vData, 0);
      }
      writer.writeInt(this.iInStkNum, 1);
      writer.writeInt(this.iOutStkNum, 2);
      writer.writeInt(this.iTotalStkNum, 3);
      writer.endWrite();
   }
}
