/*
 * Carries a long and an int at tags 0 and 1 to and from the tagged stream; both are primitives, so
 * writeTo always emits both, in the same order that readFrom reads them.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HOrderItem extends JceStruct {
   public long lVolume;
   public int eStatus;

   public HOrderItem() {
      this.lVolume = 0L;
      this.eStatus = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the current field value alongside the tag, as the value to use when the
      // optional tag is absent.
      this.lVolume = reader.readLong(this.lVolume, 0, false);
      this.eStatus = reader.readInt(this.eStatus, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeLong(this.lVolume, 0);
      writer.writeInt(this.eStatus, 1);
      writer.endWrite();
   }
}
