/*
 * A flat public-field record for one stock, filled from outside; it computes nothing. Nested types
 * group parts that come as units: ZtInfo, DriveInfo, BoardInfo, FinanceData, MainTC and ExtData
 * hang off single fields, while TsNode, Rate, Range, Cell and Option fill lists; Row holds
 * LimitStock lists and isn't held by any DriveItem field. Apart from price, volume, name, code and
 * market, every field starts at Java's default, so objects, lists and arrays are null until set.
 */
package model2;

import com.velrodor.taf.protocol.HQExtend.HStockID;

import java.util.List;
import java.util.Map;

public class DriveItem {
    public int tcFlagLevel;
    public int topRank;
    public boolean firstZT;
    public boolean willFirstZT;
    public boolean cross250MA;
    public int rtminFlag;
    public int nextZTType;
    public int szzlDays;
    public int aucLybPreBsRank;
    public int aucLybPreRank;
    public int lybPreBsRank;
    public int lybPreRank;
    public int aucZtCountExcluST;
    public double riseRatioExcluST;
    public int ztCountExcluST;
    public int aucZtCount;
    public DriveItem.FinanceData finance;
    public int riskCount;
    /**
     * riskCount is its own field, not riskData.size(), so the two agree only if whoever fills them
     * keeps them so.
     */
    public Map<Integer, String> riskData;
    public DriveItem.ExtData extData;
    public double day2MaxProfit;
    public int day2ProfitValid;
    public double day2Profit;
    public String companyType;
    /**
     * weiBi is a float where most figures here are doubles, so a value copied in from a double can
     * lose precision.
     */
    public float weiBi;
    public double thisYearChg;
    public double yearChg;
    public double seasonChg;
    public double monthChg;
    public double profit;
    public double market10DayMaxChg;
    public long chooseTime;
    public int lb1Num;
    public double hotMoney;
    public int maxLb;
    public double d5DayNetInflow;
    public double d3DayNetInflow;
    public double aucAmt;
    public double fde;
    public List<DriveItem.Rate> latestDataList;
    /**
     * Each long ...Md5 field sits beside the field it is named for, here latestDriveList; nothing
     * in this class sets or checks one from the other.
     */
    public long latestDriveMd5;
    public List<DriveItem.TsNode> latestDriveList;
    public int day10ChgOnListCount;
    public DriveItem.MainTC mainTC;
    public List<DriveItem.Range> xsList;
    public double rise20Days;
    public double rise10Days;
    public double rise5Days;
    public double riseAfterPick;
    public double rise20DaysMax;
    public double rise10DaysMax;
    public double market10DayChg;
    public double chgVal;
    public int rywkCount;
    public int rywk;
    public int realtimeBlk2StkCount;
    public double periodMainRatio;
    public double periodMainBuy;
    public double periodMF;
    public double periodAmt;
    public double periodVol;
    public int newOnListFlag;
    public boolean ztFlag;
    public int type;
    public double periodMaxChg;
    public double periodChg;
    public long tsybUrlMd5;
    public String tsybUrl;
    public int tcLevel;
    public DriveItem.DriveInfo drive;
    public double aucTurn;
    public int aucVol;
    public double aucLast;
    public double aucChg;
    public long belongTSMd5;
    /**
     * belongTSList shares the TsNode type with latestDriveList, so both lists carry a name, code,
     * market and level per entry.
     */
    public List<DriveItem.TsNode> belongTSList;
    public int equalCount;
    public int downCount;
    public int upCount;
    public int upNDay;
    public int fiveStarNum;
    public double riseRatio;
    public int ipoDate;
    public DriveItem.ZtInfo ztInfo;
    public double mgsy;
    public double ltgb;
    public double zgb;
    public double priceRatio;
    public double peRatio;
    public String hyBlockName;
    public String hyBlockCode;
    public double upSpeed;
    public double liangBi;
    public double mainRatio;
    public double mainBuy;
    public double amount;
    /**
     * The explicit 0.0 equals Java's default for a double field, as does price's.
     */
    public double volume = 0.0;
    public double zhenfu;
    public double d10DayMaxChg;
    public double d20DayChg;
    public double d10DayChg;
    public double d5DayChg;
    public double d3DayChg;
    public long logicMd5;
    public String logic;
    public long positionMd5;
    public String position;
    public int posRank;
    public long recommendReasonMd5;
    public String recommendReason;
    public double leadChg;
    public String leadName;
    public String leadCode;
    /**
     * leadMarket is a short, unlike the int market, so copying market into it needs a narrowing
     * cast.
     */
    public short leadMarket;
    public int totalNum;
    public int ztCount;
    public long chooseReasonMd5;
    public String chooseReason;
    /**
     * poolFrom, ztyz and factors are arrays that stay null until assigned.
     */
    public int[] poolFrom;
    public int maxLBDays;
    public double zsz;
    public double ltsz;
    public long belongGNMd5;
    public String belongGN;
    public DriveItem.BoardInfo boardInfo;
    public long fdl;
    public int[] ztyz;
    public int ztType;
    public double nextChg;
    public double nextOpenChg;
    public double htb;
    public double gjb;
    public int fbType;
    public long lastZTDate;
    public int lastZTCount;
    public int kb;
    public long lastFBTime;
    public long firstFBTime;
    public int lybNextRank;
    public int lybCurRank;
    public int lybBsRank;
    public long ztReasonMd5;
    public String ztReason;
    public int lb;
    public int signalType;
    public double chooseMaxChg;
    public double choosePrice;
    public int holdDays;
    public int chooseDate;
    public List<DriveItem.Cell> bsList;
    public int chooseStatus;
    public long factorMd5;
    public String[] factors;
    public double openChg;
    public double turnover;
    /** The turnover rate in percent as sent (field 5), as the dragon pool's holdings and trend tabs show it (column 12). */
    public double holdingVolume;
    public double seriesCount;
    public double chg;
    /**
     * name and code start as empty strings rather than null, and price and market start as zero.
     */
    public double price = 0.0;
    public String name = "";
    public String code = "";
    public int market = 0;
    /**
     * preZt and zt are bytes, so each holds -128 to 127, while the three day counts are ints.
     */
    public static class ZtInfo {
        public int zdtDays;
        public int strongDays;
        public int boardDays;
        public byte preZt;
        public byte zt;
    }
    public static class TsNode {
        public String name;
        public String code;
        public int market;
        public int level;
    }
    /** Earning-effect table row: a group of limit-up stocks (type 0), or the summary (type 22). */
    public static class Row {
        public int type;
        public int value;
        public int rank;
        /**
         * stocks starts null, so a Row has no list until one is assigned.
         */
        public List<DriveItem.LimitStock> stocks;
    }
    /** A limit-up stock of an earning-effect row, with its status types and linked themes. */
    public static class LimitStock {
        /**
         * LimitStock keys its stock by setCode and code, not by market; its links reuse TsNode.
         */
        public int setCode;
        public String code;
        public String name;
        public int[] statusTypes;
        public DriveItem.TsNode[] links;
    }
    public static class Rate {
        public String name;
        public int type;
        public String content;
        public String id;
        public int updateDate;
    }
    /**
     * Range's id and time are longs, unlike Rate's String id and int updateDate.
     */
    public static class Range {
        public long id;
        public String title;
        public long time;
    }
    /**
     * Option is the entry type of ExtData.relateTCList.
     */
    public static class Option {
        public String name;
        public boolean strong;
        public boolean isNew;
        public boolean mainTC;
        public int ipoDate;
        public int market;
        public String code;
    }
    /**
     * MainTC holds two blocks with the same fields, suffixed 1 and 2, plus matchList and a
     * matchCount stored apart from the list's size.
     */
    public static class MainTC {
        public long pos2Md5;
        public String position2;
        public int upNDay2;
        public double riseRatio2;
        public int total2;
        public int ztCount2;
        public double chg2;
        public int last10OnListCount2;
        public int topRank2;
        public String name2;
        public String code2;
        public int market2;
        public long pos1Md5;
        public String position1;
        public int upNDay1;
        public double riseRatio1;
        public int total1;
        public int ztCount1;
        public double chg1;
        public int last10OnListCount1;
        public int topRank1;
        public String name1;
        public String code1;
        public int market1;
        public List<HStockID> matchList;
        public int matchCount;
    }
    /**
     * FinanceData holds five doubles reached through finance, which stays null until set.
     */
    public static class FinanceData {
        public double qmjzc;
        public double kfjlr;
        public double jlr;
        public double lrze;
        public double yysr;
    }
    /**
     * ExtData's hisAuc fields repeat the names and types of DriveItem's auc fields (chg, last, vol
     * as int, turn, amt), and its aucLyb ranks sit beside DriveItem's lybNextRank, lybCurRank and
     * lybBsRank.
     */
    public static class ExtData {
        public long viewpointMd5;
        public String viewpoint;
        public int fsvs;
        public int zscxjx;
        public int fsbd;
        public int c250xg3Days;
        public int c120xg3Days;
        public int c20xg3Days;
        public double zljm20Day;
        public double zljm10Day;
        public double zljm5Day;
        public double zljm3Day;
        public double zljm1Day;
        public int ztCnt10Days;
        public int ztCnt5Days;
        public String aiFactor;
        public double d60DayChg;
        public String relateId;
        public float etfTCRatio;
        public float nextDNFBL;
        public float realtimeFcb;
        /**
         * realtimeFde, realtimeFdl and realtimeFcb match the outer fde and fdl and this class's
         * fcb in type: double, long and float.
         */
        public double realtimeFde;
        public long realtimeFdl;
        public float fcb;
        public float holdChg;
        public double buyPrice;
        public int etfChoose;
        public String niusan;
        public double hisAucAmt;
        public double hisAucTurn;
        public int hisAucVol;
        public double hisAucLast;
        public double hisAucChg;
        public int aucLybNextRank;
        public int aucLybCurRank;
        public int aucLybBsRank;
        public List<DriveItem.Option> relateTCList;
    }
    /**
     * DriveInfo pairs content with contentMd5 like the outer Md5 fields, and adds a type, a name
     * and a String id.
     */
    public static class DriveInfo {
        public int type;
        public long contentMd5;
        public String content;
        public String name;
        public String id;
    }
    /**
     * Cell is the entry type of bsList: four ints.
     */
    public static class Cell {
        public int days;
        public int sell;
        public int buy;
        public int type;
    }
    /**
     * BoardInfo is three ints reached through boardInfo, which stays null until set.
     */
    public static class BoardInfo {
        public int oneNum;
        public int zdtNum;
        public int lbDays;
    }
}
