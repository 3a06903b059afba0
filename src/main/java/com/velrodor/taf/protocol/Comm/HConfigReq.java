/*
 * Request that carries a header struct, a version string, an array of HFileInfo and a flag under
 * tags 0 to 3. readFrom decodes each tag in turn, handing the static cache fields to readStruct
 * and readArray. writeTo skips null references but always writes the boolean.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HConfigReq extends JceStruct {
   public HHeaderInfo stHeader;
   public String sVersion;
   public HFileInfo[] vFile;
   public boolean bOldUser;
   /**
    * Shared by every instance and every read. The static block puts one HFileInfo into cache_vFile
    * before any read can run.
    */
   static HHeaderInfo cache_stHeader = new HHeaderInfo();
   static HFileInfo[] cache_vFile = new HFileInfo[1];

   public HConfigReq() {
      this.stHeader = null;
      this.sVersion = "";
      this.vFile = null;
      // bOldUser starts true here, and readFrom passes the current value into readBoolean for tag
      // 3.
      this.bOldUser = true;
   }

   public HConfigReq(HHeaderInfo stHeader, String sVersion, HFileInfo[] vFile, boolean bOldUser) {
      this.stHeader = stHeader;
      this.sVersion = sVersion;
      this.vFile = vFile;
      this.bOldUser = bOldUser;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.stHeader = (HHeaderInfo)input.readStruct(cache_stHeader, 0, false);
      this.sVersion = input.readString(1, false);
      this.vFile = (HFileInfo[])input.readArray(cache_vFile, 2, false);
      this.bOldUser = input.readBoolean(this.bOldUser, 3, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.stHeader != null) {
         output.writeStruct(this.stHeader, 0);
      }

      if(this.sVersion != null) {
         output.writeString(this.sVersion, 1);
      }

      if(this.vFile != null) {
         output.writeArray(this.vFile, 2);
      }

      output.writeBoolean(this.bOldUser, 3);
      output.endWrite();
   }

   static {
      cache_vFile[0] = new HFileInfo();
   }
}
