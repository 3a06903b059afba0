/*
 * Response holding an optional array of IndexDrawIcon structs at tag 1. readFrom builds the array
 * from a static one-element template, and writeTo emits it only when non-null. As in the other
 * responses here, the double precision read from the stream is kept and reapplied on the next
 * write.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetIndexIconRsp extends JceStruct {
   static IndexDrawIcon[] cache_vIconData = new IndexDrawIcon[1];
   public IndexDrawIcon[] vIconData = null;

   public GetIndexIconRsp() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.vIconData = (IndexDrawIcon[])_is.readArray(cache_vIconData, 1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if (null != this.vIconData) {
         _os.writeArray(this.vIconData, 1);
      }

      _os.endWrite();
   }

   public GetIndexIconRsp(IndexDrawIcon[] vIconData) {
      this.vIconData = vIconData;
   }

   static {
      // Fills the template slot so readArray has an IndexDrawIcon instance to work from rather
      // than a null.
      cache_vIconData[0] = new IndexDrawIcon();
   }
}
