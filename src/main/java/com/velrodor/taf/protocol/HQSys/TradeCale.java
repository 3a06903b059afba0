/*
 * Holds a date as an int at tag 0 and a status as a short at tag 1. Both fields are primitive, so
 * writeTo writes both every time, and readFrom passes each current value as its fallback.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class TradeCale extends JceStruct {
   public int iDate;
   public short shtStatus;

   public TradeCale() {
      this.iDate = 0;
      // The cast makes the literal a short, and readShort and writeShort keep the field a short on
      // both paths.
      this.shtStatus = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iDate = reader.readInt(this.iDate, 0, false);
      this.shtStatus = reader.readShort(this.shtStatus, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      writer.writeShort(this.shtStatus, 1);
      writer.endWrite();
   }
}
