/*
 * Holds two FTermMoodLevelIf structs, stMajorLevel at tag 0 and stMinorLevel at tag 1. Each is
 * read and written independently, so one can be null and omitted while the other is present. The
 * precision value from endRead is handed back to startWrite on the next write.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FTermMoodLevel extends JceStruct {
   public FTermMoodLevelIf stMajorLevel;
   public FTermMoodLevelIf stMinorLevel;
   /**
    * Each struct field gets its own static template even though both are FTermMoodLevelIf; both
    * templates are shared across all instances.
    */
   static FTermMoodLevelIf cache_stMajorLevel = new FTermMoodLevelIf();
   static FTermMoodLevelIf cache_stMinorLevel = new FTermMoodLevelIf();

   public FTermMoodLevel() {
      this.stMajorLevel = null;
      this.stMinorLevel = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stMajorLevel = (FTermMoodLevelIf) reader.readStruct(cache_stMajorLevel, 0, false);
      this.stMinorLevel = (FTermMoodLevelIf) reader.readStruct(cache_stMinorLevel, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stMajorLevel) {
         writer.writeStruct(this.stMajorLevel, 0);
      }
      if (null != this.stMinorLevel) {
         writer.writeStruct(this.stMinorLevel, 1);
      }
      writer.endWrite();
   }
}
