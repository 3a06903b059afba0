package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceReader;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceWriter;

/**
 * Fields sit at tags 0 to 17 in declaration order; every tag is read as optional.
 */
public final class HMFlowRank extends JceStruct {
   public short shtSetcode;
   public String sCode;
   public String sName;
   public double fNowPrice;
   public double fChange;
   public double fChg;
   public boolean bTransactionStatus;
   public double fDayMFlowTrend;
   public double f3DayMFlowTrend;
   public double f5DayMFlowTrend;
   public double f10DayMFlowTrend;
   public double f3MinMFlowTrend;
   public double f5MinMFlowTrend;
   public double f10MinMFlowTrend;
   public double f30MinMFlowTrend;
   public double f60MinMFlowTrend;
   public HZtData ztData;
   public HLeadBlockData leadBlock;
   static HZtData cache_ztData = new HZtData();
   static HLeadBlockData cache_leadBlock = new HLeadBlockData();

   public HMFlowRank() {
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.sName = "";
      this.fNowPrice = 0.0d;
      this.fChange = 0.0d;
      this.fChg = 0.0d;
      this.bTransactionStatus = false;
      this.fDayMFlowTrend = 0.0d;
      this.f3DayMFlowTrend = 0.0d;
      this.f5DayMFlowTrend = 0.0d;
      this.f10DayMFlowTrend = 0.0d;
      this.f3MinMFlowTrend = 0.0d;
      this.f5MinMFlowTrend = 0.0d;
      this.f10MinMFlowTrend = 0.0d;
      this.f30MinMFlowTrend = 0.0d;
      this.f60MinMFlowTrend = 0.0d;
      this.ztData = null;
      this.leadBlock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceReader reader) {
      reader.startRead();
      this.shtSetcode = reader.readShort(this.shtSetcode, 0, false);
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.fNowPrice = reader.readDouble(this.fNowPrice, 3, false);
      this.fChange = reader.readDouble(this.fChange, 4, false);
      this.fChg = reader.readDouble(this.fChg, 5, false);
      this.bTransactionStatus = reader.readBoolean(this.bTransactionStatus, 6, false);
      this.fDayMFlowTrend = reader.readDouble(this.fDayMFlowTrend, 7, false);
      this.f3DayMFlowTrend = reader.readDouble(this.f3DayMFlowTrend, 8, false);
      this.f5DayMFlowTrend = reader.readDouble(this.f5DayMFlowTrend, 9, false);
      this.f10DayMFlowTrend = reader.readDouble(this.f10DayMFlowTrend, 10, false);
      this.f3MinMFlowTrend = reader.readDouble(this.f3MinMFlowTrend, 11, false);
      this.f5MinMFlowTrend = reader.readDouble(this.f5MinMFlowTrend, 12, false);
      this.f10MinMFlowTrend = reader.readDouble(this.f10MinMFlowTrend, 13, false);
      this.f30MinMFlowTrend = reader.readDouble(this.f30MinMFlowTrend, 14, false);
      this.f60MinMFlowTrend = reader.readDouble(this.f60MinMFlowTrend, 15, false);
      this.ztData = (HZtData) reader.readStruct(cache_ztData, 16, false);
      this.leadBlock = (HLeadBlockData) reader.readStruct(cache_leadBlock, 17, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceWriter writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtSetcode, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      writer.writeDouble(this.fNowPrice, 3);
      writer.writeDouble(this.fChange, 4);
      writer.writeDouble(this.fChg, 5);
      writer.writeBoolean(this.bTransactionStatus, 6);
      writer.writeDouble(this.fDayMFlowTrend, 7);
      writer.writeDouble(this.f3DayMFlowTrend, 8);
      writer.writeDouble(this.f5DayMFlowTrend, 9);
      writer.writeDouble(this.f10DayMFlowTrend, 10);
      writer.writeDouble(this.f3MinMFlowTrend, 11);
      writer.writeDouble(this.f5MinMFlowTrend, 12);
      writer.writeDouble(this.f10MinMFlowTrend, 13);
      writer.writeDouble(this.f30MinMFlowTrend, 14);
      writer.writeDouble(this.f60MinMFlowTrend, 15);
      if (null != this.ztData) {
         writer.writeStruct(this.ztData, 16);
      }
      if (null != this.leadBlock) {
         writer.writeStruct(this.leadBlock, 17);
      }
      writer.endWrite();
   }
}
