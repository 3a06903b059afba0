/*
 * Holds an answer of an FCaUnuActData array at tag 0 and an int eCurrStatus at tag 1, read and
 * written in that order. The array is written only when it is not null and the status always, so a
 * status can travel without any array. readArray receives the static one-element sample as its
 * first argument.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FCaUnuActTypeDataRsq extends JceStruct {
   public FCaUnuActData[] vecCaUnuAct;
   public int eCurrStatus;
   static FCaUnuActData[] cache_vecCaUnuAct = new FCaUnuActData[] {new FCaUnuActData()};

   public FCaUnuActTypeDataRsq() {
      this.vecCaUnuAct = null;
      this.eCurrStatus = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecCaUnuAct = reader.readArray(cache_vecCaUnuAct, 0, false);
      this.eCurrStatus = reader.readInt(this.eCurrStatus, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecCaUnuAct) {
         writer.writeArray(this.vecCaUnuAct, 0);
      }
      writer.writeInt(this.eCurrStatus, 1);
      writer.endWrite();
   }
}
