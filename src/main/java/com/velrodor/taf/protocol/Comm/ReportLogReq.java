/*
 * Log report request: an HLogHeader struct under tag 0 and the log text under tag 1. readFrom
 * passes the static cache_header to readStruct, and writeTo skips a null header or null log.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ReportLogReq extends JceStruct {
   public HLogHeader header;
   public String log;
   /**
    * Created once at class load and shared across reads.
    */
   static HLogHeader cache_header = new HLogHeader();

   public ReportLogReq() {
      // The header starts null while log starts empty, so a default request writes only tag 1.
      this.header = null;
      this.log = "";
   }

   public ReportLogReq(HLogHeader header, String log) {
      this.header = header;
      this.log = log;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.header = (HLogHeader)input.readStruct(cache_header, 0, false);
      this.log = input.readString(1, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.header != null) {
         output.writeStruct(this.header, 0);
      }

      if(this.log != null) {
         output.writeString(this.log, 1);
      }

      output.endWrite();
   }
}
