/*
 * A JCE struct with a byte array at tag 0 and two strings at tags 1 and 2. It is reused as a
 * nested header by the request structs in this package. readFrom and writeTo must use the same tag
 * for each field, and writeTo skips any field that is null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HHeaderInfo extends JceStruct {
   /**
    * One-byte array passed to readBytes as its template argument; it is shared by all instances.
    */
   static byte[] cache_vGuid = new byte[]{(byte)0};
   public byte[] vGuid = null;
   /**
    * The strings start empty rather than null, so writeTo emits tags 1 and 2 unless a caller sets
    * them to null; vGuid starts null and is left out until set.
    */
   public String sXua = "";
   public String sUser = "";

   public HHeaderInfo() {
   }

   public HHeaderInfo(byte[] vGuid, String sXua, String sUser) {
      this.vGuid = vGuid;
      this.sXua = sXua;
      this.sUser = sUser;
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream is) {
      is.beginRead();
      this.vGuid = is.readBytes(cache_vGuid, 0, false);
      this.sXua = is.readString(1, false);
      this.sUser = is.readString(2, false);
      this._jce_double_precision_ = is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream os) {
      // Precision is pushed to the output stream before any field is written.
      os.setDoublePrecision(this._jce_double_precision_);
      if(null != this.vGuid) {
         os.writeBytes(this.vGuid, 0);
      }

      if(null != this.sXua) {
         os.writeString(this.sXua, 1);
      }

      if(null != this.sUser) {
         os.writeString(this.sUser, 2);
      }

      os.endWrite();
   }
}
