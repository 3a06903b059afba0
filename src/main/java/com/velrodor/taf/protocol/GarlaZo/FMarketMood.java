/*
 * Holds a double at tag 0 and a string at tag 1, read and written in tag order.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FMarketMood extends JceStruct {
   public double dMoodValue;
   public String sMoodTitle;

   public FMarketMood() {
      this.dMoodValue = 0.0d;
      this.sMoodTitle = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.dMoodValue = reader.readDouble(this.dMoodValue, 0, false);
      // The string read takes no current value, so the constructor's default is simply replaced by
      // the result of readString.
      this.sMoodTitle = reader.readString(1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.dMoodValue, 0);
      // dMoodValue is always written; sMoodTitle only when it is not null.
      if (null != this.sMoodTitle) {
         writer.writeString(this.sMoodTitle, 1);
      }
      writer.endWrite();
   }
}
