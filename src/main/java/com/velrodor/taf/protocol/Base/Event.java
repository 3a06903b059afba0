/*
 * Serializes one event (a type, a key, a value and a long time) through the JCE streams; Session
 * carries an array of them. readFrom and writeTo wrap the fields in start and end calls and carry
 * the precision read back into the next write.
 */
package com.velrodor.taf.protocol.Base;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class Event extends JceStruct {
   public int eType;
   public String sKey;
   public String sValue;
   public long iTime;

   /**
    * Empty strings and zero are what an unchanged event is written with.
    */
   public Event() {
      this.eType = 0;
      this.sKey = "";
      this.sValue = "";
      this.iTime = 0L;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.eType = reader.readInt(this.eType, 0, false);
      this.sKey = reader.readString(1, false);
      this.sValue = reader.readString(2, false);
      this.iTime = reader.readLong(this.iTime, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.eType, 0);
      // Null strings are skipped; the int and long tags are always written.
      if (null != this.sKey) {
         writer.writeString(this.sKey, 1);
      }
      if (null != this.sValue) {
         writer.writeString(this.sValue, 2);
      }
      writer.writeLong(this.iTime, 3);
      writer.endWrite();
   }
}
