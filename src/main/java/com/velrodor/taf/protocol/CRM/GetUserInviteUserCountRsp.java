/*
 * Reply body for getUserInviteUserCount, which UserRelationAgent reads from stRsp. It wraps one
 * optional GetUserInviteUserCountData at tag 0.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class GetUserInviteUserCountRsp extends JceStruct {
   public GetUserInviteUserCountData data;
   /**
    * Static instance passed to readStruct and shared by every GetUserInviteUserCountRsp; readFrom
    * casts what comes back.
    */
   static GetUserInviteUserCountData cache_data = new GetUserInviteUserCountData();

   public GetUserInviteUserCountRsp() {
      // data starts null, so a fresh reply writes nothing at tag 0, and callers must check data
      // before reading count.
      this.data = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.data = (GetUserInviteUserCountData) reader.readStruct(cache_data, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.data) {
         writer.writeStruct(this.data, 0);
      }
      writer.endWrite();
   }
}
