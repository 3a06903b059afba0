/*
 * Holds an array of HOrderQueue entries at tag 0, read through readArray with the one-element
 * cache_vOrderData as template and written only when vOrderData is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HOrderQueueRsp extends JceStruct {
   public HOrderQueue[] vOrderData;
   static HOrderQueue[] cache_vOrderData = new HOrderQueue[] {new HOrderQueue()};

   /**
    * vOrderData starts null, so a fresh response writes no tag 0 until an array is assigned.
    */
   public HOrderQueueRsp() {
      this.vOrderData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vOrderData = reader.readArray(cache_vOrderData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vOrderData) {
         writer.writeArray(this.vOrderData, 0);
      }
      writer.endWrite();
   }
}
