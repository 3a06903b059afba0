/*
 * Names a classification and lists its FTagTypeInfo entries, with strClassifyName at tag 0 and
 * vecType at tag 1. The string starts empty rather than null, so a default instance still writes
 * tag 0. The array starts null and is left out until it is set.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FTagClassifyInfo extends JceStruct {
   public String strClassifyName;
   public FTagTypeInfo[] vecType;
   static FTagTypeInfo[] cache_vecType = new FTagTypeInfo[] {new FTagTypeInfo()};

   public FTagClassifyInfo() {
      this.strClassifyName = "";
      this.vecType = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // readString is given no default, so the empty string set by the constructor is not passed
      // along as a fallback the way int fields pass their current value.
      this.strClassifyName = reader.readString(0, false);
      this.vecType = reader.readArray(cache_vecType, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.strClassifyName) {
         writer.writeString(this.strClassifyName, 0);
      }
      if (null != this.vecType) {
         writer.writeArray(this.vecType, 1);
      }
      writer.endWrite();
   }
}
