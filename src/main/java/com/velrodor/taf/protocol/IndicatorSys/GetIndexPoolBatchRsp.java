/*
 * Batch response holding an optional array of GetPoolRsp structs at tag 1. Each element is itself
 * a tagged struct with two ints and its own nested array, so decoding goes two struct levels deep:
 * this array, then each element's SIndexDataNew array. The template array gets its element
 * instance in the static block.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetIndexPoolBatchRsp extends JceStruct {
   static GetPoolRsp[] cache_vDateData = new GetPoolRsp[1];
   public GetPoolRsp[] vDateData = null;

   public GetIndexPoolBatchRsp() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.vDateData = (GetPoolRsp[])_is.readArray(cache_vDateData, 1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if (null != this.vDateData) {
         _os.writeArray(this.vDateData, 1);
      }

      _os.endWrite();
   }

   public GetIndexPoolBatchRsp(GetPoolRsp[] vDateData) {
      this.vDateData = vDateData;
   }

   static {
      // Without this GetPoolRsp instance the template slot would be null when readArray uses it.
      cache_vDateData[0] = new GetPoolRsp();
   }
}
