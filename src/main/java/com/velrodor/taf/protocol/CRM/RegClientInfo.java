/*
 * Two strings, sPlatformChannel and sRegPlatform, at tags 0 and 1; UserInfo nests this struct at
 * tag 11 as sRegClient.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class RegClientInfo extends JceStruct {
   public String sPlatformChannel;
   public String sRegPlatform;

   public RegClientInfo() {
      // Both fields start empty, so both tags are written unless one is set to null.
      this.sPlatformChannel = "";
      this.sRegPlatform = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sPlatformChannel = reader.readString(0, false);
      this.sRegPlatform = reader.readString(1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each string is written only when non-null, in tag order 0 then 1, matching readFrom.
      if (null != this.sPlatformChannel) {
         writer.writeString(this.sPlatformChannel, 0);
      }
      if (null != this.sRegPlatform) {
         writer.writeString(this.sRegPlatform, 1);
      }
      writer.endWrite();
   }
}
