/*
 * Response wrapping one FUltraShorttermStkPool struct at tag 0. readFrom casts the result of
 * readStruct, given the static template, to FUltraShorttermStkPool. writeTo skips the struct when
 * it is null and puts the write between startWrite and endWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FUltraShortTermStkRsp extends JceStruct {
   public FUltraShorttermStkPool stUltraStkPool;
   /**
    * Template instance shared by every FUltraShortTermStkRsp and passed to readStruct for tag 0.
    */
   static FUltraShorttermStkPool cache_stUltraStkPool = new FUltraShorttermStkPool();

   public FUltraShortTermStkRsp() {
      this.stUltraStkPool = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stUltraStkPool = (FUltraShorttermStkPool) reader.readStruct(cache_stUltraStkPool, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stUltraStkPool) {
         writer.writeStruct(this.stUltraStkPool, 0);
      }
      writer.endWrite();
   }
}
