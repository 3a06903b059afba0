/*
 * Pairs a type name at tag 0 with an int code, eType, at tag 1, and serves as the element type of
 * FTagClassifyInfo.vecType. writeTo always writes eType and writes strTypeName only when it is
 * non-null. That holds after construction, since the field starts as an empty string.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FTagTypeInfo extends JceStruct {
   public String strTypeName;
   public int eType;

   public FTagTypeInfo() {
      this.strTypeName = "";
      this.eType = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.strTypeName = reader.readString(0, false);
      // eType keeps its current value when tag 1 is absent, because that value is passed as the
      // default.
      this.eType = reader.readInt(this.eType, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.strTypeName) {
         writer.writeString(this.strTypeName, 0);
      }
      writer.writeInt(this.eType, 1);
      writer.endWrite();
   }
}
