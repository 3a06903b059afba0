/*
 * Carries 52 fields of one stock's base data through the JCE stream, at tags 0 to 51 in
 * declaration order. The constructor sets every number to zero, every boolean to false and every
 * string to an empty string; the two arrays and the HHKBaseInfo struct start null. readFrom and
 * writeTo visit the tags in the same ascending order with the same type at each tag. writeTo skips
 * the nine reference fields when they are null and writes all 43 primitive fields unconditionally.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 51 in declaration order; every tag is read as optional.
 */
public final class HStockBaseInfo extends JceStruct {
   public short shtSetcode;
   public String sCode;
   public String sName;
   public String sNameEx;
   public int iType;
   public int iSubType;
   public byte cPrecise;
   public double dNetValue;
   public double dDTSY;
   public double dMGSY;
   public byte cCoinType;
   public double dZGB;
   /**
    * fCirculationStocks, like every other f-prefixed field here, is a double and is read and
    * written at double width.
    */
   public double fCirculationStocks;
   /**
    * bMarginMark and bSecuritiesMark are bytes, not booleans, and travel through readByte and
    * writeByte at tags 13 and 14; changing them to boolean would change their type on the wire.
    */
   public byte bMarginMark;
   public byte bSecuritiesMark;
   public int eTarget;
   /**
    * vTags and vRelationStock are arrays at tags 16 and 36, and stHK is a struct at tag 48; these
    * three are the only members that start null.
    */
   public HStockTag[] vTags;
   public boolean bDiffRight;
   public boolean bCDR;
   public boolean bGDR;
   public boolean bIpoPrime;
   public boolean bIpoFlag;
   public int iIPODate;
   public double dFXJ;
   public double dFXGB;
   public double dDivide_TTM;
   public double dDivide_LFY;
   public double dDivideRate_TTM;
   public double dDivideRate_LFY;
   public int iUnit;
   public double dPE_Static;
   public double dPE_TTM;
   public double fZDLimit;
   public boolean bDeficit;
   public boolean bProControl;
   public int iSwitch;
   public RelationStock[] vRelationStock;
   public double dZCZB;
   public String sHyBlockCode;
   public String sHyBlockName;
   public byte cFlag;
   public int iEndDate;
   public String sRelationBlockId;
   public double fMGSYBase;
   public double dMGSYTTM;
   public double fJZCSYL;
   public double fYSZZL3Y;
   public double fJLRZZL3Y;
   public HHKBaseInfo stHK;
   public boolean bLXBD;
   public boolean bTSZLSR;
   public boolean bRegist;
   /**
    * Static prototypes handed to the reader for tags 16, 36 and 48. Each array holds one element
    * that sets the entry type, and all three prototypes are shared by every instance.
    */
   static HStockTag[] cache_vTags = new HStockTag[] {new HStockTag()};
   static RelationStock[] cache_vRelationStock = new RelationStock[] {new RelationStock()};
   static HHKBaseInfo cache_stHK = new HHKBaseInfo();

