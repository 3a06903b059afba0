/*
 * Response with two arrays of HStockRankData, vTop at tag 0 and vLast at tag 1, each read and
 * written on its own. Either may be null, in which case writeTo omits that tag, so one list can be
 * sent without the other.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HMFRankSimpRsp extends JceStruct {
   public HStockRankData[] vTop;
   public HStockRankData[] vLast;
   /**
    * Separate one-element prototypes for the two array tags, each created once per class and
    * passed to readArray.
    */
   static HStockRankData[] cache_vTop = new HStockRankData[] {new HStockRankData()};
   static HStockRankData[] cache_vLast = new HStockRankData[] {new HStockRankData()};

   public HMFRankSimpRsp() {
      this.vTop = null;
      this.vLast = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vTop = reader.readArray(cache_vTop, 0, false);
      this.vLast = reader.readArray(cache_vLast, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vTop) {
         writer.writeArray(this.vTop, 0);
      }
      if (null != this.vLast) {
         writer.writeArray(this.vLast, 1);
      }
      writer.endWrite();
   }
}
