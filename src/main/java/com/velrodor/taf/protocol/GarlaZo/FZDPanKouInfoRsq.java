/*
 * Response body with a single field, an FZDPanKouInfo array at tag 0. readFrom decodes it through
 * the static one-element template, and writeTo writes it only when it is not null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FZDPanKouInfoRsq extends JceStruct {
   public FZDPanKouInfo[] vecFZDPanKouInfo;
   /**
    * Shared static template; readArray gets the element type for tag 0 from its single entry.
    */
   static FZDPanKouInfo[] cache_vecFZDPanKouInfo = new FZDPanKouInfo[] {new FZDPanKouInfo()};

   public FZDPanKouInfoRsq() {
      this.vecFZDPanKouInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecFZDPanKouInfo = reader.readArray(cache_vecFZDPanKouInfo, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null array is omitted, so this response then writes nothing between startWrite and
      // endWrite.
      if (null != this.vecFZDPanKouInfo) {
         writer.writeArray(this.vecFZDPanKouInfo, 0);
      }
      writer.endWrite();
   }
}
