/*
 * Sends an array of short market codes at tag 0, which is omitted from the output when the array
 * is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HFutureNameListReq extends JceStruct {
   public short[] vMarket;
   /**
    * A one-element prototype passed to readShortArray for tag 0; vMarket receives whatever array
    * the reader returns.
    */
   static short[] cache_vMarket = new short[] {(short) 0};

   public HFutureNameListReq() {
      this.vMarket = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vMarket = reader.readShortArray(cache_vMarket, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vMarket) {
         // The short array goes through the overloaded write method rather than a typed writeXxx
         // call like the rest of the file.
         writer.write(this.vMarket, 0);
      }
      writer.endWrite();
   }
}
