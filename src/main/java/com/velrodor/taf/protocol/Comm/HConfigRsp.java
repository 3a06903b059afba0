/*
 * Response pairing an HFileInfo array under tag 0 with a version string under tag 1. In HConfigReq
 * the files sit at tag 2 instead, so the two layouts differ.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HConfigRsp extends JceStruct {
   public HFileInfo[] vFile;
   public String sVersion;
   /**
    * One-element array whose slot the static block fills with an HFileInfo; readArray gets it when
    * decoding tag 0.
    */
   static HFileInfo[] cache_vFile = new HFileInfo[1];

   /**
    * vFile stays null here, so writing a fresh instance emits only the version string.
    */
   public HConfigRsp() {
      this.vFile = null;
      this.sVersion = "";
   }

   public HConfigRsp(HFileInfo[] vFile, String sVersion) {
      this.vFile = vFile;
      this.sVersion = sVersion;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.vFile = (HFileInfo[])input.readArray(cache_vFile, 0, false);
      this.sVersion = input.readString(1, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.vFile != null) {
         output.writeArray(this.vFile, 0);
      }

      if(this.sVersion != null) {
         output.writeString(this.sVersion, 1);
      }

      output.endWrite();
   }

   static {
      cache_vFile[0] = new HFileInfo();
   }
}
