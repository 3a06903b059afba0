/*
 * Response holding an array of HTransaction records at JCE tag 0; vTrans starts as null, and
 * writeTo then writes no tag.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HTransDataRsp extends JceStruct {
   public HTransaction[] vTrans;
   /**
    * Static one-element template that gives readArray the HTransaction element type.
    */
   static HTransaction[] cache_vTrans = new HTransaction[] {new HTransaction()};

   public HTransDataRsp() {
      this.vTrans = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vTrans = reader.readArray(cache_vTrans, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null array writes no tag 0, while an empty array still writes one.
      if (null != this.vTrans) {
         writer.writeArray(this.vTrans, 0);
      }
      writer.endWrite();
   }
}
