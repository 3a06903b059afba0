/*
 * One entry of NotifyOpReq's notifyInfos array, pairing a notify id string at tag 0 with a
 * StockInfo at tag 1. writeTo drops either field when it is null. The no-argument constructor
 * starts with an empty id and no stock, so such an entry writes only tag 0.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class NotifyInfo extends JceStruct {
   public String notifyId;
   public StockInfo stockInfo;
   static StockInfo cache_stockInfo = new StockInfo();

   public NotifyInfo() {
      this.notifyId = "";
      this.stockInfo = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.notifyId = reader.readString(0, false);
      this.stockInfo = (StockInfo) reader.readStruct(cache_stockInfo, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.notifyId) {
         writer.writeString(this.notifyId, 0);
      }
      if (null != this.stockInfo) {
         writer.writeStruct(this.stockInfo, 1);
      }
      writer.endWrite();
   }

   /**
    * Stores both arguments as given, so passing null for either one removes that tag from
    * writeTo's output.
    */
   public NotifyInfo(String notifyId, StockInfo stockInfo) {
      this.notifyId = notifyId;
      this.stockInfo = stockInfo;
   }
}
