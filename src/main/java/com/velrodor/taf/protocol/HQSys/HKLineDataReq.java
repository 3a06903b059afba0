/*
 * Request with a header, a code string and seven primitive fields, decoded and encoded in
 * ascending tag order. The header and sCode are written only when non-null, and every other field
 * is written on every call, so a reader always finds tags 2 to 8.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 8 in declaration order; every tag is read as optional.
 */
public final class HKLineDataReq extends JceStruct {
   public HeaderInfo stHeader;
   public String sCode;
   public short shtStartxh;
   public short shtWantNum;
   public int eLineType;
   public int eQxMode;
   public boolean bSameUnit;
   public long lDate;
   public int shtTypeRsp;
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public HKLineDataReq() {
      this.stHeader = null;
      // sCode starts as an empty string rather than null, so an untouched request still writes tag
      // 1.
      this.sCode = "";
      this.shtStartxh = (short) 0;
      this.shtWantNum = (short) 0;
      this.eLineType = 0;
      this.eQxMode = 0;
      this.bSameUnit = false;
      this.lDate = 0L;
      this.shtTypeRsp = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      // Unlike the numeric reads, readString receives no current value, so the call's result for
      // tag 1 replaces the constructor's empty string whatever it is.
      this.sCode = reader.readString(1, false);
      this.shtStartxh = reader.readShort(this.shtStartxh, 2, false);
      this.shtWantNum = reader.readShort(this.shtWantNum, 3, false);
      this.eLineType = reader.readInt(this.eLineType, 4, false);
      this.eQxMode = reader.readInt(this.eQxMode, 5, false);
      this.bSameUnit = reader.readBoolean(this.bSameUnit, 6, false);
      this.lDate = reader.readLong(this.lDate, 7, false);
      // shtTypeRsp is declared int and goes through readInt here and writeInt below, unlike the
      // short fields at tags 2 and 3. Changing its Java type means changing both calls together.
      this.shtTypeRsp = reader.readInt(this.shtTypeRsp, 8, false);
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
      writer.writeShort(this.shtStartxh, 2);
      writer.writeShort(this.shtWantNum, 3);
      writer.writeInt(this.eLineType, 4);
      writer.writeInt(this.eQxMode, 5);
      writer.writeBoolean(this.bSameUnit, 6);
      writer.writeLong(this.lDate, 7);
      writer.writeInt(this.shtTypeRsp, 8);
      writer.endWrite();
   }
}
