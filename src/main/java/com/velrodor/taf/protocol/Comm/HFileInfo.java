/*
 * Describes one file across eight tags: sName, string content, sMd5, compression code, reset flag,
 * id, size and raw bytes. readFrom walks tags 0 to 7 in order. writeTo emits the four primitives
 * unconditionally and each reference field only when it is non-null. HConfigReq and HConfigRsp
 * carry arrays of it.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HFileInfo extends JceStruct {
   public String sName;
   public String sContent;
   public String sMd5;
   public int iCompressType;
   public boolean bReset;
   public int iId;
   public long lSize;
   public byte[] vContent;
   /**
    * Passed to readBytes for tag 7; the static block sets its single byte to 0 before any read.
    */
   static byte[] cache_vContent = new byte[1];

   public HFileInfo() {
      this.sName = "";
      this.sContent = "";
      this.sMd5 = "";
      // 0 equals E_COMPRESS_TYPE._E_NO_COMPRESS. vContent is left null, so tag 7 is omitted until
      // bytes are assigned.
      this.iCompressType = 0;
      this.bReset = false;
      this.iId = 0;
      this.lSize = 0L;
      this.vContent = null;
   }

   public HFileInfo(String sName, String sContent, String sMd5, int iCompressType, boolean bReset, int iId, long lSize, byte[] vContent) {
      this.sName = sName;
      this.sContent = sContent;
      this.sMd5 = sMd5;
      this.iCompressType = iCompressType;
      this.bReset = bReset;
      this.iId = iId;
      this.lSize = lSize;
      this.vContent = vContent;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.sName = input.readString(0, false);
      this.sContent = input.readString(1, false);
      this.sMd5 = input.readString(2, false);
      // The current field values are handed to readInt, readBoolean and readLong next to each tag,
      // so on a fresh instance they are the constructor's zeros and false.
      this.iCompressType = input.readInt(this.iCompressType, 3, false);
      this.bReset = input.readBoolean(this.bReset, 4, false);
      this.iId = input.readInt(this.iId, 5, false);
      this.lSize = input.readLong(this.lSize, 6, false);
      this.vContent = input.readBytes(cache_vContent, 7, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.sName != null) {
         output.writeString(this.sName, 0);
      }

      if(this.sContent != null) {
         output.writeString(this.sContent, 1);
      }

      if(this.sMd5 != null) {
         output.writeString(this.sMd5, 2);
      }

      output.writeInt(this.iCompressType, 3);
      output.writeBoolean(this.bReset, 4);
      output.writeInt(this.iId, 5);
      output.writeLong(this.lSize, 6);
      if(this.vContent != null) {
         output.writeBytes(this.vContent, 7);
      }

      output.endWrite();
   }

   static {
      cache_vContent[0] = 0;
   }
}
