/*
 * Holds only a user id string at tag 0, which writeTo emits unless it is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HGetUsrAllSubReq extends JceStruct {
   public String sUid;

   public HGetUsrAllSubReq() {
      this.sUid = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sUid = reader.readString(0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sUid) {
         writer.writeString(this.sUid, 0);
      }
      writer.endWrite();
   }

   /**
    * A convenience constructor; passing null gives an encoding with no field tags between
    * startWrite and endWrite.
    */
   public HGetUsrAllSubReq(String sUid) {
      this.sUid = sUid;
   }
}
