/*
 * Holds one tick record as seven primitive numbers and converts it to and from the JCE tag
 * encoding. writeTo always emits all seven tags. readFrom passes each current value as the
 * fallback for an absent tag, which leaves the constructor zeros in place on a fresh object. Both
 * methods must keep the same tag for each field.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 6 in declaration order; every tag is read as optional.
 */
public final class HTickData extends JceStruct {
   public short shtMinute;
   public int iTime;
   public double fNowPrice;
   public long uiNowVol;
   public short shtInOutFlag;
   public int iTradeNum;
   public int iVolInStockDif;

   public HTickData() {
      this.shtMinute = (short) 0;
      this.iTime = 0;
      this.fNowPrice = 0.0d;
      this.uiNowVol = 0L;
      this.shtInOutFlag = (short) 0;
      this.iTradeNum = 0;
      this.iVolInStockDif = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMinute = reader.readShort(this.shtMinute, 0, false);
      this.iTime = reader.readInt(this.iTime, 1, false);
      this.fNowPrice = reader.readDouble(this.fNowPrice, 2, false);
      this.uiNowVol = reader.readLong(this.uiNowVol, 3, false);
      this.shtInOutFlag = reader.readShort(this.shtInOutFlag, 4, false);
      this.iTradeNum = reader.readInt(this.iTradeNum, 5, false);
      this.iVolInStockDif = reader.readInt(this.iVolInStockDif, 6, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Writes in the same tag order that readFrom reads; the two short fields use writeShort so
      // they match readShort at tags 0 and 4.
      writer.writeShort(this.shtMinute, 0);
      writer.writeInt(this.iTime, 1);
      writer.writeDouble(this.fNowPrice, 2);
      writer.writeLong(this.uiNowVol, 3);
      writer.writeShort(this.shtInOutFlag, 4);
      writer.writeInt(this.iTradeNum, 5);
      writer.writeInt(this.iVolInStockDif, 6);
      writer.endWrite();
   }
}
