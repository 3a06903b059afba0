/*
 * Six strings under tags 0 to 5 form the header of ReportLogReq. readFrom reads them in tag order,
 * and writeTo writes each non-null one under the same tag. readFrom and writeTo must keep the same
 * tag for each field.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HLogHeader extends JceStruct {
   public String sGuid;
   public String sXua;
   public String sUser;
   public String sTeamId;
   public String url;
   public String bus;

   /**
    * All six fields start as empty strings, so a default instance writes every tag; only a null
    * value drops a field from the output.
    */
   public HLogHeader() {
      this.sGuid = "";
      this.sXua = "";
      this.sUser = "";
      this.sTeamId = "";
      this.url = "";
      this.bus = "";
   }

   public HLogHeader(String sGuid, String sXua, String sUser, String sTeamId, String url, String bus) {
      this.sGuid = sGuid;
      this.sXua = sXua;
      this.sUser = sUser;
      this.sTeamId = sTeamId;
      this.url = url;
      this.bus = bus;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.sGuid = input.readString(0, false);
      this.sXua = input.readString(1, false);
      this.sUser = input.readString(2, false);
      this.sTeamId = input.readString(3, false);
      this.url = input.readString(4, false);
      this.bus = input.readString(5, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      // Double precision is set on the stream before any field is written, and readFrom records it
      // after reading.
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.sGuid != null) {
         output.writeString(this.sGuid, 0);
      }

      if(this.sXua != null) {
         output.writeString(this.sXua, 1);
      }

      if(this.sUser != null) {
         output.writeString(this.sUser, 2);
      }

      if(this.sTeamId != null) {
         output.writeString(this.sTeamId, 3);
      }

      if(this.url != null) {
         output.writeString(this.url, 4);
      }

      if(this.bus != null) {
         output.writeString(this.bus, 5);
      }

      output.endWrite();
   }
}
