/*
 * Holds one int, count, at tag 0; GetUserInviteUserCountRsp nests it at tag 0 as data.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class GetUserInviteUserCountData extends JceStruct {
   public int count;

   public GetUserInviteUserCountData() {
      this.count = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The current count is the fallback, so a stream without tag 0 leaves the 0 set by the
      // constructor. writeTo always writes it, even when it is 0.
      this.count = reader.readInt(this.count, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.count, 0);
      writer.endWrite();
   }
}
