/*
 * Holds three strings under tags 0, 1 and 2 and moves them to and from a JCE stream. readFrom
 * fills the fields in tag order, and writeTo emits each non-null one under the same tag, then
 * closes with endWrite. Both methods carry the double-precision setting across the stream.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class BaseInfo extends JceStruct {
   public String sGuid;
   public String sXua;
   public String sImei;

   /**
    * The no-arg form sets empty strings, so a fresh instance writes all three tags rather than
    * skipping them.
    */
   public BaseInfo() {
      this.sGuid = "";
      this.sXua = "";
      this.sImei = "";
   }

   public BaseInfo(String sGuid, String sXua, String sImei) {
      this.sGuid = sGuid;
      this.sXua = sXua;
      this.sImei = sImei;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.sGuid = input.readString(0, false);
      this.sXua = input.readString(1, false);
      this.sImei = input.readString(2, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.sGuid != null) {
         output.writeString(this.sGuid, 0);
      }

      if(this.sXua != null) {
         output.writeString(this.sXua, 1);
      }

      if(this.sImei != null) {
         output.writeString(this.sImei, 2);
      }

      output.endWrite();
   }
}
