/*
 * Response struct with a long at tag 0, always written, and an array of HTypeStatusData at tag 1,
 * written only when not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HRegStatusRsp extends JceStruct {
   public long lMarketTime;
   public HTypeStatusData[] vTypeStatus;
   /**
    * Static one-element array shared by every instance and passed to readArray for tag 1;
    * vTypeStatus stays null after construction until readFrom assigns it.
    */
   static HTypeStatusData[] cache_vTypeStatus = new HTypeStatusData[] {new HTypeStatusData()};

   public HRegStatusRsp() {
      this.lMarketTime = 0L;
      this.vTypeStatus = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.lMarketTime = reader.readLong(this.lMarketTime, 0, false);
      this.vTypeStatus = reader.readArray(cache_vTypeStatus, 1, false);
      // endRead's result feeds the next writeTo's startWrite on this object.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeLong(this.lMarketTime, 0);
      if (null != this.vTypeStatus) {
         writer.writeArray(this.vTypeStatus, 1);
      }
      writer.endWrite();
   }
}
