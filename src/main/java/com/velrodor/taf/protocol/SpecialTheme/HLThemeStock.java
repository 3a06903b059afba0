/*
 * A JCE struct for one stock record: an int market at tag 0, strings at tags 1, 2 and 4 through 7,
 * and a double at tag 3. readFrom reads the tags in ascending order, and writeTo writes them in
 * the same order. The two primitives are always written, while each string is written only when
 * non-null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HLThemeStock extends JceStruct {
   /**
    * A fresh instance has market -1 and dChg 0.0, and these are the values passed to readInt and
    * readDouble as their first argument.
    */
   public int market = -1;
   public String sCode = "";
   public String sName = "";
   /**
    * Being a primitive double, dChg is written at tag 3 on every call, with the precision set at
    * the start of writeTo.
    */
   public double dChg = 0.0D;
   public String sHYDW = "";
   public String zyldRemark = "";
   public String zyldContent = "";
   public String zyldUrl = "";

   public HLThemeStock() {
   }

   /**
    * Takes all eight fields in tag order, 0 through 7; null strings passed here are later left out
    * by writeTo.
    */
   public HLThemeStock(int market, String sCode, String sName, double dChg, String sHYDW, String zyldRemark, String zyldContent, String zyldUrl) {
      this.market = market;
      this.sCode = sCode;
      this.sName = sName;
      this.dChg = dChg;
      this.sHYDW = sHYDW;
      this.zyldRemark = zyldRemark;
      this.zyldContent = zyldContent;
      this.zyldUrl = zyldUrl;
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream is) {
      is.beginRead();
      this.market = is.readInt(this.market, 0, false);
      this.sCode = is.readString(1, false);
      this.sName = is.readString(2, false);
      // The double sits between string tags 2 and 4, so its tag 3 must stay in step with
      // writeDouble below.
      this.dChg = is.readDouble(this.dChg, 3, false);
      this.sHYDW = is.readString(4, false);
      this.zyldRemark = is.readString(5, false);
      this.zyldContent = is.readString(6, false);
      this.zyldUrl = is.readString(7, false);
      this._jce_double_precision_ = is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream os) {
      os.setDoublePrecision(this._jce_double_precision_);
      os.writeInt(this.market, 0);
      if(null != this.sCode) {
         os.writeString(this.sCode, 1);
      }

      if(null != this.sName) {
         os.writeString(this.sName, 2);
      }

      // No null check is needed here as it is for the string fields, because a double always has a
      // value.
      os.writeDouble(this.dChg, 3);
      if(null != this.sHYDW) {
         os.writeString(this.sHYDW, 4);
      }

      if(null != this.zyldRemark) {
         os.writeString(this.zyldRemark, 5);
      }

      if(null != this.zyldContent) {
         os.writeString(this.zyldContent, 6);
      }

      if(null != this.zyldUrl) {
         os.writeString(this.zyldUrl, 7);
      }

      os.endWrite();
   }
}
