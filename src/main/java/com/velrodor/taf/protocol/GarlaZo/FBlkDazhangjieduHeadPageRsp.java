/*
 * Holds an answer of a date, an array of FTicaiSimpleInfo and a map from string keys to arrays of
 * FTicaiStockDazhangInfo, read and written as tags 0, 1 and 2. The static cache values are passed
 * to readArray and readMap as their first argument. The precision flag kept from a read is reused
 * on the next write.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FBlkDazhangjieduHeadPageRsp extends JceStruct {
   public int iDate;
   public FTicaiSimpleInfo[] vecTicaiInfo;
   public Map<String,FTicaiStockDazhangInfo[]> mapTicaiStock;
   static FTicaiSimpleInfo[] cache_vecTicaiInfo = new FTicaiSimpleInfo[] {new FTicaiSimpleInfo()};
   static Map<String,FTicaiStockDazhangInfo[]> cache_mapTicaiStock;

   static {
      // Filled once at class load with one entry whose value is a one-element array, so the sample
      // carries both the key type and the array element type.
      Map<String,FTicaiStockDazhangInfo[]> m1 = new HashMap<>();
      m1.put("", new FTicaiStockDazhangInfo[] {new FTicaiStockDazhangInfo()});
      cache_mapTicaiStock = m1;
   }

   public FBlkDazhangjieduHeadPageRsp() {
      this.iDate = 0;
      this.vecTicaiInfo = null;
      this.mapTicaiStock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iDate = reader.readInt(this.iDate, 0, false);
      this.vecTicaiInfo = reader.readArray(cache_vecTicaiInfo, 1, false);
      this.mapTicaiStock = reader.readMap(cache_mapTicaiStock, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      if (null != this.vecTicaiInfo) {
         writer.writeArray(this.vecTicaiInfo, 1);
      }
      if (null != this.mapTicaiStock) {
         writer.writeMap(this.mapTicaiStock, 2);
      }
      writer.endWrite();
   }
}
