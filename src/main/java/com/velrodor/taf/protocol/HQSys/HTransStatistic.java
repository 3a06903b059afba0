/*
 * Wraps a single HTransMax at JCE tag 0; transMax starts as null, and writeTo then leaves tag 0
 * out.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HTransStatistic extends JceStruct {
   public HTransMax transMax;
   /**
    * Shared static template that tells readStruct which struct type to decode; the cast on the
    * read line relies on the result being an HTransMax.
    */
   static HTransMax cache_transMax = new HTransMax();

   public HTransStatistic() {
      this.transMax = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.transMax = (HTransMax) reader.readStruct(cache_transMax, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.transMax) {
         writer.writeStruct(this.transMax, 0);
      }
      writer.endWrite();
   }
}
