package com.velrodor.taf.protocol.algo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * A UPS data query: the data set name, the stock codes and the options ("key=value" pairs).
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class UPSRequest extends JceStruct {
   public String upsname;
   public String codes;
   public String options;

   public UPSRequest() {
      this.upsname = "";
      this.codes = "";
      this.options = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.upsname = reader.readString(0, false);
      this.codes = reader.readString(1, false);
      this.options = reader.readString(2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.upsname) {
         writer.write(this.upsname, 0);
      }
      if (null != this.codes) {
         writer.write(this.codes, 1);
      }
      if (null != this.options) {
         writer.write(this.options, 2);
      }
      writer.endWrite();
   }
}
