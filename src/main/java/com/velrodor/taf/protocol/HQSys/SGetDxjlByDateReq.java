/*
 * Pairs a client info struct at tag 0 with an int at tag 1. readFrom reads the int with its
 * current value as the fallback. writeTo always writes the int but writes the struct only when it
 * is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class SGetDxjlByDateReq extends JceStruct {
   public HClientInfo stClientInfo;
   public int eType;
   /**
    * A shared static sample passed to readStruct; the read result is cast back to HClientInfo.
    */
   static HClientInfo cache_stClientInfo = new HClientInfo();

   public SGetDxjlByDateReq() {
      // The struct starts null, so a default request writes only tag 1.
      this.stClientInfo = null;
      this.eType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stClientInfo = (HClientInfo) reader.readStruct(cache_stClientInfo, 0, false);
      this.eType = reader.readInt(this.eType, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stClientInfo) {
         writer.writeStruct(this.stClientInfo, 0);
      }
      writer.writeInt(this.eType, 1);
      writer.endWrite();
   }
}
