/*
 * Response struct holding HRTMinDataAuc rows at tag 0 and an int date at tag 1; the array is
 * written only when not null, the date always.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HRtminAuctionRsp extends JceStruct {
   public HRTMinDataAuc[] vRTMinAuc;
   public int iDate;
   /**
    * Static one-element array shared by all instances, passed to readArray for tag 0.
    */
   static HRTMinDataAuc[] cache_vRTMinAuc = new HRTMinDataAuc[] {new HRTMinDataAuc()};

   public HRtminAuctionRsp() {
      this.vRTMinAuc = null;
      this.iDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vRTMinAuc = reader.readArray(cache_vRTMinAuc, 0, false);
      // The date is read after the array, in ascending tag order, matching the order writeTo uses.
      this.iDate = reader.readInt(this.iDate, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vRTMinAuc) {
         writer.writeArray(this.vRTMinAuc, 0);
      }
      writer.writeInt(this.iDate, 1);
      writer.endWrite();
   }
}
