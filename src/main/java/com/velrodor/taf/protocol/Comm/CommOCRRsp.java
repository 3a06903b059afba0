/*
 * Wraps a single string under tag 0. OCRRsp builds one from its byte payload when eType is 0 and
 * turns it back into bytes on write.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CommOCRRsp extends JceStruct {
   public String sContent;

   public CommOCRRsp() {
      this.sContent = "";
   }

   public CommOCRRsp(String sContent) {
      this.sContent = sContent;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.sContent = input.readString(0, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      // A null sContent leaves tag 0 out of the output entirely; an empty string is still written.
      if(this.sContent != null) {
         output.writeString(this.sContent, 0);
      }

      output.endWrite();
   }
}
