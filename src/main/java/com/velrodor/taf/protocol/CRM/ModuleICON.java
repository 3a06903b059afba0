/*
 * Holds three strings, sImgUrl, sModuleName and sLinkUrl, at tags 0, 1 and 2, read and written in
 * that order.
 */
package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class ModuleICON extends JceStruct {
   public String sImgUrl;
   public String sModuleName;
   public String sLinkUrl;

   /**
    * All three fields start empty, so a fresh instance writes all three tags.
    */
   public ModuleICON() {
      this.sImgUrl = "";
      this.sModuleName = "";
      this.sLinkUrl = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // readString gets no fallback, so what a missing tag leaves in the field depends on
      // JceInputStream, not on the constructor's empty value.
      this.sImgUrl = reader.readString(0, false);
      this.sModuleName = reader.readString(1, false);
      this.sLinkUrl = reader.readString(2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sImgUrl) {
         writer.writeString(this.sImgUrl, 0);
      }
      if (null != this.sModuleName) {
         writer.writeString(this.sModuleName, 1);
      }
      if (null != this.sLinkUrl) {
         writer.writeString(this.sLinkUrl, 2);
      }
      writer.endWrite();
   }
}
