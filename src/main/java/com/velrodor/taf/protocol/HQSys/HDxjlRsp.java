/*
 * Response record holding an array of HDxjl rows at tag 0, decoded against a one-element template
 * array. The double precision returned by endRead is stored and passed to startWrite, and the
 * array is written only when it is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HDxjlRsp extends JceStruct {
   public HDxjl[] vDxjl;
   static HDxjl[] cache_vDxjl = new HDxjl[] {new HDxjl()};

   public HDxjlRsp() {
      this.vDxjl = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vDxjl = reader.readArray(cache_vDxjl, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vDxjl) {
         writer.writeArray(this.vDxjl, 0);
      }
      writer.endWrite();
   }
}
