/*
 * Response holding one array of HAnalyData. readFrom replaces vAnalyData with the result for tag
 * 0, and writeTo skips that tag when the array is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HKLineDataRsp extends JceStruct {
   public HAnalyData[] vAnalyData;
   /**
    * Shared single-element prototype for the tag 0 array read; every instance passes the same
    * object.
    */
   static HAnalyData[] cache_vAnalyData = new HAnalyData[] {new HAnalyData()};

   public HKLineDataRsp() {
      this.vAnalyData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vAnalyData = reader.readArray(cache_vAnalyData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vAnalyData) {
         writer.writeArray(this.vAnalyData, 0);
      }
      writer.endWrite();
   }
}
