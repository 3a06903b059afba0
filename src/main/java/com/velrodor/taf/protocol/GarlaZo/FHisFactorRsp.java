/*
 * Wraps a single optional array of FHisFactorData at tag 0. It is read with a one-element static
 * template and written only when non-null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FHisFactorRsp extends JceStruct {
   public FHisFactorData[] vecHisFactorData;
   static FHisFactorData[] cache_vecHisFactorData = new FHisFactorData[] {new FHisFactorData()};

   /**
    * Stays null until read or assigned. While it is null, writeTo writes nothing between
    * startWrite and endWrite.
    */
   public FHisFactorRsp() {
      this.vecHisFactorData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The template array is static, so every FHisFactorRsp passes the same instance to
      // readArray.
      this.vecHisFactorData = reader.readArray(cache_vecHisFactorData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecHisFactorData) {
         writer.writeArray(this.vecHisFactorData, 0);
      }
      writer.endWrite();
   }
}
