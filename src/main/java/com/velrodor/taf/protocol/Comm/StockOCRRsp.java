/*
 * Holds an array of StockInfo under tag 0. OCRRsp decodes it from its tag 3 bytes when eType is 1
 * and encodes it back on write.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockOCRRsp extends JceStruct {
   public StockInfo[] vtStks;
   /**
    * The static block places one StockInfo in this array; readArray gets it when decoding tag 0.
    */
   static StockInfo[] cache_vtStks = new StockInfo[1];

   public StockOCRRsp() {
      // Null by default, so writing a fresh instance emits no field.
      this.vtStks = null;
   }

   public StockOCRRsp(StockInfo[] vtStks) {
      this.vtStks = vtStks;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.vtStks = (StockInfo[])input.readArray(cache_vtStks, 0, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.vtStks != null) {
         output.writeArray(this.vtStks, 0);
      }

      output.endWrite();
   }

   static {
      cache_vtStks[0] = new StockInfo();
   }
}
