/*
 * Response record holding an array of HDDERank rows at tag 0. readFrom decodes it against a
 * one-element template array and stores the double precision from endRead. writeTo reuses that
 * precision and writes the array only when it is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HDDERankRsp extends JceStruct {
   public HDDERank[] vDDERank;
   static HDDERank[] cache_vDDERank = new HDDERank[] {new HDDERank()};

   public HDDERankRsp() {
      this.vDDERank = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vDDERank = reader.readArray(cache_vDDERank, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vDDERank) {
         writer.writeArray(this.vDDERank, 0);
      }
      writer.endWrite();
   }
}
