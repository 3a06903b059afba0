/*
 * Record of five strings, an id followed by four name forms, at tags 0 to 4. readFrom fills them
 * in tag order and stores the precision returned by endRead. writeTo passes that precision to
 * startWrite and then writes each string that is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class HBrokerData extends JceStruct {
   public String sId;
   public String sEnName;
   public String sEnShtName;
   public String sChName;
   public String sChShtName;

   /**
    * Every field starts as an empty string, so a fresh instance writes all five tags and only a
    * field set to null is left out.
    */
   public HBrokerData() {
      this.sId = "";
      this.sEnName = "";
      this.sEnShtName = "";
      this.sChName = "";
      this.sChShtName = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   /**
    * No templates are needed here because every field is a plain string.
    */
   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sId = reader.readString(0, false);
      this.sEnName = reader.readString(1, false);
      this.sEnShtName = reader.readString(2, false);
      this.sChName = reader.readString(3, false);
      this.sChShtName = reader.readString(4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sId) {
         writer.writeString(this.sId, 0);
      }
      if (null != this.sEnName) {
         writer.writeString(this.sEnName, 1);
      }
      if (null != this.sEnShtName) {
         writer.writeString(this.sEnShtName, 2);
      }
      if (null != this.sChName) {
         writer.writeString(this.sChName, 3);
      }
      if (null != this.sChShtName) {
         writer.writeString(this.sChShtName, 4);
      }
      writer.endWrite();
   }
}
