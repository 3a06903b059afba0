/*
 * Holds a trading flag, a long interval and an int sequence. All three are primitives, so writeTo
 * emits every tag on every call, and a decode followed by an encode keeps all three values.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HIntervalRsp extends JceStruct {
   public boolean bTrading;
   public long lInterval;
   public int iSequence;

   public HIntervalRsp() {
      this.bTrading = false;
      this.lInterval = 0L;
      this.iSequence = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.bTrading = reader.readBoolean(this.bTrading, 0, false);
      this.lInterval = reader.readLong(this.lInterval, 1, false);
      this.iSequence = reader.readInt(this.iSequence, 2, false);
      // The value endRead returns is kept on the struct and handed back to startWrite below, so a
      // decoded object is re-encoded with the same setting.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeBoolean(this.bTrading, 0);
      writer.writeLong(this.lInterval, 1);
      writer.writeInt(this.iSequence, 2);
      writer.endWrite();
   }
}
