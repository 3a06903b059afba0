/*
 * Ten strings that UserInfo nests at tag 7 as stExInfo. readFrom fills each field from its tag,
 * and writeTo writes each non-null field back under the same tag, so the two methods must change
 * together.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 9 in declaration order; every tag is read as optional.
 */
public final class ExInfo extends JceStruct {
   public String sNickName;
   public String sSex;
   public String sStockAge;
   public String sInvestType;
   public String sProvince;
   public String sCity;
   public String sRemkark;
   public String sHeadPicUrl;
   public String wxNickName;
   public String wxHeadPicUrl;

   /**
    * Every field starts as an empty string, not null, so a fresh instance writes all ten tags.
    */
   public ExInfo() {
      this.sNickName = "";
      this.sSex = "";
      this.sStockAge = "";
      this.sInvestType = "";
      this.sProvince = "";
      this.sCity = "";
      this.sRemkark = "";
      this.sHeadPicUrl = "";
      this.wxNickName = "";
      this.wxHeadPicUrl = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // readString takes no fallback, so unlike the int reads elsewhere, the field's prior value
      // is not passed in. What an absent tag yields is left to JceInputStream.
      this.sNickName = reader.readString(0, false);
      this.sSex = reader.readString(1, false);
      this.sStockAge = reader.readString(2, false);
      this.sInvestType = reader.readString(3, false);
      this.sProvince = reader.readString(4, false);
      this.sCity = reader.readString(5, false);
      this.sRemkark = reader.readString(6, false);
      this.sHeadPicUrl = reader.readString(7, false);
      this.wxNickName = reader.readString(8, false);
      this.wxHeadPicUrl = reader.readString(9, false);
      // Keeping endRead's result and handing it to startWrite lets a struct that was read and then
      // written back keep that setting.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null field is skipped, so it is absent from the output rather than present and empty.
      if (null != this.sNickName) {
         writer.writeString(this.sNickName, 0);
      }
      if (null != this.sSex) {
         writer.writeString(this.sSex, 1);
      }
      if (null != this.sStockAge) {
         writer.writeString(this.sStockAge, 2);
      }
      if (null != this.sInvestType) {
         writer.writeString(this.sInvestType, 3);
      }
      if (null != this.sProvince) {
         writer.writeString(this.sProvince, 4);
      }
      if (null != this.sCity) {
         writer.writeString(this.sCity, 5);
      }
      if (null != this.sRemkark) {
         writer.writeString(this.sRemkark, 6);
      }
      if (null != this.sHeadPicUrl) {
         writer.writeString(this.sHeadPicUrl, 7);
      }
      if (null != this.wxNickName) {
         writer.writeString(this.wxNickName, 8);
      }
      if (null != this.wxHeadPicUrl) {
         writer.writeString(this.wxHeadPicUrl, 9);
      }
      writer.endWrite();
   }
}
