/*
 * Response that wraps one array of HStockAnalyData. A null array is skipped on write, so the
 * receiver finds tag 0 absent, while an empty non-null array is still written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HKLineDataByPeriodRsp extends JceStruct {
   public HStockAnalyData[] vStockAnalyData;
   /**
    * Static prototype shared across instances and passed to readArray for tag 0; the decoded array
    * comes back as the call's result.
    */
   static HStockAnalyData[] cache_vStockAnalyData = new HStockAnalyData[] {new HStockAnalyData()};

   public HKLineDataByPeriodRsp() {
      this.vStockAnalyData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vStockAnalyData = reader.readArray(cache_vStockAnalyData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vStockAnalyData) {
         writer.writeArray(this.vStockAnalyData, 0);
      }
      writer.endWrite();
   }
}
