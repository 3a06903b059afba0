/*
 * Response carrying an optional array of IndexDrawlineConfig structs at tag 1. Decoding uses a
 * static one-element template whose slot the static block fills with an element instance. Encoding
 * skips the tag when the array is null, so a null array and a missing tag look the same to the
 * reader.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetDrawLineConfigRsp extends JceStruct {
   static IndexDrawlineConfig[] cache_vData = new IndexDrawlineConfig[1];
   public IndexDrawlineConfig[] vData = null;

   public GetDrawLineConfigRsp() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.vData = (IndexDrawlineConfig[])_is.readArray(cache_vData, 1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if (null != this.vData) {
         _os.writeArray(this.vData, 1);
      }

      _os.endWrite();
   }

   public GetDrawLineConfigRsp(IndexDrawlineConfig[] vData) {
      this.vData = vData;
   }

   static {
      // Without this instance the template's only slot would be null, leaving readArray with no
      // element type to work from.
      cache_vData[0] = new IndexDrawlineConfig();
   }
}
