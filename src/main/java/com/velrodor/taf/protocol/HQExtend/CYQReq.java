/*
 * Request of seven fields: a header at tag 0, then a short market, a String code, a boolean
 * bSimpleChip, and the three ints iDate, iNum and eType at tags 1 to 6. Only the header and the
 * code are null-checked on write. The five primitives are always written, at their defaults of 0
 * or false when left unset.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 6 in declaration order; every tag is read as optional.
 */
public final class CYQReq extends JceStruct {
   /**
    * Typed as the HQSys base class, so it accepts both a plain HQSys.HeaderInfo and the GarlaZo
    * subclass.
    */
   public com.velrodor.taf.protocol.HQSys.HeaderInfo stHeader;
   public short shtMarket;
   public String sCode;
   public boolean bSimpleChip;
   public int iDate;
   public int iNum;
   public int eType;
   static com.velrodor.taf.protocol.HQSys.HeaderInfo cache_stHeader = new com.velrodor.taf.protocol.HQSys.HeaderInfo();

   public CYQReq() {
      this.stHeader = null;
      this.shtMarket = (short) 0;
      this.sCode = "";
      this.bSimpleChip = false;
      this.iDate = 0;
      this.iNum = 0;
      this.eType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (com.velrodor.taf.protocol.HQSys.HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.shtMarket = reader.readShort(this.shtMarket, 1, false);
      // Unlike the short and int reads around it, the code is read without passing in its current
      // value.
      this.sCode = reader.readString(2, false);
      this.bSimpleChip = reader.readBoolean(this.bSimpleChip, 3, false);
      this.iDate = reader.readInt(this.iDate, 4, false);
      this.iNum = reader.readInt(this.iNum, 5, false);
      this.eType = reader.readInt(this.eType, 6, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      // Tag 2 is skipped for a null sCode while tags 1 and 3 to 6 are still written, so a market
      // can arrive with no code.
      writer.writeShort(this.shtMarket, 1);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 2);
      }
      writer.writeBoolean(this.bSimpleChip, 3);
      writer.writeInt(this.iDate, 4);
      writer.writeInt(this.iNum, 5);
      writer.writeInt(this.eType, 6);
      writer.endWrite();
   }
}
