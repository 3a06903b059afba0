/*
 * Request message carrying a HeaderInfo, an int tag type and a boolean classify flag through the
 * JceStruct read and write hooks. readFrom and writeTo use the same tag for each field, so a value
 * written by one comes back in the same field from the other.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FZTAllTagTypeReq extends JceStruct {
   public HeaderInfo stHeader;
   /**
    * Written on every call, even when left at its default of 0.
    */
   public int eTagType;
   public boolean bIsNeedTypeClassify;
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public FZTAllTagTypeReq() {
      this.stHeader = null;
      this.eTagType = 0;
      this.bIsNeedTypeClassify = false;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.eTagType = reader.readInt(this.eTagType, 1, false);
      this.bIsNeedTypeClassify = reader.readBoolean(this.bIsNeedTypeClassify, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null header leaves tag 0 out of the output entirely, while the int and boolean below are
      // still written.
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.eTagType, 1);
      writer.writeBoolean(this.bIsNeedTypeClassify, 2);
      writer.endWrite();
   }
}
