/*
 * Holds one row of market, code, name and three doubles (dNowPrice, dChgValue, dChg), read from
 * tags 0 to 5 and written in the same order; HWarrantHkRsp nests it at its tag 0.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class HWarrantHkData extends JceStruct {
   /**
    * Declared int and carried with readInt and writeInt at tag 0, though the name has the sht
    * prefix.
    */
   public int shtMarket;
   public String sCode;
   public String sName;
   public double dNowPrice;
   public double dChgValue;
   public double dChg;

   public HWarrantHkData() {
      this.shtMarket = 0;
      this.sCode = "";
      this.sName = "";
      this.dNowPrice = 0.0d;
      this.dChgValue = 0.0d;
      this.dChg = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMarket = reader.readInt(this.shtMarket, 0, false);
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.dNowPrice = reader.readDouble(this.dNowPrice, 3, false);
      this.dChgValue = reader.readDouble(this.dChgValue, 4, false);
      this.dChg = reader.readDouble(this.dChg, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   /**
    * Only sCode and sName can be left out: a null string skips its tag, while the int and the
    * three doubles are written even when they are 0.
    */
   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.shtMarket, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      writer.writeDouble(this.dNowPrice, 3);
      writer.writeDouble(this.dChgValue, 4);
      writer.writeDouble(this.dChg, 5);
      writer.endWrite();
   }
}
