/*
 * Wraps a single HWarrantHkData at tag 0: readFrom decodes it as a nested struct, and writeTo
 * emits it only when it is set, so a new instance writes nothing between the start and end calls.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HWarrantHkRsp extends JceStruct {
   public HWarrantHkData stStock;
   /**
    * Passed to each read of stStock and shared across all instances.
    */
   static HWarrantHkData cache_stStock = new HWarrantHkData();

   public HWarrantHkRsp() {
      this.stStock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stStock = (HWarrantHkData) reader.readStruct(cache_stStock, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stStock) {
         writer.writeStruct(this.stStock, 0);
      }
      writer.endWrite();
   }
}
