/*
 * Carries an int at tag 0 and four doubles at tags 1 to 4; readFrom and writeTo handle them in the
 * same fixed order.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class FMSFreezingPoint extends JceStruct {
   public int nDate;
   public double low;
   public double middle;
   public double high;
   public double val;

   public FMSFreezingPoint() {
      this.nDate = 0;
      this.low = 0.0d;
      this.middle = 0.0d;
      this.high = 0.0d;
      this.val = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read is given the field's current value together with its tag; on a freshly
      // constructed object that value is 0 or 0.0.
      this.nDate = reader.readInt(this.nDate, 0, false);
      this.low = reader.readDouble(this.low, 1, false);
      this.middle = reader.readDouble(this.middle, 2, false);
      this.high = reader.readDouble(this.high, 3, false);
      this.val = reader.readDouble(this.val, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // No field here is a reference, so writeTo has no null checks and always emits all five
      // tags.
      writer.writeInt(this.nDate, 0);
      writer.writeDouble(this.low, 1);
      writer.writeDouble(this.middle, 2);
      writer.writeDouble(this.high, 3);
      writer.writeDouble(this.val, 4);
      writer.endWrite();
   }
}
