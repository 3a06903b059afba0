/*
 * Encodes a code string at tag 0 and a name string at tag 1. Both start as empty strings, so a
 * fresh instance writes both tags.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class BlockBasicInfo extends JceStruct {
   public String sCode;
   public String sName;

   public BlockBasicInfo() {
      this.sCode = "";
      this.sName = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The strings are read without a fallback value, unlike the numeric fields of the other
      // structs.
      this.sCode = reader.readString(0, false);
      this.sName = reader.readString(1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A field set to null is left out of the output, while an empty string is still written.
      if (null != this.sCode) {
         writer.writeString(this.sCode, 0);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 1);
      }
      writer.endWrite();
   }
}
