/*
 * Holds an int array at tag 0 and an array of FMarketPriceVolCurrent at tag 1, read with
 * readIntArray and readArray and written with write and writeArray.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FMarketPriceVolTrend extends JceStruct {
   public int[] vecTime;
   public FMarketPriceVolCurrent[] vecData;
   /**
    * Templates for the two array reads; both are static, so every instance hands the same objects
    * to the reader.
    */
   static int[] cache_vecTime = new int[] {0};
   static FMarketPriceVolCurrent[] cache_vecData = new FMarketPriceVolCurrent[] {new FMarketPriceVolCurrent()};

   public FMarketPriceVolTrend() {
      this.vecTime = null;
      this.vecData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecTime = reader.readIntArray(cache_vecTime, 0, false);
      this.vecData = reader.readArray(cache_vecData, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each array is written only when non-null, independently of the other.
      if (null != this.vecTime) {
         writer.write(this.vecTime, 0);
      }
      if (null != this.vecData) {
         writer.writeArray(this.vecData, 1);
      }
      writer.endWrite();
   }
}
