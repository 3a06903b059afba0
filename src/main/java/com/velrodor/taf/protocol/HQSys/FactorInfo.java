/*
 * Encodes an optional byte array at tag 0 and a URL string at tag 1. FactorDayList holds these as
 * its map values.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FactorInfo extends JceStruct {
   public byte[] vJceBuf;
   public String strUrl;
   /**
    * A single-element array that tells the reader to decode tag 0 as bytes; it is shared by all
    * instances.
    */
   static byte[] cache_vJceBuf = new byte[] {(byte) 0};

   public FactorInfo() {
      this.vJceBuf = null;
      // strUrl starts as an empty string while vJceBuf starts as null, so a fresh instance writes
      // tag 1 but not tag 0.
      this.strUrl = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vJceBuf = reader.readBytes(cache_vJceBuf, 0, false);
      this.strUrl = reader.readString(1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each reference field is left out of the output when it is null.
      if (null != this.vJceBuf) {
         writer.writeBytes(this.vJceBuf, 0);
      }
      if (null != this.strUrl) {
         writer.writeString(this.strUrl, 1);
      }
      writer.endWrite();
   }
}
