/*
 * Groups two byte flags and three int day counts at tags 0 to 4. readFrom reads each tag with the
 * field's current value as the fallback, keeping the byte or int width for each tag. writeTo
 * writes all five fields unconditionally, because none of them can be null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class SZTData extends JceStruct {
   /**
    * Read with readByte and written with writeByte, and bPreZT at tag 2 uses the same pair of
    * calls.
    */
   public byte bZT;
   public int iBoardDays;
   public byte bPreZT;
   public int iStrongDays;
   public int iZDTDays;

   public SZTData() {
      this.bZT = 0;
      this.iBoardDays = 0;
      this.bPreZT = 0;
      this.iStrongDays = 0;
      this.iZDTDays = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.bZT = reader.readByte(this.bZT, 0, false);
      this.iBoardDays = reader.readInt(this.iBoardDays, 1, false);
      this.bPreZT = reader.readByte(this.bPreZT, 2, false);
      this.iStrongDays = reader.readInt(this.iStrongDays, 3, false);
      this.iZDTDays = reader.readInt(this.iZDTDays, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeByte(this.bZT, 0);
      writer.writeInt(this.iBoardDays, 1);
      writer.writeByte(this.bPreZT, 2);
      writer.writeInt(this.iStrongDays, 3);
      writer.writeInt(this.iZDTDays, 4);
      // Any new field needs a tag above 4, written before this call and read before endRead in
      // readFrom.
      writer.endWrite();
   }
}
