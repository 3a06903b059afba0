/*
 * Wraps one string, sUserName, at tag 0; UserInfo carries an array of these at tag 10 as
 * relationUserList.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class RelationUserInfo extends JceStruct {
   public String sUserName;

   public RelationUserInfo() {
      // The field starts empty, so writeTo emits tag 0 unless a caller sets the name to null.
      this.sUserName = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sUserName = reader.readString(0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sUserName) {
         writer.writeString(this.sUserName, 0);
      }
      writer.endWrite();
   }
}
