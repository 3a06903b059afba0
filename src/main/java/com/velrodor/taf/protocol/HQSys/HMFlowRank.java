/*
 * One entry of the array that HMFlowRankRsp carries. It holds a short, a code and a name, three
 * doubles, a status byte, nine HMFlowTrend structs over day and minute windows, an SZTData and a
 * BlockBasicInfo. readFrom decodes each tag in order and hands a static prototype to readStruct
 * for every nested struct. writeTo emits the nested structs and the strings only when they are
 * non-null, and the primitives on every call. The nine trend fields share one type, so only their
 * tag numbers keep, for example, the 3-day trend apart from the 5-day one.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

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
   public byte bTransactionStatus;
   public HMFlowTrend fDayMFlowTrend;
   public HMFlowTrend f3DayMFlowTrend;
   public HMFlowTrend f5DayMFlowTrend;
   public HMFlowTrend f10DayMFlowTrend;
   public HMFlowTrend f3MinMFlowTrend;
   public HMFlowTrend f5MinMFlowTrend;
   public HMFlowTrend f10MinMFlowTrend;
   public HMFlowTrend f30MinMFlowTrend;
   public HMFlowTrend f60MinMFlowTrend;
   public SZTData ztData;
   public BlockBasicInfo leadBlock;
   /**
    * Eleven static prototypes, one per struct field: nine trends, ztData and leadBlock. Every
    * HMFlowRank shares them, and they are used only as arguments to readStruct. They are never
    * reassigned, so every instance reads against the same objects.
    */
   static HMFlowTrend cache_fDayMFlowTrend = new HMFlowTrend();
   static HMFlowTrend cache_f3DayMFlowTrend = new HMFlowTrend();
   static HMFlowTrend cache_f5DayMFlowTrend = new HMFlowTrend();
   static HMFlowTrend cache_f10DayMFlowTrend = new HMFlowTrend();
   static HMFlowTrend cache_f3MinMFlowTrend = new HMFlowTrend();
   static HMFlowTrend cache_f5MinMFlowTrend = new HMFlowTrend();
   static HMFlowTrend cache_f10MinMFlowTrend = new HMFlowTrend();
   static HMFlowTrend cache_f30MinMFlowTrend = new HMFlowTrend();
   static HMFlowTrend cache_f60MinMFlowTrend = new HMFlowTrend();
   static SZTData cache_ztData = new SZTData();
   static BlockBasicInfo cache_leadBlock = new BlockBasicInfo();

   public HMFlowRank() {
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.sName = "";
      this.fNowPrice = 0.0d;
      this.fChange = 0.0d;
      this.fChg = 0.0d;
      this.bTransactionStatus = 0;
      // All struct fields start null, so a freshly built instance writes none of tags 7 to 17
      // until they are set.
      this.fDayMFlowTrend = null;
      this.f3DayMFlowTrend = null;
      this.f5DayMFlowTrend = null;
      this.f10DayMFlowTrend = null;
      this.f3MinMFlowTrend = null;
      this.f5MinMFlowTrend = null;
      this.f10MinMFlowTrend = null;
      this.f30MinMFlowTrend = null;
      this.f60MinMFlowTrend = null;
      this.ztData = null;
      this.leadBlock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtSetcode = reader.readShort(this.shtSetcode, 0, false);
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.fNowPrice = reader.readDouble(this.fNowPrice, 3, false);
      this.fChange = reader.readDouble(this.fChange, 4, false);
      this.fChg = reader.readDouble(this.fChg, 5, false);
      this.bTransactionStatus = reader.readByte(this.bTransactionStatus, 6, false);
      // Tags 7 to 10 hold the day-based trends and tags 11 to 15 the minute-based ones. Each call
      // pairs a field with its own prototype and its own tag, so decoding cannot confuse the nine
      // trend fields even though they share a type.
      this.fDayMFlowTrend = (HMFlowTrend) reader.readStruct(cache_fDayMFlowTrend, 7, false);
      this.f3DayMFlowTrend = (HMFlowTrend) reader.readStruct(cache_f3DayMFlowTrend, 8, false);
      this.f5DayMFlowTrend = (HMFlowTrend) reader.readStruct(cache_f5DayMFlowTrend, 9, false);
      this.f10DayMFlowTrend = (HMFlowTrend) reader.readStruct(cache_f10DayMFlowTrend, 10, false);
      this.f3MinMFlowTrend = (HMFlowTrend) reader.readStruct(cache_f3MinMFlowTrend, 11, false);
      this.f5MinMFlowTrend = (HMFlowTrend) reader.readStruct(cache_f5MinMFlowTrend, 12, false);
      this.f10MinMFlowTrend = (HMFlowTrend) reader.readStruct(cache_f10MinMFlowTrend, 13, false);
      this.f30MinMFlowTrend = (HMFlowTrend) reader.readStruct(cache_f30MinMFlowTrend, 14, false);
      this.f60MinMFlowTrend = (HMFlowTrend) reader.readStruct(cache_f60MinMFlowTrend, 15, false);
      // The two non-trend structs close the record. In each case the cast matches the type of the
      // prototype that is passed in.
      this.ztData = (SZTData) reader.readStruct(cache_ztData, 16, false);
      this.leadBlock = (BlockBasicInfo) reader.readStruct(cache_leadBlock, 17, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // The primitive fields at tags 0 and 3 to 6 are written unconditionally, zeros included.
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
      writer.writeByte(this.bTransactionStatus, 6);
      // Each nested struct is written only when present, so a null trend leaves the stream with
      // nothing at its tag.
      if (null != this.fDayMFlowTrend) {
         writer.writeStruct(this.fDayMFlowTrend, 7);
      }
      if (null != this.f3DayMFlowTrend) {
         writer.writeStruct(this.f3DayMFlowTrend, 8);
      }
      if (null != this.f5DayMFlowTrend) {
         writer.writeStruct(this.f5DayMFlowTrend, 9);
      }
      if (null != this.f10DayMFlowTrend) {
         writer.writeStruct(this.f10DayMFlowTrend, 10);
      }
      if (null != this.f3MinMFlowTrend) {
         writer.writeStruct(this.f3MinMFlowTrend, 11);
      }
      if (null != this.f5MinMFlowTrend) {
         writer.writeStruct(this.f5MinMFlowTrend, 12);
      }
      if (null != this.f10MinMFlowTrend) {
         writer.writeStruct(this.f10MinMFlowTrend, 13);
      }
      if (null != this.f30MinMFlowTrend) {
         writer.writeStruct(this.f30MinMFlowTrend, 14);
      }
      if (null != this.f60MinMFlowTrend) {
         writer.writeStruct(this.f60MinMFlowTrend, 15);
      }
      if (null != this.ztData) {
         writer.writeStruct(this.ztData, 16);
      }
      if (null != this.leadBlock) {
         writer.writeStruct(this.leadBlock, 17);
      }
      // endWrite closes the record that startWrite opened. writeTo has no early return, so every
      // call reaches it.
      writer.endWrite();
   }
}
