/*
 * Holds one transaction record at JCE tags 0 to 6: the longs lTime, lTradeNo, lVolume, lBuyNo and
 * lSellNo, the double dPrice and the boolean bType. It is the element type of the array in
 * HTransDataRsp, so its tags govern how that response decodes.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 6 in declaration order; every tag is read as optional.
 */
public final class HTransaction extends JceStruct {
   public long lTime;
   public long lTradeNo;
   public double dPrice;
   public long lVolume;
   /**
    * A boolean at tag 4, written with writeBoolean and read with readBoolean; on a fresh object it
    * stays false when the tag is absent.
    */
   public boolean bType;
   public long lBuyNo;
   public long lSellNo;

   public HTransaction() {
      this.lTime = 0L;
      this.lTradeNo = 0L;
      this.dPrice = 0.0d;
      this.lVolume = 0L;
      this.bType = false;
      this.lBuyNo = 0L;
      this.lSellNo = 0L;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.lTime = reader.readLong(this.lTime, 0, false);
      this.lTradeNo = reader.readLong(this.lTradeNo, 1, false);
      this.dPrice = reader.readDouble(this.dPrice, 2, false);
      this.lVolume = reader.readLong(this.lVolume, 3, false);
      this.bType = reader.readBoolean(this.bType, 4, false);
      this.lBuyNo = reader.readLong(this.lBuyNo, 5, false);
      this.lSellNo = reader.readLong(this.lSellNo, 6, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // All seven fields are primitives and are written on every call, in the order readFrom reads
      // them.
      writer.writeLong(this.lTime, 0);
      writer.writeLong(this.lTradeNo, 1);
      writer.writeDouble(this.dPrice, 2);
      writer.writeLong(this.lVolume, 3);
      writer.writeBoolean(this.bType, 4);
      writer.writeLong(this.lBuyNo, 5);
      writer.writeLong(this.lSellNo, 6);
      writer.endWrite();
   }
}
