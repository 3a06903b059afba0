/*
 * Maps an extended quote record onto JCE tags 0 through 18: thirteen scalar fields and six arrays
 * of long, double and int values. readFrom consumes the tags in ascending order and writeTo emits
 * them in that same order, so both methods must be changed together when a tag is added or moved.
 * Scalars are always encoded, while each array is written only when it is non-null. The precision
 * flag returned by endRead is stored and later passed to startWrite.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 18 in declaration order; every tag is read as optional.
 */
public final class HStockExHq extends JceStruct {
   public int iTradeMin;
   public int iTradeTime;
   public byte bTransactionStatus;
   public long[] vBuyv;
   public long[] vSellv;
   public long lNowVol;
   public int iBSFlag;
   public long lInside;
   public long lOutside;
   public double fAveragePrice;
   public double fZTPrice;
   public double fDTPrice;
   public double fTurnoverRate;
   public boolean bZDMark;
   public int iTradeDate;
   public double[] vBuyp;
   public double[] vSellp;
   public int[] vBuyNum;
   public int[] vSellNum;
   /**
    * One-element arrays shared by all instances, each passed to the reader as the template for its
    * tag (3, 4, 15, 16, 17 and 18 in turn).
    */
   static long[] cache_vBuyv = new long[] {0L};
   static long[] cache_vSellv = new long[] {0L};
   static double[] cache_vBuyp = new double[] {0.0d};
   static double[] cache_vSellp = new double[] {0.0d};
   static int[] cache_vBuyNum = new int[] {0};
   static int[] cache_vSellNum = new int[] {0};

   public HStockExHq() {
      this.iTradeMin = 0;
      this.iTradeTime = 0;
      this.bTransactionStatus = 0;
      // Arrays start null rather than empty, so a freshly built object encodes none of tags 3, 4,
      // 15, 16, 17 or 18.
      this.vBuyv = null;
      this.vSellv = null;
      this.lNowVol = 0L;
      this.iBSFlag = 0;
      this.lInside = 0L;
      this.lOutside = 0L;
      this.fAveragePrice = 0.0d;
      this.fZTPrice = 0.0d;
      this.fDTPrice = 0.0d;
      this.fTurnoverRate = 0.0d;
      this.bZDMark = false;
      this.iTradeDate = 0;
      this.vBuyp = null;
      this.vSellp = null;
      this.vBuyNum = null;
      this.vSellNum = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iTradeMin = reader.readInt(this.iTradeMin, 0, false);
      this.iTradeTime = reader.readInt(this.iTradeTime, 1, false);
      this.bTransactionStatus = reader.readByte(this.bTransactionStatus, 2, false);
      // Tags 3 and 4 go through the overloaded read; the overload picked by the long[] template
      // returns long[], matching the field.
      this.vBuyv = reader.read(cache_vBuyv, 3, false);
      this.vSellv = reader.read(cache_vSellv, 4, false);
      this.lNowVol = reader.readLong(this.lNowVol, 5, false);
      this.iBSFlag = reader.readInt(this.iBSFlag, 6, false);
      this.lInside = reader.readLong(this.lInside, 7, false);
      this.lOutside = reader.readLong(this.lOutside, 8, false);
      this.fAveragePrice = reader.readDouble(this.fAveragePrice, 9, false);
      this.fZTPrice = reader.readDouble(this.fZTPrice, 10, false);
      this.fDTPrice = reader.readDouble(this.fDTPrice, 11, false);
      this.fTurnoverRate = reader.readDouble(this.fTurnoverRate, 12, false);
      this.bZDMark = reader.readBoolean(this.bZDMark, 13, false);
      this.iTradeDate = reader.readInt(this.iTradeDate, 14, false);
      this.vBuyp = reader.read(cache_vBuyp, 15, false);
      this.vSellp = reader.read(cache_vSellp, 16, false);
      // The int arrays use readIntArray on decode but the generic write overload on encode, so the
      // two sides are named differently for the same tag.
      this.vBuyNum = reader.readIntArray(cache_vBuyNum, 17, false);
      this.vSellNum = reader.readIntArray(cache_vSellNum, 18, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // Tags are written in the same ascending order readFrom reads them; reordering these calls
      // without matching readFrom would break a round trip.
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iTradeMin, 0);
      writer.writeInt(this.iTradeTime, 1);
      writer.writeByte(this.bTransactionStatus, 2);
      // Example: with vBuyv null and vSellv set, the output goes from tag 2 straight to tag 4,
      // with no tag 3 between them.
      if (null != this.vBuyv) {
         writer.write(this.vBuyv, 3);
      }
      if (null != this.vSellv) {
         writer.write(this.vSellv, 4);
      }
      writer.writeLong(this.lNowVol, 5);
      writer.writeInt(this.iBSFlag, 6);
      writer.writeLong(this.lInside, 7);
      writer.writeLong(this.lOutside, 8);
      writer.writeDouble(this.fAveragePrice, 9);
      writer.writeDouble(this.fZTPrice, 10);
      writer.writeDouble(this.fDTPrice, 11);
      writer.writeDouble(this.fTurnoverRate, 12);
      writer.writeBoolean(this.bZDMark, 13);
      writer.writeInt(this.iTradeDate, 14);
      if (null != this.vBuyp) {
         writer.write(this.vBuyp, 15);
      }
      if (null != this.vSellp) {
         writer.write(this.vSellp, 16);
      }
      if (null != this.vBuyNum) {
         writer.write(this.vBuyNum, 17);
      }
      if (null != this.vSellNum) {
         writer.write(this.vSellNum, 18);
      }
      writer.endWrite();
   }
}
