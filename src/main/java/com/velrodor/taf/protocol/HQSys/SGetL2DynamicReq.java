/*
 * Carries two ints and two maps from String to String arrays at tags 0 to 3. readFrom reads the
 * ints with their current values as the fallback and reads the maps against static samples.
 * writeTo always writes the ints and writes each map only when it is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class SGetL2DynamicReq extends JceStruct {
   public int iTime;
   public int iPageSize;
   public Map<String,String[]> mapFilterType;
   public Map<String,String[]> mapNeedType;
   static Map<String,String[]> cache_mapFilterType;
   static Map<String,String[]> cache_mapNeedType;

   static {
      Map<String,String[]> m1 = new HashMap<>();
      m1.put("", new String[] {""});
      cache_mapFilterType = m1;
      Map<String,String[]> m2 = new HashMap<>();
      m2.put("", new String[] {""});
      cache_mapNeedType = m2;
   }

   /**
    * Both maps start null, so a default request writes only tags 0 and 1.
    */
   public SGetL2DynamicReq() {
      this.iTime = 0;
      this.iPageSize = 0;
      this.mapFilterType = null;
      this.mapNeedType = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iTime = reader.readInt(this.iTime, 0, false);
      this.iPageSize = reader.readInt(this.iPageSize, 1, false);
      this.mapFilterType = reader.readMap(cache_mapFilterType, 2, false);
      this.mapNeedType = reader.readMap(cache_mapNeedType, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iTime, 0);
      writer.writeInt(this.iPageSize, 1);
      if (null != this.mapFilterType) {
         writer.writeMap(this.mapFilterType, 2);
      }
      if (null != this.mapNeedType) {
         writer.writeMap(this.mapNeedType, 3);
      }
      writer.endWrite();
   }
}
