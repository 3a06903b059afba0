/*
 * Carries a client info struct, two strings and an int frequency as a JCE struct under tags 0–3.
 * readFrom and writeTo use the same tag for each field, so renumbering a field on one side alone
 * breaks decoding on the other.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAlarmMsgFreqReq extends JceStruct {
   public HClientInfo stClient;
   public String sUid;
   public String sAction;
   public int iFreq;
   /**
    * Shared by every instance as the type template that readStruct receives for tag 0.
    */
   static HClientInfo cache_stClient = new HClientInfo();

   public HAlarmMsgFreqReq() {
      // A default instance has no client struct, so writeTo leaves out tag 0. The empty strings
      // are not null, so they are still written.
      this.stClient = null;
      this.sUid = "";
      this.sAction = "";
      this.iFreq = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stClient = (HClientInfo)reader.readStruct(cache_stClient, 0, false);
      this.sUid = reader.readString(1, false);
      this.sAction = reader.readString(2, false);
      this.iFreq = reader.readInt(this.iFreq, 3, false);
      // The value that endRead returns is kept so that writeTo can pass it back to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stClient) {
         writer.writeStruct(this.stClient, 0);
      }

      if (null != this.sUid) {
         writer.writeString(this.sUid, 1);
      }

      if (null != this.sAction) {
         writer.writeString(this.sAction, 2);
      }

      writer.writeInt(this.iFreq, 3);
      writer.endWrite();
   }

   /**
    * Stores its arguments as given. A null string or struct here makes writeTo leave that tag out.
    */
   public HAlarmMsgFreqReq(HClientInfo stClient, String sUid, String sAction, int iFreq) {
      this.stClient = stClient;
      this.sUid = sUid;
      this.sAction = sAction;
      this.iFreq = iFreq;
   }
}
