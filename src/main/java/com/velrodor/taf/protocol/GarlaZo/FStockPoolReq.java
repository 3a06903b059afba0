/*
 * Request message carrying a header struct and four ints at tags 0 to 4. readFrom fills the fields
 * tag by tag in ascending order, and writeTo emits them in the same order. The tag numbers, not
 * the Java field order, define the wire layout, so renumbering a tag breaks compatibility with the
 * other side.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class FStockPoolReq extends JceStruct {
   public HeaderInfo stHeader;
   public int eStockType;
   public int iDate;
   public int iWantNum;
   public int iBeg;
   /**
    * A single shared template, passed to readStruct for tag 0, serves every FStockPoolReq.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();

   public FStockPoolReq() {
      this.stHeader = null;
      this.eStockType = 0;
      this.iDate = 0;
      this.iWantNum = 0;
      this.iBeg = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      // Each readInt gets the field's current value as its default, so right after the constructor
      // an absent tag leaves the field at 0.
      this.eStockType = reader.readInt(this.eStockType, 1, false);
      this.iDate = reader.readInt(this.iDate, 2, false);
      this.iWantNum = reader.readInt(this.iWantNum, 3, false);
      this.iBeg = reader.readInt(this.iBeg, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      // The four ints are written with no check, so a zero still goes on the wire; only a null
      // header is skipped.
      writer.writeInt(this.eStockType, 1);
      writer.writeInt(this.iDate, 2);
      writer.writeInt(this.iWantNum, 3);
      writer.writeInt(this.iBeg, 4);
      writer.endWrite();
   }
}
