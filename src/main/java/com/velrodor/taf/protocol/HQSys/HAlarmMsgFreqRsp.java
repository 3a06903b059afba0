/*
 * Pairs a uid string with an int frequency, encoded as JCE tags 0 and 1, read and written in the
 * same order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAlarmMsgFreqRsp extends JceStruct {
   public String sUid;
   public int iFreq;

   public HAlarmMsgFreqRsp() {
      this.sUid = "";
      this.iFreq = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sUid = reader.readString(0, false);
      this.iFreq = reader.readInt(this.iFreq, 1, false);
      // Stored so that writeTo can pass the same value back to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Only a null sUid is skipped. The empty string set by the no-argument constructor is still
      // written, and iFreq is written on every call.
      if (null != this.sUid) {
         writer.writeString(this.sUid, 0);
      }

      writer.writeInt(this.iFreq, 1);
      writer.endWrite();
   }

   public HAlarmMsgFreqRsp(String sUid, int iFreq) {
      this.sUid = sUid;
      this.iFreq = iFreq;
   }
}
