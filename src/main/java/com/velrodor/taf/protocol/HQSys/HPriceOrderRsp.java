/*
 * Holds two HOrderQueuePrice arrays at tags 0 and 1 and an HOrderSumStat at tag 2. readFrom
 * decodes the arrays with their one-element templates and the struct with cache_stSum, then keeps
 * endRead's result. writeTo writes each of the three only when it is non-null, in the same tag
 * order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HPriceOrderRsp extends JceStruct {
   public HOrderQueuePrice[] vBuyOrder;
   public HOrderQueuePrice[] vSellOrder;
   public HOrderSumStat stSum;
   /**
    * The buy and sell arrays each get their own one-element template, even though both hold the
    * same element type.
    */
   static HOrderQueuePrice[] cache_vBuyOrder = new HOrderQueuePrice[] {new HOrderQueuePrice()};
   static HOrderQueuePrice[] cache_vSellOrder = new HOrderQueuePrice[] {new HOrderQueuePrice()};
   static HOrderSumStat cache_stSum = new HOrderSumStat();

   /**
    * All three fields start null, so a fresh response writes no field tags at all.
    */
   public HPriceOrderRsp() {
      this.vBuyOrder = null;
      this.vSellOrder = null;
      this.stSum = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vBuyOrder = reader.readArray(cache_vBuyOrder, 0, false);
      this.vSellOrder = reader.readArray(cache_vSellOrder, 1, false);
      this.stSum = (HOrderSumStat) reader.readStruct(cache_stSum, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vBuyOrder) {
         writer.writeArray(this.vBuyOrder, 0);
      }
      if (null != this.vSellOrder) {
         writer.writeArray(this.vSellOrder, 1);
      }
      if (null != this.stSum) {
         writer.writeStruct(this.stSum, 2);
      }
      writer.endWrite();
   }
}
