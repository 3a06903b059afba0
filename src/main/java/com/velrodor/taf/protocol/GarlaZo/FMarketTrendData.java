/*
 * Gathers an int at tag 0 and nine optional nested structs at tags 1 to 9, each of its own trend
 * type, and serves as the element type of the array in FMarketTrendVecRsp. readFrom fills them in
 * tag order, casting each readStruct result to its field's type, and writeTo emits them in the
 * same order between startWrite and endWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 9 in declaration order; every tag is read as optional.
 */
public final class FMarketTrendData extends JceStruct {
   public int iDate;
   public FZDFenBuNewTrend stZDFenBuNew;
   public FOpenBoardTrend stOpenBoard;
   public FZTProfitTrend stZTProfit;
   public FZDTrend stZD;
   public FHitBoardTrend stHitBoard;
   public FZTDTTrend stZTDT;
   public FConBoardTrend stConBoard;
   public FMarketPriceVolTrend stMktPriceVol;
   public FNHFoundTrend stNHFound;
   /**
    * One static template per nested field, handed to readStruct for that field's tag; all
    * instances share them, so changing one alters what every later read of that tag is given.
    */
   static FZDFenBuNewTrend cache_stZDFenBuNew = new FZDFenBuNewTrend();
   static FOpenBoardTrend cache_stOpenBoard = new FOpenBoardTrend();
   static FZTProfitTrend cache_stZTProfit = new FZTProfitTrend();
   static FZDTrend cache_stZD = new FZDTrend();
   static FHitBoardTrend cache_stHitBoard = new FHitBoardTrend();
   static FZTDTTrend cache_stZTDT = new FZTDTTrend();
   static FConBoardTrend cache_stConBoard = new FConBoardTrend();
   static FMarketPriceVolTrend cache_stMktPriceVol = new FMarketPriceVolTrend();
   static FNHFoundTrend cache_stNHFound = new FNHFoundTrend();

   /**
    * Only iDate holds a value after construction; every nested field starts null and stays so
    * until it is read or assigned.
    */
   public FMarketTrendData() {
      this.iDate = 0;
      this.stZDFenBuNew = null;
      this.stOpenBoard = null;
      this.stZTProfit = null;
      this.stZD = null;
      this.stHitBoard = null;
      this.stZTDT = null;
      this.stConBoard = null;
      this.stMktPriceVol = null;
      this.stNHFound = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iDate = reader.readInt(this.iDate, 0, false);
      // Each cast names the same type as the template on that line, which is the object readStruct
      // is given for that tag; tags 1 to 9 run from stZDFenBuNew to stNHFound here and in writeTo
      // alike.
      this.stZDFenBuNew = (FZDFenBuNewTrend) reader.readStruct(cache_stZDFenBuNew, 1, false);
      this.stOpenBoard = (FOpenBoardTrend) reader.readStruct(cache_stOpenBoard, 2, false);
      this.stZTProfit = (FZTProfitTrend) reader.readStruct(cache_stZTProfit, 3, false);
      this.stZD = (FZDTrend) reader.readStruct(cache_stZD, 4, false);
      this.stHitBoard = (FHitBoardTrend) reader.readStruct(cache_stHitBoard, 5, false);
      this.stZTDT = (FZTDTTrend) reader.readStruct(cache_stZTDT, 6, false);
      this.stConBoard = (FConBoardTrend) reader.readStruct(cache_stConBoard, 7, false);
      this.stMktPriceVol = (FMarketPriceVolTrend) reader.readStruct(cache_stMktPriceVol, 8, false);
      this.stNHFound = (FNHFoundTrend) reader.readStruct(cache_stNHFound, 9, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      // Each nested struct is written only when non-null; for example, an object with only iDate
      // and stZD set encodes tags 0 and 4 alone.
      if (null != this.stZDFenBuNew) {
         writer.writeStruct(this.stZDFenBuNew, 1);
      }
      if (null != this.stOpenBoard) {
         writer.writeStruct(this.stOpenBoard, 2);
      }
      if (null != this.stZTProfit) {
         writer.writeStruct(this.stZTProfit, 3);
      }
      if (null != this.stZD) {
         writer.writeStruct(this.stZD, 4);
      }
      if (null != this.stHitBoard) {
         writer.writeStruct(this.stHitBoard, 5);
      }
      if (null != this.stZTDT) {
         writer.writeStruct(this.stZTDT, 6);
      }
      if (null != this.stConBoard) {
         writer.writeStruct(this.stConBoard, 7);
      }
      if (null != this.stMktPriceVol) {
         writer.writeStruct(this.stMktPriceVol, 8);
      }
      if (null != this.stNHFound) {
         writer.writeStruct(this.stNHFound, 9);
      }
      writer.endWrite();
   }
}
