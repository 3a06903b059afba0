/*
 * Response with an array of HStockHq at tag 0 and a boolean at tag 1; the array is omitted when
 * null, and the boolean is always written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HHqSnapRsp extends JceStruct {
   public HStockHq[] vecHq;
   public boolean bRemain;
   /**
    * A one-element prototype that tells readArray the element type for tag 0.
    */
   static HStockHq[] cache_vecHq = new HStockHq[] {new HStockHq()};

   public HHqSnapRsp() {
      this.vecHq = null;
      this.bRemain = false;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecHq = reader.readArray(cache_vecHq, 0, false);
      // bRemain is read with its current value as the default; because writeTo always emits tag 1,
      // a false value is still sent explicitly.
      this.bRemain = reader.readBoolean(this.bRemain, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecHq) {
         writer.writeArray(this.vecHq, 0);
      }
      writer.writeBoolean(this.bRemain, 1);
      writer.endWrite();
   }
}
