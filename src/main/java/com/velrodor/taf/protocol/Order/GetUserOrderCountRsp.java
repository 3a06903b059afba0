/*
 * Reads and writes an int result code at tag 0 and an int total at tag 1. Both are written even
 * when 0, so the peer always receives the two tags.
 */
package com.velrodor.taf.protocol.Order;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class GetUserOrderCountRsp extends JceStruct {
   public int iRet;
   public int iTotal;

   public GetUserOrderCountRsp() {
      this.iRet = 0;
      this.iTotal = 0;
   }

   /**
    * display is overridden with an empty body, so this struct adds no text to the builder.
    */
   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iRet = reader.readInt(this.iRet, 0, false);
      this.iTotal = reader.readInt(this.iTotal, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iRet, 0);
      writer.writeInt(this.iTotal, 1);
      writer.endWrite();
   }
}
