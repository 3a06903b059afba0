/*
 * Carries three strings as a JCE struct at tags 0, 1 and 2. readFrom takes each tag as optional,
 * and writeTo writes back only the fields that are not null, so a null field leaves its tag
 * absent.
 */
package com.velrodor.taf.protocol.upgrade;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class UserBaseInfo extends JceStruct {
   public String guid;
   public String xua;
   public String uid;

   public UserBaseInfo() {
      this.guid = "";
      this.xua = "";
      this.uid = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.guid = reader.readString(0, false);
      this.xua = reader.readString(1, false);
      this.uid = reader.readString(2, false);
      // Stays false for this struct: startRead clears the flag and no double is read.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.guid) {
         writer.writeString(this.guid, 0);
      }
      if (null != this.xua) {
         writer.writeString(this.xua, 1);
      }
      if (null != this.uid) {
         writer.writeString(this.uid, 2);
      }
      writer.endWrite();
   }
}
