/*
 * Picture payload for OCRReq: a name under tag 0, an int file type under tag 1 and raw bytes under
 * tag 2. writeTo always writes the type and skips a null name or null bytes. readFrom reads the
 * three tags back in order.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class PicInfo extends JceStruct {
   public String sPicName;
   public int eFileType;
   public byte[] vtContent;
   static int cache_eFileType = 0;
   /**
    * Handed to readBytes for tag 2 after the static block sets its one byte to 0.
    */
   static byte[] cache_vtContent = new byte[1];

   public PicInfo() {
      this.sPicName = "";
      this.eFileType = 0;
      // vtContent starts null, so a default instance omits tag 2 until bytes are assigned.
      this.vtContent = null;
   }

   public PicInfo(String sPicName, int eFileType, byte[] vtContent) {
      this.sPicName = sPicName;
      this.eFileType = eFileType;
      this.vtContent = vtContent;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.sPicName = input.readString(0, false);
      this.eFileType = input.readInt(this.eFileType, 1, false);
      this.vtContent = input.readBytes(cache_vtContent, 2, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.sPicName != null) {
         output.writeString(this.sPicName, 0);
      }

      output.writeInt(this.eFileType, 1);
      if(this.vtContent != null) {
         output.writeBytes(this.vtContent, 2);
      }

      output.endWrite();
   }

   static {
      cache_vtContent[0] = 0;
   }
}
