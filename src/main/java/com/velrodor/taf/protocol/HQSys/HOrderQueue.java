/*
 * Carries one queue entry of five primitive fields plus an HOrderItem array, at tags 0 to 5.
 * readFrom reads them in tag order and decodes the array with the one-element cache_vOrder as
 * template. writeTo writes the five primitives always and the array only when vOrder is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class HOrderQueue extends JceStruct {
   public long lTime;
   public double dPrice;
   public long lVolume;
   public long lOrderNum;
   public boolean bBuySell;
   public HOrderItem[] vOrder;
   static HOrderItem[] cache_vOrder = new HOrderItem[] {new HOrderItem()};

   /**
    * vOrder starts null, so a fresh entry writes tags 0 to 4 and omits tag 5.
    */
   public HOrderQueue() {
      this.lTime = 0L;
      this.dPrice = 0.0d;
      this.lVolume = 0L;
      this.lOrderNum = 0L;
      this.bBuySell = false;
      this.vOrder = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.lTime = reader.readLong(this.lTime, 0, false);
      this.dPrice = reader.readDouble(this.dPrice, 1, false);
      this.lVolume = reader.readLong(this.lVolume, 2, false);
      this.lOrderNum = reader.readLong(this.lOrderNum, 3, false);
      this.bBuySell = reader.readBoolean(this.bBuySell, 4, false);
      this.vOrder = reader.readArray(cache_vOrder, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeLong(this.lTime, 0);
      writer.writeDouble(this.dPrice, 1);
      writer.writeLong(this.lVolume, 2);
      writer.writeLong(this.lOrderNum, 3);
      writer.writeBoolean(this.bBuySell, 4);
      if (null != this.vOrder) {
         writer.writeArray(this.vOrder, 5);
      }
      writer.endWrite();
   }
}
