/*
 * Carries a client info struct, a short market, a code string and five numeric parameters at tags
 * 0 to 7. readFrom reads them in ascending tag order, with each primitive falling back to its
 * current value. writeTo writes them in the same order. Only the struct and the code string are
 * null-checked before writing; the other six fields are written on every call.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 7 in declaration order; every tag is read as optional.
 */
public final class SGetIndexByIntervalReq extends JceStruct {
   public HClientInfo stClientInfo;
   public short shtMarket;
   public String sCode;
   /**
    * Held as a long and moved with readLong and writeLong at tag 3.
    */
   public long uiStartNum;
   /**
    * Held as an int and moved with readInt and writeInt at tag 4.
    */
   public int ushtNum;
   public int eType;
   public short shtTQ;
   public int ePeriod;
   static HClientInfo cache_stClientInfo = new HClientInfo();

   /**
    * The code starts non-null and the struct starts null, so a default request writes every tag
    * except 0.
    */
   public SGetIndexByIntervalReq() {
      this.stClientInfo = null;
      this.shtMarket = (short) 0;
      this.sCode = "";
      this.uiStartNum = 0L;
      this.ushtNum = 0;
      this.eType = 0;
      this.shtTQ = (short) 0;
      this.ePeriod = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stClientInfo = (HClientInfo) reader.readStruct(cache_stClientInfo, 0, false);
      this.shtMarket = reader.readShort(this.shtMarket, 1, false);
      this.sCode = reader.readString(2, false);
      this.uiStartNum = reader.readLong(this.uiStartNum, 3, false);
      this.ushtNum = reader.readInt(this.ushtNum, 4, false);
      this.eType = reader.readInt(this.eType, 5, false);
      this.shtTQ = reader.readShort(this.shtTQ, 6, false);
      this.ePeriod = reader.readInt(this.ePeriod, 7, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stClientInfo) {
         writer.writeStruct(this.stClientInfo, 0);
      }
      writer.writeShort(this.shtMarket, 1);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 2);
      }
      writer.writeLong(this.uiStartNum, 3);
      writer.writeInt(this.ushtNum, 4);
      writer.writeInt(this.eType, 5);
      writer.writeShort(this.shtTQ, 6);
      writer.writeInt(this.ePeriod, 7);
      writer.endWrite();
   }
}
