/*
 * Two strings and a nested Rights at tag 2; LoginRsp nests this struct at tag 9 as stRightInfo.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class RightInfo extends JceStruct {
   public String sRD;
   public String sHqRights;
   public Rights stRights;
   /**
    * Static instance passed to readStruct for tag 2 and shared by every RightInfo; readFrom casts
    * what comes back to Rights.
    */
   static Rights cache_stRights = new Rights();

   public RightInfo() {
      this.sRD = "";
      this.sHqRights = "";
      // stRights starts null, so a fresh instance omits tag 2. Rights reads and writes no fields,
      // so even when set it carries only an empty struct.
      this.stRights = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sRD = reader.readString(0, false);
      this.sHqRights = reader.readString(1, false);
      this.stRights = (Rights) reader.readStruct(cache_stRights, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sRD) {
         writer.writeString(this.sRD, 0);
      }
      if (null != this.sHqRights) {
         writer.writeString(this.sHqRights, 1);
      }
      if (null != this.stRights) {
         writer.writeStruct(this.stRights, 2);
      }
      writer.endWrite();
   }
}
