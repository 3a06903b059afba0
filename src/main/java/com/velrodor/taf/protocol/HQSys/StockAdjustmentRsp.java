/*
 * Returns a map from Integer keys to SIndexNew results at tag 0. readFrom fills mData through the
 * cache_mData template, and writeTo writes the map only when it is not null. A null mData
 * therefore writes no field between startWrite and endWrite.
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
public final class StockAdjustmentRsp extends JceStruct {
   public Map<Integer,SIndexNew> mData;
   static Map<Integer,SIndexNew> cache_mData;

   static {
      Map<Integer,SIndexNew> m1 = new HashMap<>();
      // The one SIndexNew value sets the map's value type for readMap, and it is built once when
      // the class loads.
      m1.put(0, new SIndexNew());
      cache_mData = m1;
   }

   public StockAdjustmentRsp() {
      this.mData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mData = reader.readMap(cache_mData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mData) {
         writer.writeMap(this.mData, 0);
      }
      writer.endWrite();
   }
}
