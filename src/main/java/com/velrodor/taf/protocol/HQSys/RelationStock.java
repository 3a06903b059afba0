/*
 * Carries an int market value, code and name strings, three shorts and three optional nested info
 * structs at tags 0 to 8. readFrom reads them in ascending tag order, with each primitive falling
 * back to its current value. writeTo writes the same tags in the same order. The strings and
 * nested structs are written only when non-null, while the int and the three shorts are always
 * written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 8 in declaration order; every tag is read as optional.
 */
public final class RelationStock extends JceStruct {
   /**
    * Read with readInt and written with writeInt at tag 0, so both calls have to change together
    * if the field's type changes.
    */
   public int shtMarket;
   public String sCode;
   public String sName;
   public short shtType;
   public short shtMainType;
   public short shtSubType;
   public HFXInfo sFXInfo;
   public HYYInfo sYYInfo;
   public HKZZInfo sKZZInfo;
   /**
    * Static sample instances, shared by all RelationStock objects and passed to readStruct for
    * tags 6 to 8.
    */
   static HFXInfo cache_sFXInfo = new HFXInfo();
   static HYYInfo cache_sYYInfo = new HYYInfo();
   static HKZZInfo cache_sKZZInfo = new HKZZInfo();

   /**
    * The nested info structs start null while the strings start non-null, so a default instance
    * writes tags 0 to 5 only.
    */
   public RelationStock() {
      this.shtMarket = 0;
      this.sCode = "";
      this.sName = "";
      this.shtType = (short) 0;
      this.shtMainType = (short) 0;
      this.shtSubType = (short) 0;
      this.sFXInfo = null;
      this.sYYInfo = null;
      this.sKZZInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMarket = reader.readInt(this.shtMarket, 0, false);
      // readString gets no current value, so sCode is always replaced by its result, even when tag
      // 1 is missing.
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.shtType = reader.readShort(this.shtType, 3, false);
      this.shtMainType = reader.readShort(this.shtMainType, 4, false);
      this.shtSubType = reader.readShort(this.shtSubType, 5, false);
      this.sFXInfo = (HFXInfo) reader.readStruct(cache_sFXInfo, 6, false);
      this.sYYInfo = (HYYInfo) reader.readStruct(cache_sYYInfo, 7, false);
      this.sKZZInfo = (HKZZInfo) reader.readStruct(cache_sKZZInfo, 8, false);
      this._jce_double_precision_ = reader.endRead();
   }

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
      writer.writeShort(this.shtType, 3);
      writer.writeShort(this.shtMainType, 4);
      writer.writeShort(this.shtSubType, 5);
      // Each nested info struct is optional in the stream: a null field leaves its tag out, and
      // readFrom reads tags 6 to 8 as optional.
      if (null != this.sFXInfo) {
         writer.writeStruct(this.sFXInfo, 6);
      }
      if (null != this.sYYInfo) {
         writer.writeStruct(this.sYYInfo, 7);
      }
      if (null != this.sKZZInfo) {
         writer.writeStruct(this.sKZZInfo, 8);
      }
      writer.endWrite();
   }
}
