/*
 * Holds one map from string keys to FBlockLYBInfo at tag 0, the struct that FBlkLYBRsp carries at
 * its tag 1. A read stores what readMap returns, and a write emits the map only when it is not
 * null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FBlockClassifyLYB extends JceStruct {
   public Map<String,FBlockLYBInfo> mapBlkLYB;
   static Map<String,FBlockLYBInfo> cache_mapBlkLYB;

   static {
      // Built once at class load with a single entry holding one FBlockLYBInfo. This sample map,
      // shared by all instances, is the first argument readMap receives.
      Map<String,FBlockLYBInfo> m1 = new HashMap<>();
      m1.put("", new FBlockLYBInfo());
      cache_mapBlkLYB = m1;
   }

   public FBlockClassifyLYB() {
      this.mapBlkLYB = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mapBlkLYB = reader.readMap(cache_mapBlkLYB, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mapBlkLYB) {
         writer.writeMap(this.mapBlkLYB, 0);
      }
      writer.endWrite();
   }
}
