/*
 * Builds a request from a HeaderInfo at tag 0 and an FSubDragonHeadBlkInfo array at tag 1 for a
 * JCE stream. Both members are objects, so writeTo checks each for null and may write neither.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FBatchSubDragonHeadStockReq extends JceStruct {
   public HeaderInfo stHeader;
   public FSubDragonHeadBlkInfo[] vecSubject;
   /**
    * Static templates shared by every instance; readStruct and readArray use them as the type
    * samples for tags 0 and 1.
    */
   static HeaderInfo cache_stHeader = new HeaderInfo();
   static FSubDragonHeadBlkInfo[] cache_vecSubject = new FSubDragonHeadBlkInfo[] {new FSubDragonHeadBlkInfo()};

   public FBatchSubDragonHeadStockReq() {
      this.stHeader = null;
      this.vecSubject = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.vecSubject = reader.readArray(cache_vecSubject, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // With both fields null, the output holds no tags, and a reader falls back to whatever the
      // optional reads give for absent tags.
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.vecSubject) {
         writer.writeArray(this.vecSubject, 1);
      }
      writer.endWrite();
   }
}
