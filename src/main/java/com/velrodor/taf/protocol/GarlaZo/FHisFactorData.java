/*
 * Bundles one nDate int with seventeen optional sub-structures at tags 0 to 17. FHisFactorRsp
 * carries an array of these. readFrom reads each tag in ascending order between startRead and
 * endRead and casts each readStruct result to the field's type, and writeTo writes the same tags
 * in the same order. Only nDate is written unconditionally; every struct field is skipped while it
 * is null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 17 in declaration order; every tag is read as optional.
 */
public final class FHisFactorData extends JceStruct {
   /**
    * Struct fields stay null until they are read or assigned. That null is the only thing that
    * keeps a tag out of writeTo output.
    */
   public FUltraShorttermStkPool stUltraShorttermStkPool;
   /**
    * nDate sits at tag 1, between the tag-0 pool and the FMSFreezingPoint group, and it is the one
    * tag present in every write.
    */
   public int nDate;
   /**
    * Tags 2 through 6 all hold FMSFreezingPoint. Because the types match, swapping any two of
    * these in readFrom or writeTo would exchange values without any cast failing.
    */
   public FMSFreezingPoint stMSFPByRatio;
   public FMSFreezingPoint stMSFPByDaRou;
   public FMSFreezingPoint stMSFPByDaMian;
   public FMSFreezingPoint stMSFPByLBS;
   public FMSFreezingPoint stMSFPByMoodLevel;
   /**
    * Tag 7 holds two arrays of iTime and iStkNum pairs. Tag 8 holds two arrays of eMarketType
    * records.
    */
   public FDaRouDaMianStkTs stDaRouMianStkTs;
   public FDaRouDaMianStk stDaRouMianStk;
   /**
    * Tag 9 holds an array of FHotBlockInfo, each made of an FBlockSimpleInfo and an iHot int.
    */
   public FHotSubject stHotSubject;
   public FMarketCopyWriter stMarketCopyWriter;
   public FDataAnalyse stDataAnalyse;
   public FTermMoodLevel stTermMoodLevel;
   public FMarketMoodRisk stMarketMoodRisk;
   public FTermMoodLevelClassify stTermMoodLevelClassify;
   public FMarketNFJLRRtMin stNFJLRRtMin;
   public FMarketVolDataRtMin stVolRtMin;
   public FMarketZtDtStsRtMin stZtDtStsRtMin;
   /**
    * There is one static template per struct field, shared across all FHisFactorData instances and
    * passed to readStruct. The five FMSFreezingPoint fields each still have their own template.
    */
   static FUltraShorttermStkPool cache_stUltraShorttermStkPool = new FUltraShorttermStkPool();
   static FMSFreezingPoint cache_stMSFPByRatio = new FMSFreezingPoint();
   static FMSFreezingPoint cache_stMSFPByDaRou = new FMSFreezingPoint();
   static FMSFreezingPoint cache_stMSFPByDaMian = new FMSFreezingPoint();
   static FMSFreezingPoint cache_stMSFPByLBS = new FMSFreezingPoint();
   static FMSFreezingPoint cache_stMSFPByMoodLevel = new FMSFreezingPoint();
   static FDaRouDaMianStkTs cache_stDaRouMianStkTs = new FDaRouDaMianStkTs();
   static FDaRouDaMianStk cache_stDaRouMianStk = new FDaRouDaMianStk();
   static FHotSubject cache_stHotSubject = new FHotSubject();
   static FMarketCopyWriter cache_stMarketCopyWriter = new FMarketCopyWriter();
   static FDataAnalyse cache_stDataAnalyse = new FDataAnalyse();
   static FTermMoodLevel cache_stTermMoodLevel = new FTermMoodLevel();
   static FMarketMoodRisk cache_stMarketMoodRisk = new FMarketMoodRisk();
   static FTermMoodLevelClassify cache_stTermMoodLevelClassify = new FTermMoodLevelClassify();
   static FMarketNFJLRRtMin cache_stNFJLRRtMin = new FMarketNFJLRRtMin();
   static FMarketVolDataRtMin cache_stVolRtMin = new FMarketVolDataRtMin();
   static FMarketZtDtStsRtMin cache_stZtDtStsRtMin = new FMarketZtDtStsRtMin();

   /**
    * Leaves every struct field null and nDate at 0, so a fresh instance writes only tag 1.
    */
   public FHisFactorData() {
      this.stUltraShorttermStkPool = null;
      this.nDate = 0;
      this.stMSFPByRatio = null;
      this.stMSFPByDaRou = null;
      this.stMSFPByDaMian = null;
      this.stMSFPByLBS = null;
      this.stMSFPByMoodLevel = null;
      this.stDaRouMianStkTs = null;
      this.stDaRouMianStk = null;
      this.stHotSubject = null;
      this.stMarketCopyWriter = null;
      this.stDataAnalyse = null;
      this.stTermMoodLevel = null;
      this.stMarketMoodRisk = null;
      this.stTermMoodLevelClassify = null;
      this.stNFJLRRtMin = null;
      this.stVolRtMin = null;
      this.stZtDtStsRtMin = null;
   }

