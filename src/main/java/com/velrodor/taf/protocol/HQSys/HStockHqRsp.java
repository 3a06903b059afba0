/*
 * Holds an array of HStockHq quote records at JCE tag 0. The array is read with a one-element
 * template and written only when non-null, so a new object encodes no tags.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HStockHqRsp extends JceStruct {
   public HStockHq[] vStockHq;
   /**
    * The template's single element is a default HStockHq, built once when this class loads, which
    * also loads HStockHq and its own static templates.
    */
   static HStockHq[] cache_vStockHq = new HStockHq[] {new HStockHq()};

   public HStockHqRsp() {
      this.vStockHq = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vStockHq = reader.readArray(cache_vStockHq, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vStockHq) {
         writer.writeArray(this.vStockHq, 0);
      }
      writer.endWrite();
   }
}
