/*
 * Carries two maps from Integer keys to FTermMoodLevelIf values: the minor levels at tag 0 and the
 * major levels at tag 1. Before any instance exists, the static block builds one template map per
 * field, each holding a single entry keyed 0 with an empty FTermMoodLevelIf. readFrom passes these
 * templates to readMap, and writeTo skips either map when it is null.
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
public final class FTermMoodLevelClassify extends JceStruct {
   public Map<Integer,FTermMoodLevelIf> mapMinorLevel;
   public Map<Integer,FTermMoodLevelIf> mapMajorLevel;
   static Map<Integer,FTermMoodLevelIf> cache_mapMinorLevel;
   static Map<Integer,FTermMoodLevelIf> cache_mapMajorLevel;

   static {
      // The template maps are built in the static block so that each can be given its one sample
      // entry before first use.
      Map<Integer,FTermMoodLevelIf> m1 = new HashMap<>();
      m1.put(0, new FTermMoodLevelIf());
      cache_mapMinorLevel = m1;
      Map<Integer,FTermMoodLevelIf> m2 = new HashMap<>();
      m2.put(0, new FTermMoodLevelIf());
      cache_mapMajorLevel = m2;
   }

   public FTermMoodLevelClassify() {
      this.mapMinorLevel = null;
      this.mapMajorLevel = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each field is reassigned from the result of readMap rather than filled in place.
      this.mapMinorLevel = reader.readMap(cache_mapMinorLevel, 0, false);
      this.mapMajorLevel = reader.readMap(cache_mapMajorLevel, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.mapMinorLevel) {
         writer.writeMap(this.mapMinorLevel, 0);
      }
      if (null != this.mapMajorLevel) {
         writer.writeMap(this.mapMajorLevel, 1);
      }
      writer.endWrite();
   }
}