   /**
    * Leaves builder untouched and ignores level, so nothing here renders these fields.
    */
   @Override
   public void display(StringBuilder builder, int level) {
   }

   /**
    * The tag numbers here must stay identical to those in writeTo, or data written under one tag
    * lands in a different field when read back.
    */
   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stUltraShorttermStkPool = (FUltraShorttermStkPool) reader.readStruct(cache_stUltraShorttermStkPool, 0, false);
      this.nDate = reader.readInt(this.nDate, 1, false);
      this.stMSFPByRatio = (FMSFreezingPoint) reader.readStruct(cache_stMSFPByRatio, 2, false);
      this.stMSFPByDaRou = (FMSFreezingPoint) reader.readStruct(cache_stMSFPByDaRou, 3, false);
      this.stMSFPByDaMian = (FMSFreezingPoint) reader.readStruct(cache_stMSFPByDaMian, 4, false);
      this.stMSFPByLBS = (FMSFreezingPoint) reader.readStruct(cache_stMSFPByLBS, 5, false);
      this.stMSFPByMoodLevel = (FMSFreezingPoint) reader.readStruct(cache_stMSFPByMoodLevel, 6, false);
      this.stDaRouMianStkTs = (FDaRouDaMianStkTs) reader.readStruct(cache_stDaRouMianStkTs, 7, false);
      this.stDaRouMianStk = (FDaRouDaMianStk) reader.readStruct(cache_stDaRouMianStk, 8, false);
      this.stHotSubject = (FHotSubject) reader.readStruct(cache_stHotSubject, 9, false);
      this.stMarketCopyWriter = (FMarketCopyWriter) reader.readStruct(cache_stMarketCopyWriter, 10, false);
      this.stDataAnalyse = (FDataAnalyse) reader.readStruct(cache_stDataAnalyse, 11, false);
      this.stTermMoodLevel = (FTermMoodLevel) reader.readStruct(cache_stTermMoodLevel, 12, false);
      this.stMarketMoodRisk = (FMarketMoodRisk) reader.readStruct(cache_stMarketMoodRisk, 13, false);
      this.stTermMoodLevelClassify = (FTermMoodLevelClassify) reader.readStruct(cache_stTermMoodLevelClassify, 14, false);
      this.stNFJLRRtMin = (FMarketNFJLRRtMin) reader.readStruct(cache_stNFJLRRtMin, 15, false);
      this.stVolRtMin = (FMarketVolDataRtMin) reader.readStruct(cache_stVolRtMin, 16, false);
      this.stZtDtStsRtMin = (FMarketZtDtStsRtMin) reader.readStruct(cache_stZtDtStsRtMin, 17, false);
      // endRead runs after the last tag, and its result is the precision that writeTo later passes
      // to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // Struct tags are guarded one by one, so any subset of the seventeen can appear in one
      // message. With all of them null, the body holds only tag 1.
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stUltraShorttermStkPool) {
         writer.writeStruct(this.stUltraShorttermStkPool, 0);
      }
      // nDate has no guard, so it is written even when it is 0.
      writer.writeInt(this.nDate, 1);
      if (null != this.stMSFPByRatio) {
         writer.writeStruct(this.stMSFPByRatio, 2);
      }
      if (null != this.stMSFPByDaRou) {
         writer.writeStruct(this.stMSFPByDaRou, 3);
      }
      if (null != this.stMSFPByDaMian) {
         writer.writeStruct(this.stMSFPByDaMian, 4);
      }
      if (null != this.stMSFPByLBS) {
         writer.writeStruct(this.stMSFPByLBS, 5);
      }
      if (null != this.stMSFPByMoodLevel) {
         writer.writeStruct(this.stMSFPByMoodLevel, 6);
      }
      if (null != this.stDaRouMianStkTs) {
         writer.writeStruct(this.stDaRouMianStkTs, 7);
      }
      if (null != this.stDaRouMianStk) {
         writer.writeStruct(this.stDaRouMianStk, 8);
      }
      if (null != this.stHotSubject) {
         writer.writeStruct(this.stHotSubject, 9);
      }
      if (null != this.stMarketCopyWriter) {
         writer.writeStruct(this.stMarketCopyWriter, 10);
      }
      if (null != this.stDataAnalyse) {
         writer.writeStruct(this.stDataAnalyse, 11);
      }
      if (null != this.stTermMoodLevel) {
         writer.writeStruct(this.stTermMoodLevel, 12);
      }
      if (null != this.stMarketMoodRisk) {
         writer.writeStruct(this.stMarketMoodRisk, 13);
      }
      if (null != this.stTermMoodLevelClassify) {
         writer.writeStruct(this.stTermMoodLevelClassify, 14);
      }
      if (null != this.stNFJLRRtMin) {
         writer.writeStruct(this.stNFJLRRtMin, 15);
      }
      if (null != this.stVolRtMin) {
         writer.writeStruct(this.stVolRtMin, 16);
      }
      if (null != this.stZtDtStsRtMin) {
         writer.writeStruct(this.stZtDtStsRtMin, 17);
      }
      writer.endWrite();
   }
}
