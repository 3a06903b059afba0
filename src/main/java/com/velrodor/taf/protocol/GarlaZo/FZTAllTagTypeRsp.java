/*
 * Response holding an FTagClassifyInfo array at tag 0 as its only field, so a response with a null
 * array encodes with nothing between startWrite and endWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FZTAllTagTypeRsp extends JceStruct {
   public FTagClassifyInfo[] vecClassifyType;
   /**
    * A static array holding one default FTagClassifyInfo, built once per class and passed to every
    * readArray call of tag 0.
    */
   static FTagClassifyInfo[] cache_vecClassifyType = new FTagClassifyInfo[] {new FTagClassifyInfo()};

   public FZTAllTagTypeRsp() {
      this.vecClassifyType = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecClassifyType = reader.readArray(cache_vecClassifyType, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecClassifyType) {
         writer.writeArray(this.vecClassifyType, 0);
      }
      writer.endWrite();
   }
}
