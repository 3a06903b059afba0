package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Holds an int at tag 0 and fourteen nested structs at tags 1 to 14, all read as optional. Tag
 * numbers are the wire contract, so readFrom and writeTo must change together.
 */
public final class FDataAnalyse extends JceStruct {
    /**
     * These static instances are shared by every FDataAnalyse. In this class they are only passed
     * to readStruct as templates, so changing their fields would affect every read.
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
    public int nDate = 0;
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
     * Nested structs are stored by reference, not copied, so one instance can end up shared
     * between two FDataAnalyse objects.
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
        // Every nested struct is read with required set to false, so a peer that omits any of tags
        // 1 to 14 does not fail the read.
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
        // The field is stZDRtio but its template is cache_stZdRtio. The names differ only in case,
        // so a rename has to update both.
        this.stZDRtio = (FMarketZdData) in.readStruct(cache_stZdRtio, 11, false);
        this.stVolData = (FMarketVolData) in.readStruct(cache_stVolData, 12, false);
        this.stNFJLR = (FMarketNFJLR) in.readStruct(cache_stNFJLR, 13, false);
        this.stZtDtSts = (FMarketZtDtSts) in.readStruct(cache_stZtDtSts, 14, false);
        // Keeps the incoming double precision so writeTo can emit nested doubles with the same
        // setting.
        _jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(_jce_double_precision_);
        // nDate is always written, even when it is 0, while each nested struct below is written
        // only when it is non-null.
        out.writeInt(this.nDate, 0);
        // Each field is read once into a local before the null check, so the value that was
        // checked is the one serialized.
        FTermMoodLevelIf stTopMoodStk2 = this.stTopMoodStk;
        if (stTopMoodStk2 != null) {
            out.writeStruct(stTopMoodStk2, 1);
        }
        FMarketTerm stMarketTerm2 = this.stMarketTerm;
        if (stMarketTerm2 != null) {
            out.writeStruct(stMarketTerm2, 2);
        }
        FUltraShortTermStkNum stUltraShorttermStkNum2 = this.stUltraShorttermStkNum;
        if (stUltraShorttermStkNum2 != null) {
            out.writeStruct(stUltraShorttermStkNum2, 3);
        }
        FDaRouMianStkNum stDaRouMianStkNum2 = this.stDaRouMianStkNum;
        if (stDaRouMianStkNum2 != null) {
            out.writeStruct(stDaRouMianStkNum2, 4);
        }
        FZTStockAnalyse stZDStkAnalyse2 = this.stZDStkAnalyse;
        if (stZDStkAnalyse2 != null) {
            out.writeStruct(stZDStkAnalyse2, 5);
        }
        FPositionRateCopy stPosRateCopy2 = this.stPosRateCopy;
        if (stPosRateCopy2 != null) {
            out.writeStruct(stPosRateCopy2, 6);
        }
        FHitBoardCurrent stHitBoardRate2 = this.stHitBoardRate;
        if (stHitBoardRate2 != null) {
            out.writeStruct(stHitBoardRate2, 7);
        }
        FZTProfitCurrent stZTProfitRate2 = this.stZTProfitRate;
        if (stZTProfitRate2 != null) {
            out.writeStruct(stZTProfitRate2, 8);
        }
        FOpenBoardCurrent stOpenBoardRate2 = this.stOpenBoardRate;
        if (stOpenBoardRate2 != null) {
            out.writeStruct(stOpenBoardRate2, 9);
        }
        FZDFenBuCurrent stZDFenBu2 = this.stZDFenBu;
        if (stZDFenBu2 != null) {
            out.writeStruct(stZDFenBu2, 10);
        }
        FMarketZdData stZdRtio = this.stZDRtio;
        if (stZdRtio != null) {
            out.writeStruct(stZdRtio, 11);
        }
        FMarketVolData stVolData2 = this.stVolData;
        if (stVolData2 != null) {
            out.writeStruct(stVolData2, 12);
        }
        FMarketNFJLR stNFJLR2 = this.stNFJLR;
        if (stNFJLR2 != null) {
            out.writeStruct(stNFJLR2, 13);
        }
        FMarketZtDtSts stZtDtSts2 = this.stZtDtSts;
        if (stZtDtSts2 != null) {
            out.writeStruct(stZtDtSts2, 14);
        }
        // Tags go out in ascending order from 0 to 14, matching the order readFrom consumes them.
        out.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }
}
