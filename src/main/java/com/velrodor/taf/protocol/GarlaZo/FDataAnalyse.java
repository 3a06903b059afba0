/*
 * Groups a date number with fourteen nested market statistics structures and encodes or decodes
 * them as one tagged Jce record, with nDate at tag 0 and the nested structures at tags 1 to 14 in
 * field order. readFrom fills each nested field by handing the reader a shared static instance of
 * the matching type. writeTo emits nDate and then each non-null structure in the same tag order.
 * Double precision is carried from the last read into the next write through the inherited
 * precision field.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class FDataAnalyse extends JceStruct {
    /**
     * These static instances are created once when the class loads and are shared by every
     * FDataAnalyse object; readFrom passes them to readStruct as the per-tag templates.
     */
    static FTermMoodLevelIf cache_stTopMoodStk = new FTermMoodLevelIf();
    static FMarketTerm cache_stMarketTerm = new FMarketTerm();
    static FUltraShortTermStkNum cache_stUltraShorttermStkNum = new FUltraShortTermStkNum();
    static FDaRouMianStkNum cache_stDaRouMianStkNum = new FDaRouMianStkNum();
    static FZTStockAnalyse cache_stZDStkAnalyse = new FZTStockAnalyse();
    static FPositionRateCopy cache_stPosRateCopy = new FPositionRateCopy();
    static FHitBoardCurrent cache_stHitBoardRate = new FHitBoardCurrent();
    static FZTProfitCurrent cache_stZTProfitRate = new FZTProfitCurrent();
    static FOpenBoardCurrent cache_stOpenBoardRate = new FOpenBoardCurrent();
    static FZDFenBuCurrent cache_stZDFenBu = new FZDFenBuCurrent();
    static FMarketZdData cache_stZdRtio = new FMarketZdData();
    static FMarketVolData cache_stVolData = new FMarketVolData();
    static FMarketNFJLR cache_stNFJLR = new FMarketNFJLR();
    static FMarketZtDtSts cache_stZtDtSts = new FMarketZtDtSts();
    /**
     * Tag 0; writeTo writes it unconditionally, so a value of 0 is still sent.
     */
    public int nDate = 0;
    /**
     * The fourteen structure fields default to null, and writeTo skips any null one. An object
     * built with the no-argument constructor and never filled therefore writes only nDate.
     */
    public FTermMoodLevelIf stTopMoodStk = null;
    public FMarketTerm stMarketTerm = null;
    public FUltraShortTermStkNum stUltraShorttermStkNum = null;//超短周期强势股
    public FDaRouMianStkNum stDaRouMianStkNum = null;//大肉面股
    public FZTStockAnalyse stZDStkAnalyse = null;//昨日涨停股表现
    public FPositionRateCopy stPosRateCopy = null;//平均仓位走势图
    public FHitBoardCurrent stHitBoardRate = null;//昨日触停封停表现
    public FZTProfitCurrent stZTProfitRate = null;//昨日涨停股收益和溢价
    public FOpenBoardCurrent stOpenBoardRate = null;//方炸表现
    public FZDFenBuCurrent stZDFenBu = null;//涨跌分布
    public FMarketZdData stZDRtio = null;//市场涨跌家数
    public FMarketVolData stVolData = null;//市场成交量
    public FMarketNFJLR stNFJLR = null;//市场北上资金净流入
    public FMarketZtDtSts stZtDtSts = null;//市场涨停，跌停股票统计

    public FDataAnalyse() {
    }

    /**
     * Assigns each argument directly, so the nested objects are shared with the caller rather than
     * copied. Any of them may be null and will then be left out of writeTo.
     */
    public FDataAnalyse(int nDate, FTermMoodLevelIf stTopMoodStk, FMarketTerm stMarketTerm, FUltraShortTermStkNum stUltraShorttermStkNum, FDaRouMianStkNum stDaRouMianStkNum, FZTStockAnalyse stZDStkAnalyse, FPositionRateCopy stPosRateCopy, FHitBoardCurrent stHitBoardRate, FZTProfitCurrent stZTProfitRate, FOpenBoardCurrent stOpenBoardRate, FZDFenBuCurrent stZDFenBu, FMarketZdData stZDRtio, FMarketVolData stVolData, FMarketNFJLR stNFJLR, FMarketZtDtSts stZtDtSts) {
        this.nDate = nDate;
        this.stTopMoodStk = stTopMoodStk;
        this.stMarketTerm = stMarketTerm;
        this.stUltraShorttermStkNum = stUltraShorttermStkNum;
        this.stDaRouMianStkNum = stDaRouMianStkNum;
        this.stZDStkAnalyse = stZDStkAnalyse;
        this.stPosRateCopy = stPosRateCopy;
        this.stHitBoardRate = stHitBoardRate;
        this.stZTProfitRate = stZTProfitRate;
        this.stOpenBoardRate = stOpenBoardRate;
        this.stZDFenBu = stZDFenBu;
        this.stZDRtio = stZDRtio;
        this.stVolData = stVolData;
        this.stNFJLR = stNFJLR;
        this.stZtDtSts = stZtDtSts;
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.beginRead();
        this.nDate = in.readInt(this.nDate, 0, false);
        // Each cast matches the type of the template passed in. The read order and tags 1 to 14
        // here must stay aligned with writeTo. Tag 11 is read with cache_stZdRtio, the template
        // for the FMarketZdData field stZDRtio.
        this.stTopMoodStk = (FTermMoodLevelIf) in.readStruct(cache_stTopMoodStk, 1, false);
        this.stMarketTerm = (FMarketTerm) in.readStruct(cache_stMarketTerm, 2, false);
        this.stUltraShorttermStkNum = (FUltraShortTermStkNum) in.readStruct(cache_stUltraShorttermStkNum, 3, false);
        this.stDaRouMianStkNum = (FDaRouMianStkNum) in.readStruct(cache_stDaRouMianStkNum, 4, false);
        this.stZDStkAnalyse = (FZTStockAnalyse) in.readStruct(cache_stZDStkAnalyse, 5, false);
        this.stPosRateCopy = (FPositionRateCopy) in.readStruct(cache_stPosRateCopy, 6, false);
        this.stHitBoardRate = (FHitBoardCurrent) in.readStruct(cache_stHitBoardRate, 7, false);
        this.stZTProfitRate = (FZTProfitCurrent) in.readStruct(cache_stZTProfitRate, 8, false);
        this.stOpenBoardRate = (FOpenBoardCurrent) in.readStruct(cache_stOpenBoardRate, 9, false);
        this.stZDFenBu = (FZDFenBuCurrent) in.readStruct(cache_stZDFenBu, 10, false);
        this.stZDRtio = (FMarketZdData) in.readStruct(cache_stZdRtio, 11, false);
        this.stVolData = (FMarketVolData) in.readStruct(cache_stVolData, 12, false);
        this.stNFJLR = (FMarketNFJLR) in.readStruct(cache_stNFJLR, 13, false);
        this.stZtDtSts = (FMarketZtDtSts) in.readStruct(cache_stZtDtSts, 14, false);
        // Saved only after all nested reads, so that writeTo later restores the same double
        // precision on the output stream.
        _jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // Set before any field is written, so nested structures written through this stream use
        // the precision captured by the last readFrom, or whatever the inherited field held if no
        // read has run.
        out.setDoublePrecision(_jce_double_precision_);
        out.writeInt(this.nDate, 0);
        // Each nested structure is guarded on its own, so a record can carry any subset of tags 1
        // to 14. A reader of the output sees only the tags whose fields were non-null here.
        if (this.stTopMoodStk != null) {
            out.writeStruct(this.stTopMoodStk, 1);
        }
        if (this.stMarketTerm != null) {
            out.writeStruct(this.stMarketTerm, 2);
        }
        if (this.stUltraShorttermStkNum != null) {
            out.writeStruct(this.stUltraShorttermStkNum, 3);
        }
        if (this.stDaRouMianStkNum != null) {
            out.writeStruct(this.stDaRouMianStkNum, 4);
        }
        if (this.stZDStkAnalyse != null) {
            out.writeStruct(this.stZDStkAnalyse, 5);
        }
        if (this.stPosRateCopy != null) {
            out.writeStruct(this.stPosRateCopy, 6);
        }
        if (this.stHitBoardRate != null) {
            out.writeStruct(this.stHitBoardRate, 7);
        }
        if (this.stZTProfitRate != null) {
            out.writeStruct(this.stZTProfitRate, 8);
        }
        if (this.stOpenBoardRate != null) {
            out.writeStruct(this.stOpenBoardRate, 9);
        }
        if (this.stZDFenBu != null) {
            out.writeStruct(this.stZDFenBu, 10);
        }
        if (this.stZDRtio != null) {
            out.writeStruct(this.stZDRtio, 11);
        }
        if (this.stVolData != null) {
            out.writeStruct(this.stVolData, 12);
        }
        if (this.stNFJLR != null) {
            out.writeStruct(this.stNFJLR, 13);
        }
        // Tag 14 is the highest tag written, matching the last read in readFrom.
        if (this.stZtDtSts != null) {
            out.writeStruct(this.stZtDtSts, 14);
        }
        out.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }
}
