/*
 * Describes one stock at tags 0 to 8: market, code, a board count, a type value, a flag, a time, a
 * nested FZDTBoardInfo, an array of FHotBlockInfo and a final int. readFrom reads every tag in
 * declaration order between startRead and endRead, using static samples for the nested struct and
 * the array. writeTo writes them back in the same order and skips the code, board and hot-block
 * array when they are null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 8 in declaration order; every tag is read as optional.
 */
public final class FSimpleZTStockInfo extends JceStruct {
   public int iMarket;
   public String sCode;
   public int iContinueBoard;
   public int eType;
   public boolean bUnOpenNewStock;
   public int iLastZTime;
   public FZDTBoardInfo stBoard;
   public FHotBlockInfo[] vecHotBlk;
   public int shtSetcode;
   /**
    * Static type samples for readStruct and readArray, shared by every instance; the array sample
    * holds one default element only to mark the element type.
    */
   static FZDTBoardInfo cache_stBoard = new FZDTBoardInfo();
   static FHotBlockInfo[] cache_vecHotBlk = new FHotBlockInfo[] {new FHotBlockInfo()};

   public FSimpleZTStockInfo() {
      this.iMarket = 0;
      this.sCode = "";
      this.iContinueBoard = 0;
      this.eType = 0;
      this.bUnOpenNewStock = false;
      this.iLastZTime = 0;
      this.stBoard = null;
      this.vecHotBlk = null;
      this.shtSetcode = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iMarket = reader.readInt(this.iMarket, 0, false);
      this.sCode = reader.readString(1, false);
      this.iContinueBoard = reader.readInt(this.iContinueBoard, 2, false);
      // eType is a plain int here, so any value read at tag 3 is kept as is.
      this.eType = reader.readInt(this.eType, 3, false);
      this.bUnOpenNewStock = reader.readBoolean(this.bUnOpenNewStock, 4, false);
      this.iLastZTime = reader.readInt(this.iLastZTime, 5, false);
      this.stBoard = (FZDTBoardInfo) reader.readStruct(cache_stBoard, 6, false);
      this.vecHotBlk = reader.readArray(cache_vecHotBlk, 7, false);
      this.shtSetcode = reader.readInt(this.shtSetcode, 8, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iMarket, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      writer.writeInt(this.iContinueBoard, 2);
      writer.writeInt(this.eType, 3);
      writer.writeBoolean(this.bUnOpenNewStock, 4);
      writer.writeInt(this.iLastZTime, 5);
      // stBoard and vecHotBlk start null, so a fresh object encodes without tags 6 and 7, while
      // the later tag 8 is still written.
      if (null != this.stBoard) {
         writer.writeStruct(this.stBoard, 6);
      }
      if (null != this.vecHotBlk) {
         writer.writeArray(this.vecHotBlk, 7);
      }
      writer.writeInt(this.shtSetcode, 8);
      writer.endWrite();
   }
}
