/*
 * Header struct for HConfigReq, with a byte array under tag 0 and two strings under tags 1 and 2.
 * writeTo skips whichever is null, and readFrom reads them back in tag order.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HHeaderInfo extends JceStruct {
   public byte[] vGuid;
   public String sXua;
   public String sUser;
   /**
    * Handed to readBytes for tag 0; its single byte is set to 0 in the static block.
    */
   static byte[] cache_vGuid = new byte[1];

   public HHeaderInfo() {
      // vGuid starts null, unlike the two strings, so a default instance writes only tags 1 and 2.
      this.vGuid = null;
      this.sXua = "";
      this.sUser = "";
   }

   public HHeaderInfo(byte[] vGuid, String sXua, String sUser) {
      this.vGuid = vGuid;
      this.sXua = sXua;
      this.sUser = sUser;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.vGuid = input.readBytes(cache_vGuid, 0, false);
      this.sXua = input.readString(1, false);
      this.sUser = input.readString(2, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.vGuid != null) {
         output.writeBytes(this.vGuid, 0);
      }

      if(this.sXua != null) {
         output.writeString(this.sXua, 1);
      }

      if(this.sUser != null) {
         output.writeString(this.sUser, 2);
      }

      output.endWrite();
   }

   static {
      cache_vGuid[0] = 0;
   }
}