   public HStockBaseInfo() {
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.sName = "";
      this.sNameEx = "";
      this.iType = 0;
      this.iSubType = 0;
      this.cPrecise = (byte) 0;
      this.dNetValue = 0.0d;
      this.dDTSY = 0.0d;
      this.dMGSY = 0.0d;
      this.cCoinType = (byte) 0;
      this.dZGB = 0.0d;
      this.fCirculationStocks = 0.0d;
      this.bMarginMark = 0;
      this.bSecuritiesMark = 0;
      this.eTarget = 0;
      this.vTags = null;
      this.bDiffRight = false;
      this.bCDR = false;
      this.bGDR = false;
      this.bIpoPrime = false;
      this.bIpoFlag = false;
      this.iIPODate = 0;
      this.dFXJ = 0.0d;
      this.dFXGB = 0.0d;
      this.dDivide_TTM = 0.0d;
      this.dDivide_LFY = 0.0d;
      this.dDivideRate_TTM = 0.0d;
      this.dDivideRate_LFY = 0.0d;
      this.iUnit = 0;
      this.dPE_Static = 0.0d;
      this.dPE_TTM = 0.0d;
      this.fZDLimit = 0.0d;
      this.bDeficit = false;
      this.bProControl = false;
      this.iSwitch = 0;
      this.vRelationStock = null;
      this.dZCZB = 0.0d;
      this.sHyBlockCode = "";
      this.sHyBlockName = "";
      this.cFlag = (byte) 0;
      this.iEndDate = 0;
      this.sRelationBlockId = "";
      this.fMGSYBase = 0.0d;
      this.dMGSYTTM = 0.0d;
      this.fJZCSYL = 0.0d;
      this.fYSZZL3Y = 0.0d;
      this.fJLRZZL3Y = 0.0d;
      this.stHK = null;
      this.bLXBD = false;
      this.bTSZLSR = false;
      this.bRegist = false;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Numeric, byte and boolean reads hand the reader the field's current value together with
      // the tag, whereas the six string reads pass only the tag.
      this.shtSetcode = reader.readShort(this.shtSetcode, 0, false);
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.sNameEx = reader.readString(3, false);
      this.iType = reader.readInt(this.iType, 4, false);
      this.iSubType = reader.readInt(this.iSubType, 5, false);
      this.cPrecise = reader.readByte(this.cPrecise, 6, false);
      this.dNetValue = reader.readDouble(this.dNetValue, 7, false);
      this.dDTSY = reader.readDouble(this.dDTSY, 8, false);
      this.dMGSY = reader.readDouble(this.dMGSY, 9, false);
      this.cCoinType = reader.readByte(this.cCoinType, 10, false);
      this.dZGB = reader.readDouble(this.dZGB, 11, false);
      this.fCirculationStocks = reader.readDouble(this.fCirculationStocks, 12, false);
      this.bMarginMark = reader.readByte(this.bMarginMark, 13, false);
      this.bSecuritiesMark = reader.readByte(this.bSecuritiesMark, 14, false);
      this.eTarget = reader.readInt(this.eTarget, 15, false);
      // Tag 16 is decoded using cache_vTags as the type for each entry.
      this.vTags = reader.readArray(cache_vTags, 16, false);
      this.bDiffRight = reader.readBoolean(this.bDiffRight, 17, false);
      this.bCDR = reader.readBoolean(this.bCDR, 18, false);
      this.bGDR = reader.readBoolean(this.bGDR, 19, false);
      this.bIpoPrime = reader.readBoolean(this.bIpoPrime, 20, false);
      this.bIpoFlag = reader.readBoolean(this.bIpoFlag, 21, false);
      this.iIPODate = reader.readInt(this.iIPODate, 22, false);
      this.dFXJ = reader.readDouble(this.dFXJ, 23, false);
      this.dFXGB = reader.readDouble(this.dFXGB, 24, false);
      this.dDivide_TTM = reader.readDouble(this.dDivide_TTM, 25, false);
      this.dDivide_LFY = reader.readDouble(this.dDivide_LFY, 26, false);
      this.dDivideRate_TTM = reader.readDouble(this.dDivideRate_TTM, 27, false);
      this.dDivideRate_LFY = reader.readDouble(this.dDivideRate_LFY, 28, false);
      this.iUnit = reader.readInt(this.iUnit, 29, false);
      this.dPE_Static = reader.readDouble(this.dPE_Static, 30, false);
      this.dPE_TTM = reader.readDouble(this.dPE_TTM, 31, false);
      this.fZDLimit = reader.readDouble(this.fZDLimit, 32, false);
      this.bDeficit = reader.readBoolean(this.bDeficit, 33, false);
      this.bProControl = reader.readBoolean(this.bProControl, 34, false);
      this.iSwitch = reader.readInt(this.iSwitch, 35, false);
      // Tag 36 is decoded against cache_vRelationStock in the same way as tag 16.
      this.vRelationStock = reader.readArray(cache_vRelationStock, 36, false);
      this.dZCZB = reader.readDouble(this.dZCZB, 37, false);
      this.sHyBlockCode = reader.readString(38, false);
      this.sHyBlockName = reader.readString(39, false);
      this.cFlag = reader.readByte(this.cFlag, 40, false);
      this.iEndDate = reader.readInt(this.iEndDate, 41, false);
      this.sRelationBlockId = reader.readString(42, false);
      this.fMGSYBase = reader.readDouble(this.fMGSYBase, 43, false);
      this.dMGSYTTM = reader.readDouble(this.dMGSYTTM, 44, false);
      this.fJZCSYL = reader.readDouble(this.fJZCSYL, 45, false);
      this.fYSZZL3Y = reader.readDouble(this.fYSZZL3Y, 46, false);
      this.fJLRZZL3Y = reader.readDouble(this.fJLRZZL3Y, 47, false);
      // Tag 48 holds the only nested struct in this type and is decoded against cache_stHK.
      this.stHK = (HHKBaseInfo) reader.readStruct(cache_stHK, 48, false);
      this.bLXBD = reader.readBoolean(this.bLXBD, 49, false);
      this.bTSZLSR = reader.readBoolean(this.bTSZLSR, 50, false);
      this.bRegist = reader.readBoolean(this.bRegist, 51, false);
      // The value endRead returns is stored so that writeTo can pass it to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // Tags are written in the same order readFrom reads them. Moving or renumbering one here
      // without the matching read breaks decoding of what this method produces.
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtSetcode, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      if (null != this.sNameEx) {
         writer.writeString(this.sNameEx, 3);
      }
      writer.writeInt(this.iType, 4);
      writer.writeInt(this.iSubType, 5);
      writer.writeByte(this.cPrecise, 6);
      writer.writeDouble(this.dNetValue, 7);
      writer.writeDouble(this.dDTSY, 8);
      writer.writeDouble(this.dMGSY, 9);
      writer.writeByte(this.cCoinType, 10);
      writer.writeDouble(this.dZGB, 11);
      writer.writeDouble(this.fCirculationStocks, 12);
      writer.writeByte(this.bMarginMark, 13);
      writer.writeByte(this.bSecuritiesMark, 14);
      writer.writeInt(this.eTarget, 15);
      // A fresh object has vTags, vRelationStock and stHK null, so its output lacks tags 16, 36
      // and 48 and holds the other 49 tags. The strings are included because they start as empty
      // strings rather than null.
      if (null != this.vTags) {
         writer.writeArray(this.vTags, 16);
      }
      // Each boolean from bDiffRight to bIpoFlag occupies its own tag, 17 to 21, and is written
      // even when false.
      writer.writeBoolean(this.bDiffRight, 17);
      writer.writeBoolean(this.bCDR, 18);
      writer.writeBoolean(this.bGDR, 19);
      writer.writeBoolean(this.bIpoPrime, 20);
      writer.writeBoolean(this.bIpoFlag, 21);
      writer.writeInt(this.iIPODate, 22);
      writer.writeDouble(this.dFXJ, 23);
      writer.writeDouble(this.dFXGB, 24);
      writer.writeDouble(this.dDivide_TTM, 25);
      writer.writeDouble(this.dDivide_LFY, 26);
      writer.writeDouble(this.dDivideRate_TTM, 27);
      writer.writeDouble(this.dDivideRate_LFY, 28);
      writer.writeInt(this.iUnit, 29);
      writer.writeDouble(this.dPE_Static, 30);
      writer.writeDouble(this.dPE_TTM, 31);
      writer.writeDouble(this.fZDLimit, 32);
      writer.writeBoolean(this.bDeficit, 33);
      writer.writeBoolean(this.bProControl, 34);
      writer.writeInt(this.iSwitch, 35);
      if (null != this.vRelationStock) {
         writer.writeArray(this.vRelationStock, 36);
      }
      writer.writeDouble(this.dZCZB, 37);
      if (null != this.sHyBlockCode) {
         writer.writeString(this.sHyBlockCode, 38);
      }
      if (null != this.sHyBlockName) {
         writer.writeString(this.sHyBlockName, 39);
      }
      // cFlag at tag 40 is a byte, like cPrecise and cCoinType at tags 6 and 10.
      writer.writeByte(this.cFlag, 40);
      writer.writeInt(this.iEndDate, 41);
      if (null != this.sRelationBlockId) {
         writer.writeString(this.sRelationBlockId, 42);
      }
      writer.writeDouble(this.fMGSYBase, 43);
      writer.writeDouble(this.dMGSYTTM, 44);
      writer.writeDouble(this.fJZCSYL, 45);
      writer.writeDouble(this.fYSZZL3Y, 46);
      writer.writeDouble(this.fJLRZZL3Y, 47);
      // stHK is the last reference field; the three booleans after it at tags 49 to 51 are always
      // written.
      if (null != this.stHK) {
         writer.writeStruct(this.stHK, 48);
      }
      writer.writeBoolean(this.bLXBD, 49);
      writer.writeBoolean(this.bTSZLSR, 50);
      writer.writeBoolean(this.bRegist, 51);
      writer.endWrite();
   }
}
