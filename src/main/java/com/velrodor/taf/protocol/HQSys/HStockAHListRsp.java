/*
 * Wraps one array of HAHStock at tag 0. readFrom replaces vAHStock with what the stream holds, and
 * writeTo writes the array only when it is non-null, leaving an empty message otherwise.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HStockAHListRsp extends JceStruct {
   public HAHStock[] vAHStock;
   /**
    * Shared one-element prototype array that names the element type for tag 0.
    */
   static HAHStock[] cache_vAHStock = new HAHStock[] {new HAHStock()};

   public HStockAHListRsp() {
      this.vAHStock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vAHStock = reader.readArray(cache_vAHStock, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vAHStock) {
         writer.writeArray(this.vAHStock, 0);
      }
      writer.endWrite();
   }
}
