/*
 * Response record holding one map from string keys to HType2StockRsp values at tag 0. readFrom
 * decodes the map against a template shared by the class and keeps the input's double precision.
 * writeTo hands that precision back to the output and then writes the map if it is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HBlock2StockRsp extends JceStruct {
   public Map<String,HType2StockRsp> mStockList;
   static Map<String,HType2StockRsp> cache_mStockList;

   static {
      // The template holds one entry with an empty-string key, so the reader learns both the key
      // type and the value type of the map.
      Map<String,HType2StockRsp> m1 = new HashMap<>();
      m1.put("", new HType2StockRsp());
      cache_mStockList = m1;
   }

   public HBlock2StockRsp() {
      this.mStockList = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mStockList = reader.readMap(cache_mStockList, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mStockList) {
         writer.writeMap(this.mStockList, 0);
      }
      writer.endWrite();
   }
}
