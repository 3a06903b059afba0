/*
 * Carries a short and two Strings at tags 0 to 2 to and from the tagged stream; the short is
 * always written and each String only when non-null, in the same order that readFrom reads them.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HOptionUnderlyingDictInfo extends JceStruct {
   public short shtSetcode;
   public String sCode;
   public String sName;

   /**
    * The Strings start empty rather than null, so a fresh entry writes all three tags.
    */
   public HOptionUnderlyingDictInfo() {
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.sName = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtSetcode = reader.readShort(this.shtSetcode, 0, false);
      // The String reads take no fallback, so sCode and sName are set to whatever the reader
      // returns for their tags.
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtSetcode, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      writer.endWrite();
   }
}
