/*
 * Combines a map from Integer keys to FMarketMood at tag 0 with an optional FMarketRisk at tag 1;
 * both are reference fields that stay null until read or assigned.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FMarketMoodRisk extends JceStruct {
   public Map<Integer,FMarketMood> mapMarketMood;
   public FMarketRisk stMarketRisk;
   static Map<Integer,FMarketMood> cache_mapMarketMood;
   static FMarketRisk cache_stMarketRisk = new FMarketRisk();

   static {
      // Builds the one-entry map, key 0 to a new FMarketMood, that readMap receives as its
      // template on every read by any instance.
      Map<Integer,FMarketMood> m1 = new HashMap<>();
      m1.put(0, new FMarketMood());
      cache_mapMarketMood = m1;
   }

   public FMarketMoodRisk() {
      this.mapMarketMood = null;
      this.stMarketRisk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.mapMarketMood = reader.readMap(cache_mapMarketMood, 0, false);
      this.stMarketRisk = (FMarketRisk) reader.readStruct(cache_stMarketRisk, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Both fields are null-checked, so an object straight from the constructor encodes with
      // neither tag present.
      if (null != this.mapMarketMood) {
         writer.writeMap(this.mapMarketMood, 0);
      }
      if (null != this.stMarketRisk) {
         writer.writeStruct(this.stMarketRisk, 1);
      }
      writer.endWrite();
   }
}
