/*
 * Carries three optional arrays, of longs, strings and doubles, at tags 0, 1 and 2, and is the
 * value type of DataRecord's map. All three start null, so a record that is never filled encodes
 * to no tags.
 */
package com.velrodor.taf.protocol.algo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class ColumnRecord extends JceStruct {
   public long[] ival;
   public String[] sval;
   public double[] fval;
   /**
    * One-element samples that tell the reader each tag's element type. Strings go through
    * readStringArray instead of the generic read.
    */
   static long[] cache_ival = new long[] {0L};
   static String[] cache_sval = new String[] {""};
   static double[] cache_fval = new double[] {0.0d};

   public ColumnRecord() {
      this.ival = null;
      this.sval = null;
      this.fval = null;
   }

   /**
    * Left empty, so display adds nothing to the builder for this record.
    */
   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.ival = reader.read(cache_ival, 0, false);
      this.sval = reader.readStringArray(cache_sval, 1, false);
      this.fval = reader.read(cache_fval, 2, false);
      // endRead hands back the precision setting that writeTo later passes to startWrite, so a
      // decoded record is re-encoded with the precision it was read with.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.ival) {
         writer.write(this.ival, 0);
      }
      if (null != this.sval) {
         writer.writeArray(this.sval, 1);
      }
      if (null != this.fval) {
         writer.write(this.fval, 2);
      }
      writer.endWrite();
   }
}
