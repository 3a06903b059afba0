/*
 * Holds an array of HOptionBaseInfo records at tag 0. readFrom fills vBaseInfo through readArray,
 * given the one-element cache_vBaseInfo so the reader has an element instance to go by, and
 * writeTo emits the array only when it is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HOptionBaseInfoRsp extends JceStruct {
   public HOptionBaseInfo[] vBaseInfo;
   static HOptionBaseInfo[] cache_vBaseInfo = new HOptionBaseInfo[] {new HOptionBaseInfo()};

   /**
    * vBaseInfo starts null, so nothing is written at tag 0 until an array is assigned.
    */
   public HOptionBaseInfoRsp() {
      this.vBaseInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vBaseInfo = reader.readArray(cache_vBaseInfo, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vBaseInfo) {
         writer.writeArray(this.vBaseInfo, 0);
      }
      writer.endWrite();
   }
}
