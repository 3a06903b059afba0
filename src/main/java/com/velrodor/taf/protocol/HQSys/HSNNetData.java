/*
 * Struct with an int at tag 0 and two doubles at tags 1 and 2, the element type of HSNNetDataRsp's
 * array; all three fields are primitive and always written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HSNNetData extends JceStruct {
   public int iTime;
   public double dSZNet;
   public double dSHNet;

   public HSNNetData() {
      this.iTime = 0;
      this.dSZNet = 0.0d;
      this.dSHNet = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value, which is the constructor's 0 unless readFrom
      // has already run on this object.
      this.iTime = reader.readInt(this.iTime, 0, false);
      this.dSZNet = reader.readDouble(this.dSZNet, 1, false);
      this.dSHNet = reader.readDouble(this.dSHNet, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iTime, 0);
      writer.writeDouble(this.dSZNet, 1);
      writer.writeDouble(this.dSHNet, 2);
      writer.endWrite();
   }
}
