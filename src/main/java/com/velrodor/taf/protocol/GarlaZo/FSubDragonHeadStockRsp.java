/*
 * Response whose only field is an array of FSubDragonHeadBlkRspInfo at tag 0. Each element in turn
 * holds an array of FSimpleStockInfo, so the data forms two nested levels of arrays. A null
 * vecSubject, the state after construction, is not written.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FSubDragonHeadStockRsp extends JceStruct {
   public FSubDragonHeadBlkRspInfo[] vecSubject;
   /**
    * The template element is a fresh FSubDragonHeadBlkRspInfo whose own vecStk is null.
    */
   static FSubDragonHeadBlkRspInfo[] cache_vecSubject = new FSubDragonHeadBlkRspInfo[] {new FSubDragonHeadBlkRspInfo()};

   public FSubDragonHeadStockRsp() {
      this.vecSubject = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecSubject = reader.readArray(cache_vecSubject, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecSubject) {
         writer.writeArray(this.vecSubject, 0);
      }
      writer.endWrite();
   }
}
