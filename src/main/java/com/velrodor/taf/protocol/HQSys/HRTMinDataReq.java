/*
 * Request struct with a header, a code string, a start position and an auction flag; writeTo omits
 * the header and the code when null but always writes the int and the boolean.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HRTMinDataReq extends JceStruct {
   public HeaderInfo stHeader;
   public String sCode;
   public int iStartPos;
   public boolean bAuction;
   /**
    * Single static header shared by every instance and passed to readStruct for tag 0.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public HRTMinDataReq() {
      this.stHeader = null;
      this.sCode = "";
      this.iStartPos = 0;
      this.bAuction = false;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      // Unlike the primitive reads, readString takes no fallback, so the empty string set in the
      // constructor is not handed to the reader for tag 1.
      this.sCode = reader.readString(1, false);
      this.iStartPos = reader.readInt(this.iStartPos, 2, false);
      this.bAuction = reader.readBoolean(this.bAuction, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      writer.writeInt(this.iStartPos, 2);
      writer.writeBoolean(this.bAuction, 3);
      writer.endWrite();
   }
}
