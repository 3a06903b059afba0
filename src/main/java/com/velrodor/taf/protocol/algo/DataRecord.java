/*
 * Wraps a map from string keys to ColumnRecord at tag 0, and UPResponse holds one of these as its
 * value. A null map writes nothing, and readFrom reads the tag as optional.
 */
package com.velrodor.taf.protocol.algo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class DataRecord extends JceStruct {
   public Map<String,ColumnRecord> data;
   static Map<String,ColumnRecord> cache_data;

   static {
      // Builds a one-entry sample map so the reader knows the keys are Strings and the values
      // ColumnRecords; the entry serves only as a type sample.
      Map<String,ColumnRecord> m1 = new HashMap<>();
      m1.put("", new ColumnRecord());
      cache_data = m1;
   }

   public DataRecord() {
      this.data = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.data = reader.readMap(cache_data, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.data) {
         writer.writeMap(this.data, 0);
      }
      writer.endWrite();
   }
}
