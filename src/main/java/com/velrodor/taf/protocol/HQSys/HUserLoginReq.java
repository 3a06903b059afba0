/*
 * Login request at JCE tags 0 to 5 with a header, the int shtEncryptType, the byte arrays vUserId
 * and vToken, the int eAuthType and the string sCltTime. writeTo writes the four reference fields
 * only when non-null and always writes the two ints. readFrom and writeTo share tag numbers, so a
 * change to one must be matched in the other.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class HUserLoginReq extends JceStruct {
   public HeaderInfo stHeader;
   /**
    * Handled as an int, through readInt and writeInt at tag 1.
    */
   public int shtEncryptType;
   public byte[] vUserId;
   public byte[] vToken;
   public int eAuthType;
   public String sCltTime;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static byte[] cache_vUserId = new byte[] {(byte) 0};
   static byte[] cache_vToken = new byte[] {(byte) 0};

   public HUserLoginReq() {
      this.stHeader = null;
      this.shtEncryptType = 0;
      this.vUserId = null;
      this.vToken = null;
      this.eAuthType = 0;
      this.sCltTime = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.shtEncryptType = reader.readInt(this.shtEncryptType, 1, false);
      // Both byte arrays are read with readBytes and their own static templates, and written with
      // writeBytes only when non-null.
      this.vUserId = reader.readBytes(cache_vUserId, 2, false);
      this.vToken = reader.readBytes(cache_vToken, 3, false);
      this.eAuthType = reader.readInt(this.eAuthType, 4, false);
      this.sCltTime = reader.readString(5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.shtEncryptType, 1);
      if (null != this.vUserId) {
         writer.writeBytes(this.vUserId, 2);
      }
      if (null != this.vToken) {
         writer.writeBytes(this.vToken, 3);
      }
      writer.writeInt(this.eAuthType, 4);
      if (null != this.sCltTime) {
         writer.writeString(this.sCltTime, 5);
      }
      writer.endWrite();
   }
}
