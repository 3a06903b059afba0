/*
 * Decodes the checkUpgrade answer, which UpgradeClient reads under "stRsp": four strings at tags 0
 * to 3, a long version code at tag 4 and an int upgrade type at tag 5. The constructor sets every
 * string to empty instead of null, so a fresh response writes all six tags.
 */
package com.velrodor.taf.protocol.upgrade;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class CheckUpgradeRsp extends JceStruct {
   public String downURL;
   public String title;
   public String upgradeInfo;
   public String verName;
   /**
    * A long, so version codes beyond the int range still fit. It and upgradeType are written on
    * every call, zero included.
    */
   public long verCode;
   public int upgradeType;

   public CheckUpgradeRsp() {
      this.downURL = "";
      this.title = "";
      this.upgradeInfo = "";
      this.verName = "";
      this.verCode = 0L;
      this.upgradeType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.downURL = reader.readString(0, false);
      this.title = reader.readString(1, false);
      this.upgradeInfo = reader.readString(2, false);
      this.verName = reader.readString(3, false);
      this.verCode = reader.readLong(this.verCode, 4, false);
      // Each primitive read passes the field's current value, which on a fresh object is the 0 set
      // in the constructor.
      this.upgradeType = reader.readInt(this.upgradeType, 5, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.downURL) {
         writer.writeString(this.downURL, 0);
      }
      if (null != this.title) {
         writer.writeString(this.title, 1);
      }
      if (null != this.upgradeInfo) {
         writer.writeString(this.upgradeInfo, 2);
      }
      if (null != this.verName) {
         writer.writeString(this.verName, 3);
      }
      writer.writeLong(this.verCode, 4);
      writer.writeInt(this.upgradeType, 5);
      writer.endWrite();
   }
}
