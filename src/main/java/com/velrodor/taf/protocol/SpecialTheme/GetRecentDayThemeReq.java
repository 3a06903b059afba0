/*
 * A JCE struct whose only field is a header struct at tag 0. readFrom reads that tag using a
 * shared static instance as the template. writeTo leaves the tag out when the header is null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetRecentDayThemeReq extends JceStruct {
   /**
    * Created once in the static block and passed to readStruct on every read by every instance.
    */
   static HHeaderInfo cache_headerInfo;
   public HHeaderInfo headerInfo = null;

   public GetRecentDayThemeReq() {
   }

   public GetRecentDayThemeReq(HHeaderInfo headerInfo) {
      this.headerInfo = headerInfo;
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream is) {
      is.beginRead();
      this.headerInfo = (HHeaderInfo)is.readStruct(cache_headerInfo, 0, false);
      // The stream's double precision is copied into the inherited field after the fields are
      // read, so a later writeTo uses the same setting.
      this._jce_double_precision_ = is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream os) {
      os.setDoublePrecision(this._jce_double_precision_);
      if(null != this.headerInfo) {
         os.writeStruct(this.headerInfo, 0);
      }

      // endWrite comes after every tag is written.
      os.endWrite();
   }

   static {
      cache_headerInfo = new HHeaderInfo();
   }
}
