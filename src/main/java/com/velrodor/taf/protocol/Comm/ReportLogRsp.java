/*
 * Reply to a log report, holding one message string under tag 0 that is read and written with the
 * same tag.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ReportLogRsp extends JceStruct {
   public String message;

   public ReportLogRsp() {
      this.message = "";
   }

   public ReportLogRsp(String message) {
      this.message = message;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.message = input.readString(0, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      // A null message writes no field, only endWrite. The no-arg constructor uses an empty
      // string, which is still written.
      if(this.message != null) {
         output.writeString(this.message, 0);
      }

      output.endWrite();
   }
}
