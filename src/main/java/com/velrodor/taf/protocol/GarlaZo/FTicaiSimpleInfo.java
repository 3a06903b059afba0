/*
 * Five-field record: three strings at tags 0 to 2, the int stkNum at tag 3 and the double dZdf at
 * tag 4. The strings are written only when non-null, while stkNum and dZdf are always written, so
 * a value of 0 or 0.0 is still transmitted.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class FTicaiSimpleInfo extends JceStruct {
   /**
    * All three strings begin as empty strings, so a freshly built instance writes every tag from 0
    * to 4.
    */
   public String themeCode;
   public String sName;
   public String drive_event;
   public int stkNum;
   public double dZdf;

   public FTicaiSimpleInfo() {
      this.themeCode = "";
      this.sName = "";
      this.drive_event = "";
      this.stkNum = 0;
      this.dZdf = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.themeCode = reader.readString(0, false);
      this.sName = reader.readString(1, false);
      this.drive_event = reader.readString(2, false);
      this.stkNum = reader.readInt(this.stkNum, 3, false);
      // readDouble receives the current value as its default, so a missing tag 4 leaves 0.0 after
      // construction.
      this.dZdf = reader.readDouble(this.dZdf, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.themeCode) {
         writer.writeString(this.themeCode, 0);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 1);
      }
      if (null != this.drive_event) {
         writer.writeString(this.drive_event, 2);
      }
      writer.writeInt(this.stkNum, 3);
      writer.writeDouble(this.dZdf, 4);
      writer.endWrite();
   }
}
