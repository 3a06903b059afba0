/*
 * Holds an optional array of HUserMsg at tag 0. HGetStockSortMsgRsp carries an array of these, so
 * messages arrive as an array of arrays.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HStockSortMsg extends JceStruct {
   public HUserMsg[] vMsg;
   /**
    * A shared one-element template that tells the reader which element type to build for tag 0.
    */
   static HUserMsg[] cache_vMsg = new HUserMsg[] {new HUserMsg()};

   public HStockSortMsg() {
      this.vMsg = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vMsg = reader.readArray(cache_vMsg, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // With a null array nothing is written for tag 0.
      if (null != this.vMsg) {
         writer.writeArray(this.vMsg, 0);
      }
      writer.endWrite();
   }
}
