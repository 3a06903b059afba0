/*
 * Request body for getUserInviteUserCount, which UserRelationAgent's task puts under stReq. It
 * carries two strings at tags 0 and 1.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class GetUserInviteUserCountReq extends JceStruct {
   public String business;
   public String userName;

   /**
    * Both fields start empty, so both are written unless a caller sets one to null.
    */
   public GetUserInviteUserCountReq() {
      this.business = "";
      this.userName = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.business = reader.readString(0, false);
      this.userName = reader.readString(1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null string is skipped and its tag left out, rather than written as empty.
      if (null != this.business) {
         writer.writeString(this.business, 0);
      }
      if (null != this.userName) {
         writer.writeString(this.userName, 1);
      }
      writer.endWrite();
   }
}
