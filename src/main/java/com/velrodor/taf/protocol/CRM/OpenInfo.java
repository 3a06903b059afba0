package com.velrodor.taf.protocol.CRM;

import com.velrodor.taf.wup.jce.JceReader;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceWriter;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class OpenInfo extends JceStruct {

   public OpenInfo() {
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceReader reader) {
      reader.startRead();
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceWriter writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.endWrite();
   }
}
