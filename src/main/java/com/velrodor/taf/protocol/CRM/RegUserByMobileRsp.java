/*
 * Reply struct with an int at tag 0 and two strings, sUserName and sMsg, at tags 1 and 2.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class RegUserByMobileRsp extends JceStruct {
   public int iRet;
   public String sUserName;
   public String sMsg;

   public RegUserByMobileRsp() {
      this.iRet = 0;
      this.sUserName = "";
      this.sMsg = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The current iRet is the fallback, so a reply lacking tag 0 keeps the 0 set by the
      // constructor.
      this.iRet = reader.readInt(this.iRet, 0, false);
      this.sUserName = reader.readString(1, false);
      this.sMsg = reader.readString(2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // iRet is always written. The strings are written only when non-null, and since they start
      // empty they are written unless cleared to null.
      writer.writeInt(this.iRet, 0);
      if (null != this.sUserName) {
         writer.writeString(this.sUserName, 1);
      }
      if (null != this.sMsg) {
         writer.writeString(this.sMsg, 2);
      }
      writer.endWrite();
   }
}
