package com.velrodor.taf.protocol.algo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * The answer of a UPS data query: its columns by name.
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class UPResponse extends JceStruct {
   public DataRecord value;
   static DataRecord cache_value = new DataRecord();

   public UPResponse() {
      this.value = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.value = (DataRecord) reader.read(cache_value, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.value) {
         writer.write(this.value, 0);
      }
      writer.endWrite();
   }
}
