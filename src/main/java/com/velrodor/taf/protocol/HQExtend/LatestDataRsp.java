/*
 * Wraps an optional array of LatestData at tag 0, reading it into vData and writing it back only
 * when it is non-null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class LatestDataRsp extends JceStruct {
   public LatestData[] vData;
   /**
    * A shared one-element template that tells the reader which element type to build for tag 0.
    */
   static LatestData[] cache_vData = new LatestData[] {new LatestData()};

   public LatestDataRsp() {
      this.vData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vData = reader.readArray(cache_vData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // With a null array nothing is written, so tag 0 is absent from the output.
      if (null != this.vData) {
         writer.writeArray(this.vData, 0);
      }
      writer.endWrite();
   }
}
