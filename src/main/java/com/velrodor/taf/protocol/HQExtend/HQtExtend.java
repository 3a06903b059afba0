/*
 * Holds one record made of a market number, a code, a name, many price and change figures, and
 * several nested records, and converts it to and from the tagged Jce binary form. readFrom reads
 * the tags in ascending order and stores each value in its field. writeTo emits the same tags in
 * the same order, so both methods must keep the same tag numbers and value kinds for a record to
 * round-trip. Static prototype values, built once in the static block, tell the input stream which
 * element or struct type to build for arrays, nested records and the map. Reading starts with
 * startRead, writing ends with endWrite, and the double precision found by a read carries into the
 * next write.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclass of JceStruct: the streams call readFrom and writeTo, and each field is found on the
 * wire only by its tag number, not by its name or its position in the class.
 */
public final class HQtExtend extends JceStruct {
   /**
    * Static prototypes shared by every instance. readFrom passes these, not the object's current
    * field, to the array, struct and map reads, so a read never hands the array, struct or map the
    * object already holds to the stream. Each one is created once in the static block at the end
    * of the class.
    */
   static String[] defaultVFactor;
   static HBS[] defaultVBS;
   static int[] defaultVZTYZ;
   static HBoardInfo defaultBoardInfo;
   static int[] defaultVPoolFrom;
   static HDriveInfo[] defaultVLatestData;
   static HZTData defaultZtData;
   static HTSNode[] defaultVBelongTS;
   static HXSUnit defaultXs;
   static HStockMainTCInfo defaultMainTC;
   /**
    * Map prototype. Its single Integer-to-String entry is what readMap at tag 190 has to infer the
    * key and value types from.
    */
   static Map<Integer, String> defaultRiskData;
   static HCWData defaultCwData;
   static HQtExtend2 defaultExtData;
   /**
    * These initializers matter beyond construction. readFrom passes each primitive's current value
    * as the read default, so when a stream lacks a tag the field keeps its initializer on a fresh
    * object, or its previous value on an object that was already filled.
    */
   public short market = 0;
   public String code = "";
   public String name = "";
   public int type = 0;
   public double price = 0.0D;
   public double chg = 0.0D;
   public double turnover = 0.0D;
   public double openChg = 0.0D;
   /**
    * Reference fields start as null, and writeTo leaves out the tag of any reference that is still
    * null. An object built with the no-argument constructor and never read therefore writes none
    * of its array, struct or map tags.
    */
   public String[] vFactor = null;
   /**
    * A plain long with its own tag. Nothing in this class derives it from the neighbouring string
    * or checks it against that string, so any agreement between the two is up to the code that
    * fills the object.
    */
   public long factorMd5 = 0L;
   /**
    * Starts at 1 rather than 0. A stream without tag 16 leaves 1 in place on a fresh object, and
    * writeTo always sends whatever value it holds.
    */
   public int chooseStatus = 1;
   public HBS[] vBS = null;
   public int chooseDate = 0;
   public int holdDays = 0;
   public double choosePrice = 0.0D;
   public double chooseMaxChg = 0.0D;
   public int signalType = 0;
   public int rywk = 0;
   public double rise10DaysMax = 0.0D;
   public double rise20DaysMax = 0.0D;
   public double riseAfterPick = 0.0D;
   public double rise5Days = 0.0D;
   public double rise10Days = 0.0D;
   public double rise20Days = 0.0D;
   public int lb = 0;
   public String ztReason = "";
   public long ztReasonMd5 = 0L;
   public int lybBsRank = 0;
   public int lybCurRank = 0;
   public int lybNextRank = 0;
   public long firstFBTime = 0L;
   public long lastFBTime = 0L;
   public int kb = 0;
   public int lastZTCount = 0;
   public long lastZTDate = 0L;
   public int fbType = 0;
   public double gjb = 0.0D;
   public double htb = 0.0D;
   public double nextOpenChg = 0.0D;
   public double nextChg = 0.0D;
   public int ztType = 0;
   public int[] vZTYZ = null;
   public long fdl = 0L;
   public HBoardInfo boardInfo = null;
   public String belongGN = "";
   public long belongGNMd5 = 0L;
   public double ltsz = 0.0D;
   public double zsz = 0.0D;
   public int maxLBDays = 0;
   public int[] vPoolFrom = null;
   public String chooseReason = "";
   public long chooseReasonMd5 = 0L;
   public int driveType = 0;
   public String driveId = "";
   public String driveName = "";
   public String driveContent = "";
   public long driveContentMd5 = 0L;
   /**
    * The only boolean field. It travels under tag 63 through readBoolean and writeBoolean, and an
    * absent tag keeps false on a fresh object.
    */
   public boolean bZT = false;
   public String latestDrive = "";
   public long latestDriveMd5 = 0L;
   public int newOnListFlag = 0;
   public HDriveInfo[] vLatestData = null;
   public String recommendReason = "";
   public long recommendReasonMd5 = 0L;
   public double fde = 0.0D;
   /**
    * Starts at -1. Example: a stream that carries tags 0 to 72 but not 80 leaves yqType at -1
    * after readFrom, and writeTo then sends -1 under tag 80, because primitives are never skipped.
    */
   public int yqType = -1;
   public String yqId = "";
   public double d3DayChg = 0.0D;
   public double d5DayChg = 0.0D;
   public double d10DayChg = 0.0D;
   public double d20DayChg = 0.0D;
   public double d10DayMaxChg = 0.0D;
   public double fZhenfu = 0.0D;
   public long lVolume = 0L;
   public double fAmount = 0.0D;
   public double fMainBuy = 0.0D;
   public double fMainRatio = 0.0D;
   public double dLiangBi = 0.0D;
   public double dUpSpeed = 0.0D;
   public HZTData ztData = null;
   public double dRealtimeGjb = 0.0D;
   public double dRealtimeHtb = 0.0D;
   public HTSNode[] vBelongTS = null;
   public long belongTSMd5 = 0L;
   public double aucChg = 0.0D;
   public double aucLast = 0.0D;
   public int aucVol = 0;
   public double aucTurn = 0.0D;
   public double periodChg = 0.0D;
   public double periodMaxChg = 0.0D;
   public double periodVol = 0.0D;
   public double periodAmt = 0.0D;
   public double periodMF = 0.0D;
   public double periodMainBuy = 0.0D;
   public double periodMainRatio = 0.0D;
   public int rywkCount = 0;
   public double chgVal = 0.0D;
   public double market10DayChg = 0.0D;
   public HXSUnit xs = null;
   public double aucAmt = 0.0D;
   public double d3DayNetInflow = 0.0D;
   public double d5DayNetInflow = 0.0D;
   public double market10DayMaxChg = 0.0D;
   public double profit = 0.0D;
   public String companyType = "";
   public double dMonthChg = 0.0D;
   public double dSeasonChg = 0.0D;
   public double dYearChg = 0.0D;
   public double dThisYearChg = 0.0D;
   /**
    * The only float field. It uses readFloat and writeFloat at tag 132, so unlike the surrounding
    * doubles it is not affected by the double precision setting.
    */
   public float fWeiBi = 0.0F;
   public int ztCount = 0;
   /**
    * Starts at -1, like yqType and tcFlag. An absent tag 141 keeps -1, and writeTo always emits it
    * through writeShort.
    */
   public short leadMarket = -1;
   public String leadCode = "";
   public String leadName = "";
   public double leadChg = 0.0D;
   public double riseRatio = 0.0D;
   public int fiveStarNum = 0;
   public int totalNum = 0;
   public int iUpNDay = 0;
   public int iUp = 0;
   public int iDown = 0;
   public int iEqual = 0;
   public int realtimeBlk2StkCount = 0;
   public int posRank = 0;
   public String position = "";
   public long positionMd5 = 0L;
   public String logic = "";
   public long logicMd5 = 0L;
   /**
    * A byte field starting at -1. It is read with readByte and written with writeByte under tag
    * 165, so a change of its Java type would have to be matched in both methods.
    */
   public byte tcFlag = -1;
   public int topRank = 0;
   public int tcLevel = 0;
   public String tsybUrl = "";
   public long tsybUrlMd5 = 0L;
   public int day10ChgOnListCount = 0;
   public HStockMainTCInfo mainTC = null;
   public int maxLb = 0;
   public double hotMoney = 0.0D;
   public int lb1Num = 0;
   public String sHyBlockCode = "";
   public String sHyBlockName = "";
   public double dPeRatio = 0.0D;
   public double dPriceRatio = 0.0D;
   public double dZGB = 0.0D;
   public double dLTGB = 0.0D;
   public double dMGSY = 0.0D;
   public int iIPODate = 0;
   public long chooseTime = 0L;
   public int riskType = 0;
   /**
    * Map from Integer to String. It is read at tag 190 using the defaultRiskData prototype and
    * written with writeMap only when it is not null.
    */
   public Map<Integer, String> riskData = null;
   public int riskCount = 0;
   public HCWData cwData = null;
   public double day2Profit = 0.0D;
   public double day2MaxProfit = 0.0D;
   public int day2ProfitValid = 0;
   /**
    * Nested HQtExtend2 record carried at tag 200, the highest tag in the layout. It is the last
    * value both read and written.
    */
   public HQtExtend2 extData = null;

   /**
    * Leaves every field at its initializer, which gives readFrom the default values it falls back
    * on for primitive tags missing from the stream.
    */
   public HQtExtend() {
   }

   /**
    * All-argument constructor whose parameters follow the same order as the fields and the
    * ascending tag numbers. It only assigns: arrays, the map and nested records are kept as the
    * same references the caller passed in. Changes the caller later makes to them show up in this
    * object and in what writeTo emits.
    */
   public HQtExtend(short market, String code, String name, int type, double price, double chg, double turnover,
         double openChg, String[] vFactor, long factorMd5, int chooseStatus, HBS[] vBS, int chooseDate, int holdDays,
         double choosePrice, double chooseMaxChg, int signalType, int rywk, double rise10DaysMax,
         double rise20DaysMax, double riseAfterPick, double rise5Days, double rise10Days, double rise20Days, int lb,
         String ztReason, long ztReasonMd5, int lybBsRank, int lybCurRank, int lybNextRank, long firstFBTime,
         long lastFBTime, int kb, int lastZTCount, long lastZTDate, int fbType, double gjb, double htb,
         double nextOpenChg, double nextChg, int ztType, int[] vZTYZ, long fdl, HBoardInfo boardInfo,
         String belongGN, long belongGNMd5, double ltsz, double zsz, int maxLBDays, int[] vPoolFrom,
         String chooseReason, long chooseReasonMd5, int driveType, String driveId, String driveName,
         String driveContent, long driveContentMd5, boolean bZT, String latestDrive, long latestDriveMd5,
         int newOnListFlag, HDriveInfo[] vLatestData, String recommendReason, long recommendReasonMd5, double fde,
         int yqType, String yqId, double d3DayChg, double d5DayChg, double d10DayChg, double d20DayChg,
         double d10DayMaxChg, double fZhenfu, long lVolume, double fAmount, double fMainBuy, double fMainRatio,
         double dLiangBi, double dUpSpeed, HZTData ztData, double dRealtimeGjb, double dRealtimeHtb,
         HTSNode[] vBelongTS, long belongTSMd5, double aucChg, double aucLast, int aucVol, double aucTurn,
         double periodChg, double periodMaxChg, double periodVol, double periodAmt, double periodMF,
         double periodMainBuy, double periodMainRatio, int rywkCount, double chgVal, double market10DayChg,
         HXSUnit xs, double aucAmt, double d3DayNetInflow, double d5DayNetInflow, double market10DayMaxChg,
         double profit, String companyType, double dMonthChg, double dSeasonChg, double dYearChg,
         double dThisYearChg, float fWeiBi, int ztCount, short leadMarket, String leadCode, String leadName,
         double leadChg, double riseRatio, int fiveStarNum, int totalNum, int iUpNDay, int iUp, int iDown,
         int iEqual, int realtimeBlk2StkCount, int posRank, String position, long positionMd5, String logic,
         long logicMd5, byte tcFlag, int topRank, int tcLevel, String tsybUrl, long tsybUrlMd5,
         int day10ChgOnListCount, HStockMainTCInfo mainTC, int maxLb, double hotMoney, int lb1Num,
         String sHyBlockCode, String sHyBlockName, double dPeRatio, double dPriceRatio, double dZGB, double dLTGB,
         double dMGSY, int iIPODate, long chooseTime, int riskType, Map<Integer, String> riskData, int riskCount,
         HCWData cwData, double day2Profit, double day2MaxProfit, int day2ProfitValid, HQtExtend2 extData) {
      // There is no validation. Negative, zero or empty values are stored as given, and a null
      // string, array, struct or map passed here makes writeTo leave out that tag.
      this.market = market;
      this.code = code;
      this.name = name;
      this.type = type;
      this.price = price;
      this.chg = chg;
      this.turnover = turnover;
      this.openChg = openChg;
      // The caller's array reference is stored as is, so the caller and this object share the same
      // array.
      this.vFactor = vFactor;
      this.factorMd5 = factorMd5;
      this.chooseStatus = chooseStatus;
      this.vBS = vBS;
      this.chooseDate = chooseDate;
      this.holdDays = holdDays;
      this.choosePrice = choosePrice;
      this.chooseMaxChg = chooseMaxChg;
      this.signalType = signalType;
      this.rywk = rywk;
      this.rise10DaysMax = rise10DaysMax;
      this.rise20DaysMax = rise20DaysMax;
      this.riseAfterPick = riseAfterPick;
      this.rise5Days = rise5Days;
      this.rise10Days = rise10Days;
      this.rise20Days = rise20Days;
      this.lb = lb;
      this.ztReason = ztReason;
      this.ztReasonMd5 = ztReasonMd5;
      this.lybBsRank = lybBsRank;
      this.lybCurRank = lybCurRank;
      this.lybNextRank = lybNextRank;
      this.firstFBTime = firstFBTime;
      this.lastFBTime = lastFBTime;
      this.kb = kb;
      this.lastZTCount = lastZTCount;
      this.lastZTDate = lastZTDate;
      this.fbType = fbType;
      this.gjb = gjb;
      this.htb = htb;
      this.nextOpenChg = nextOpenChg;
      this.nextChg = nextChg;
      this.ztType = ztType;
      this.vZTYZ = vZTYZ;
      this.fdl = fdl;
      this.boardInfo = boardInfo;
      this.belongGN = belongGN;
      this.belongGNMd5 = belongGNMd5;
      this.ltsz = ltsz;
      this.zsz = zsz;
      this.maxLBDays = maxLBDays;
      this.vPoolFrom = vPoolFrom;
      this.chooseReason = chooseReason;
      this.chooseReasonMd5 = chooseReasonMd5;
      this.driveType = driveType;
      this.driveId = driveId;
      this.driveName = driveName;
      this.driveContent = driveContent;
      this.driveContentMd5 = driveContentMd5;
      this.bZT = bZT;
      this.latestDrive = latestDrive;
      this.latestDriveMd5 = latestDriveMd5;
      this.newOnListFlag = newOnListFlag;
      this.vLatestData = vLatestData;
      this.recommendReason = recommendReason;
      this.recommendReasonMd5 = recommendReasonMd5;
      this.fde = fde;
      this.yqType = yqType;
      this.yqId = yqId;
      this.d3DayChg = d3DayChg;
      this.d5DayChg = d5DayChg;
      this.d10DayChg = d10DayChg;
      this.d20DayChg = d20DayChg;
      this.d10DayMaxChg = d10DayMaxChg;
      this.fZhenfu = fZhenfu;
      this.lVolume = lVolume;
      this.fAmount = fAmount;
      this.fMainBuy = fMainBuy;
      this.fMainRatio = fMainRatio;
      this.dLiangBi = dLiangBi;
      this.dUpSpeed = dUpSpeed;
      this.ztData = ztData;
      this.dRealtimeGjb = dRealtimeGjb;
      this.dRealtimeHtb = dRealtimeHtb;
      this.vBelongTS = vBelongTS;
      this.belongTSMd5 = belongTSMd5;
      this.aucChg = aucChg;
      this.aucLast = aucLast;
      this.aucVol = aucVol;
      this.aucTurn = aucTurn;
      this.periodChg = periodChg;
      this.periodMaxChg = periodMaxChg;
      this.periodVol = periodVol;
      this.periodAmt = periodAmt;
      this.periodMF = periodMF;
      this.periodMainBuy = periodMainBuy;
      this.periodMainRatio = periodMainRatio;
      this.rywkCount = rywkCount;
      this.chgVal = chgVal;
      this.market10DayChg = market10DayChg;
      this.xs = xs;
      this.aucAmt = aucAmt;
      this.d3DayNetInflow = d3DayNetInflow;
      this.d5DayNetInflow = d5DayNetInflow;
      this.market10DayMaxChg = market10DayMaxChg;
      this.profit = profit;
      this.companyType = companyType;
      this.dMonthChg = dMonthChg;
      this.dSeasonChg = dSeasonChg;
      this.dYearChg = dYearChg;
      this.dThisYearChg = dThisYearChg;
      this.fWeiBi = fWeiBi;
      this.ztCount = ztCount;
      this.leadMarket = leadMarket;
      this.leadCode = leadCode;
      this.leadName = leadName;
      this.leadChg = leadChg;
      this.riseRatio = riseRatio;
      this.fiveStarNum = fiveStarNum;
      this.totalNum = totalNum;
      this.iUpNDay = iUpNDay;
      this.iUp = iUp;
      this.iDown = iDown;
      this.iEqual = iEqual;
      this.realtimeBlk2StkCount = realtimeBlk2StkCount;
      this.posRank = posRank;
      this.position = position;
      this.positionMd5 = positionMd5;
      this.logic = logic;
      this.logicMd5 = logicMd5;
      this.tcFlag = tcFlag;
      this.topRank = topRank;
      this.tcLevel = tcLevel;
      this.tsybUrl = tsybUrl;
      this.tsybUrlMd5 = tsybUrlMd5;
      this.day10ChgOnListCount = day10ChgOnListCount;
      this.mainTC = mainTC;
      this.maxLb = maxLb;
      this.hotMoney = hotMoney;
      this.lb1Num = lb1Num;
      this.sHyBlockCode = sHyBlockCode;
      this.sHyBlockName = sHyBlockName;
      this.dPeRatio = dPeRatio;
      this.dPriceRatio = dPriceRatio;
      this.dZGB = dZGB;
      this.dLTGB = dLTGB;
      this.dMGSY = dMGSY;
      this.iIPODate = iIPODate;
      this.chooseTime = chooseTime;
      this.riskType = riskType;
      // The caller's map is stored by reference, so entries the caller adds or removes afterwards
      // change what writeTo sends under tag 190.
      this.riskData = riskData;
      this.riskCount = riskCount;
      this.cwData = cwData;
      this.day2Profit = day2Profit;
      this.day2MaxProfit = day2MaxProfit;
      this.day2ProfitValid = day2ProfitValid;
      this.extData = extData;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream in) {
      // Called before any tag is read. It is paired with the endWrite that closes writeTo.
      in.startRead();
      // Primitive reads pass the current field as the default and false for the required flag, so
      // a missing tag is not an error. Example: a stream holding only tags 0 and 1 leaves type at
      // 0, chooseStatus at 1 and yqType at -1.
      this.market = in.readShort(this.market, 0, false);
      // String reads receive no default. The field's initial "" is not handed in, so whatever the
      // stream returns for a missing tag replaces the field.
      this.code = in.readString(1, false);
      this.name = in.readString(2, false);
      this.type = in.readInt(this.type, 3, false);
      // The numbering jumps from 3 to 10, and later gaps follow. A new field has to take an unused
      // number and be added to both readFrom and writeTo. Reusing or renumbering a tag changes how
      // existing peers read the data.
      this.price = in.readDouble(this.price, 10, false);
      this.chg = in.readDouble(this.chg, 11, false);
      this.turnover = in.readDouble(this.turnover, 12, false);
      this.openChg = in.readDouble(this.openChg, 13, false);
      // The one-element String prototype lets readStringArray know the element kind. The result
      // replaces vFactor rather than filling the array already held.
      this.vFactor = in.readStringArray(defaultVFactor, 14, false);
      this.factorMd5 = in.readLong(this.factorMd5, 15, false);
      this.chooseStatus = in.readInt(this.chooseStatus, 16, false);
      // The HBS prototype tells readArray which element type to build. The cast to HBS[] relies on
      // the stream producing an array of that element type.
      this.vBS = (HBS[])in.readArray(defaultVBS, 17, false);
      this.chooseDate = in.readInt(this.chooseDate, 18, false);
      this.holdDays = in.readInt(this.holdDays, 19, false);
      this.choosePrice = in.readDouble(this.choosePrice, 20, false);
      this.chooseMaxChg = in.readDouble(this.chooseMaxChg, 21, false);
      this.signalType = in.readInt(this.signalType, 22, false);
      this.rywk = in.readInt(this.rywk, 23, false);
      this.rise10DaysMax = in.readDouble(this.rise10DaysMax, 24, false);
      this.rise20DaysMax = in.readDouble(this.rise20DaysMax, 25, false);
      this.riseAfterPick = in.readDouble(this.riseAfterPick, 26, false);
      this.rise5Days = in.readDouble(this.rise5Days, 27, false);
      this.rise10Days = in.readDouble(this.rise10Days, 28, false);
      this.rise20Days = in.readDouble(this.rise20Days, 29, false);
      this.lb = in.readInt(this.lb, 30, false);
      this.ztReason = in.readString(31, false);
      this.ztReasonMd5 = in.readLong(this.ztReasonMd5, 32, false);
      this.lybBsRank = in.readInt(this.lybBsRank, 33, false);
      this.lybCurRank = in.readInt(this.lybCurRank, 34, false);
      this.lybNextRank = in.readInt(this.lybNextRank, 35, false);
      this.firstFBTime = in.readLong(this.firstFBTime, 36, false);
      this.lastFBTime = in.readLong(this.lastFBTime, 37, false);
      this.kb = in.readInt(this.kb, 38, false);
      this.lastZTCount = in.readInt(this.lastZTCount, 39, false);
      this.lastZTDate = in.readLong(this.lastZTDate, 40, false);
      this.fbType = in.readInt(this.fbType, 41, false);
      this.gjb = in.readDouble(this.gjb, 42, false);
      this.htb = in.readDouble(this.htb, 43, false);
      this.nextOpenChg = in.readDouble(this.nextOpenChg, 44, false);
      this.nextChg = in.readDouble(this.nextChg, 45, false);
      this.ztType = in.readInt(this.ztType, 46, false);
      // int arrays use readIntArray here and writeIntArray in writeTo. The pair must change
      // together if the element type changes.
      this.vZTYZ = in.readIntArray(defaultVZTYZ, 47, false);
      this.fdl = in.readLong(this.fdl, 48, false);
      // Nested record read through the shared HBoardInfo prototype. The cast relies on readStruct
      // returning an object of the prototype's type.
      this.boardInfo = (HBoardInfo)in.readStruct(defaultBoardInfo, 49, false);
      this.belongGN = in.readString(50, false);
      this.belongGNMd5 = in.readLong(this.belongGNMd5, 51, false);
      this.ltsz = in.readDouble(this.ltsz, 52, false);
      this.zsz = in.readDouble(this.zsz, 53, false);
      this.maxLBDays = in.readInt(this.maxLBDays, 54, false);
      this.vPoolFrom = in.readIntArray(defaultVPoolFrom, 55, false);
      this.chooseReason = in.readString(56, false);
      this.chooseReasonMd5 = in.readLong(this.chooseReasonMd5, 57, false);
      this.driveType = in.readInt(this.driveType, 58, false);
      this.driveId = in.readString(59, false);
      this.driveName = in.readString(60, false);
      this.driveContent = in.readString(61, false);
      this.driveContentMd5 = in.readLong(this.driveContentMd5, 62, false);
      this.bZT = in.readBoolean(this.bZT, 63, false);
      this.latestDrive = in.readString(64, false);
      this.latestDriveMd5 = in.readLong(this.latestDriveMd5, 65, false);
      this.newOnListFlag = in.readInt(this.newOnListFlag, 66, false);
      // Tags 68 and 69 are skipped, so the next tag read is 70.
      this.vLatestData = (HDriveInfo[])in.readArray(defaultVLatestData, 67, false);
      this.recommendReason = in.readString(70, false);
      this.recommendReasonMd5 = in.readLong(this.recommendReasonMd5, 71, false);
      this.fde = in.readDouble(this.fde, 72, false);
      // Tags 73 to 79 are unused in this layout.
      this.yqType = in.readInt(this.yqType, 80, false);
      this.yqId = in.readString(81, false);
      // Tags 82 to 88 are unused, and the run of doubles starts at 89.
      this.d3DayChg = in.readDouble(this.d3DayChg, 89, false);
      this.d5DayChg = in.readDouble(this.d5DayChg, 90, false);
      this.d10DayChg = in.readDouble(this.d10DayChg, 91, false);
      this.d20DayChg = in.readDouble(this.d20DayChg, 92, false);
      this.d10DayMaxChg = in.readDouble(this.d10DayMaxChg, 93, false);
      this.fZhenfu = in.readDouble(this.fZhenfu, 94, false);
      this.lVolume = in.readLong(this.lVolume, 95, false);
      this.fAmount = in.readDouble(this.fAmount, 96, false);
      this.fMainBuy = in.readDouble(this.fMainBuy, 97, false);
      this.fMainRatio = in.readDouble(this.fMainRatio, 98, false);
      this.dLiangBi = in.readDouble(this.dLiangBi, 99, false);
      this.dUpSpeed = in.readDouble(this.dUpSpeed, 100, false);
      this.ztData = (HZTData)in.readStruct(defaultZtData, 101, false);
      this.dRealtimeGjb = in.readDouble(this.dRealtimeGjb, 102, false);
      this.dRealtimeHtb = in.readDouble(this.dRealtimeHtb, 103, false);
      this.vBelongTS = (HTSNode[])in.readArray(defaultVBelongTS, 104, false);
      this.belongTSMd5 = in.readLong(this.belongTSMd5, 105, false);
      this.aucChg = in.readDouble(this.aucChg, 106, false);
      this.aucLast = in.readDouble(this.aucLast, 107, false);
      this.aucVol = in.readInt(this.aucVol, 108, false);
      this.aucTurn = in.readDouble(this.aucTurn, 109, false);
      this.periodChg = in.readDouble(this.periodChg, 110, false);
      this.periodMaxChg = in.readDouble(this.periodMaxChg, 111, false);
      this.periodVol = in.readDouble(this.periodVol, 112, false);
      this.periodAmt = in.readDouble(this.periodAmt, 113, false);
      this.periodMF = in.readDouble(this.periodMF, 114, false);
      this.periodMainBuy = in.readDouble(this.periodMainBuy, 115, false);
      this.periodMainRatio = in.readDouble(this.periodMainRatio, 116, false);
      this.rywkCount = in.readInt(this.rywkCount, 117, false);
      this.chgVal = in.readDouble(this.chgVal, 118, false);
      this.market10DayChg = in.readDouble(this.market10DayChg, 119, false);
      this.xs = (HXSUnit)in.readStruct(defaultXs, 120, false);
      this.aucAmt = in.readDouble(this.aucAmt, 121, false);
      this.d3DayNetInflow = in.readDouble(this.d3DayNetInflow, 122, false);
      this.d5DayNetInflow = in.readDouble(this.d5DayNetInflow, 123, false);
      this.market10DayMaxChg = in.readDouble(this.market10DayMaxChg, 124, false);
      this.profit = in.readDouble(this.profit, 125, false);
      this.companyType = in.readString(126, false);
      // Tag 127 is unused.
      this.dMonthChg = in.readDouble(this.dMonthChg, 128, false);
      this.dSeasonChg = in.readDouble(this.dSeasonChg, 129, false);
      this.dYearChg = in.readDouble(this.dYearChg, 130, false);
      this.dThisYearChg = in.readDouble(this.dThisYearChg, 131, false);
      this.fWeiBi = in.readFloat(this.fWeiBi, 132, false);
      // Tags 133 to 139 are unused.
      this.ztCount = in.readInt(this.ztCount, 140, false);
      this.leadMarket = in.readShort(this.leadMarket, 141, false);
      this.leadCode = in.readString(142, false);
      this.leadName = in.readString(143, false);
      this.leadChg = in.readDouble(this.leadChg, 144, false);
      this.riseRatio = in.readDouble(this.riseRatio, 145, false);
      this.fiveStarNum = in.readInt(this.fiveStarNum, 146, false);
      this.totalNum = in.readInt(this.totalNum, 147, false);
      this.iUpNDay = in.readInt(this.iUpNDay, 148, false);
      this.iUp = in.readInt(this.iUp, 149, false);
      this.iDown = in.readInt(this.iDown, 150, false);
      this.iEqual = in.readInt(this.iEqual, 151, false);
      this.realtimeBlk2StkCount = in.readInt(this.realtimeBlk2StkCount, 152, false);
      // Tags 153 to 159 are unused.
      this.posRank = in.readInt(this.posRank, 160, false);
      this.position = in.readString(161, false);
      this.positionMd5 = in.readLong(this.positionMd5, 162, false);
      this.logic = in.readString(163, false);
      this.logicMd5 = in.readLong(this.logicMd5, 164, false);
      this.tcFlag = in.readByte(this.tcFlag, 165, false);
      this.topRank = in.readInt(this.topRank, 166, false);
      this.tcLevel = in.readInt(this.tcLevel, 167, false);
      this.tsybUrl = in.readString(168, false);
      this.tsybUrlMd5 = in.readLong(this.tsybUrlMd5, 169, false);
      this.day10ChgOnListCount = in.readInt(this.day10ChgOnListCount, 170, false);
      this.mainTC = (HStockMainTCInfo)in.readStruct(defaultMainTC, 171, false);
      this.maxLb = in.readInt(this.maxLb, 172, false);
      this.hotMoney = in.readDouble(this.hotMoney, 173, false);
      this.lb1Num = in.readInt(this.lb1Num, 174, false);
      // Tags 175 to 179 are unused.
      this.sHyBlockCode = in.readString(180, false);
      this.sHyBlockName = in.readString(181, false);
      this.dPeRatio = in.readDouble(this.dPeRatio, 182, false);
      this.dPriceRatio = in.readDouble(this.dPriceRatio, 183, false);
      this.dZGB = in.readDouble(this.dZGB, 184, false);
      this.dLTGB = in.readDouble(this.dLTGB, 185, false);
      this.dMGSY = in.readDouble(this.dMGSY, 186, false);
      this.iIPODate = in.readInt(this.iIPODate, 187, false);
      this.chooseTime = in.readLong(this.chooseTime, 188, false);
      this.riskType = in.readInt(this.riskType, 189, false);
      // readMap receives the Integer-to-String prototype and returns a raw Map, which is cast back
      // to the field's type without further checks.
      this.riskData = (Map)in.readMap(defaultRiskData, 190, false);
      this.riskCount = in.readInt(this.riskCount, 191, false);
      this.cwData = (HCWData)in.readStruct(defaultCwData, 192, false);
      this.day2Profit = in.readDouble(this.day2Profit, 193, false);
      this.day2MaxProfit = in.readDouble(this.day2MaxProfit, 194, false);
      this.day2ProfitValid = in.readInt(this.day2ProfitValid, 195, false);
      // Tags 196 to 199 are unused, and 200 is the last tag read.
      this.extData = (HQtExtend2)in.readStruct(defaultExtData, 200, false);
      // The stream's double precision is captured only after every tag has been read, and it is
      // stored in the inherited field that writeTo applies to its output stream.
      this._jce_double_precision_ = in.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream out) {
      // The precision is set before the first write so that every double written below uses it.
      // For an object that was never read, this is the inherited field's starting value.
      out.setDoublePrecision(this._jce_double_precision_);
      // Primitives are written unconditionally, zero and negative values included. Only reference
      // fields are guarded by null checks.
      out.writeShort(this.market, 0);
      // A null string is left off the wire entirely. Example: with code null, tag 1 is absent, and
      // a reader gets whatever its string read returns for a missing tag, not an empty string.
      if(this.code != null) {
         out.writeString(this.code, 1);
      }

      if(this.name != null) {
         out.writeString(this.name, 2);
      }

      out.writeInt(this.type, 3);
      out.writeDouble(this.price, 10);
      out.writeDouble(this.chg, 11);
      out.writeDouble(this.turnover, 12);
      out.writeDouble(this.openChg, 13);
      // String arrays are written with the general writeArray, while readFrom uses readStringArray
      // for the same tag 14.
      if(this.vFactor != null) {
         out.writeArray(this.vFactor, 14);
      }

      out.writeLong(this.factorMd5, 15);
      out.writeInt(this.chooseStatus, 16);
      if(this.vBS != null) {
         out.writeArray(this.vBS, 17);
      }

      out.writeInt(this.chooseDate, 18);
      out.writeInt(this.holdDays, 19);
      out.writeDouble(this.choosePrice, 20);
      out.writeDouble(this.chooseMaxChg, 21);
      out.writeInt(this.signalType, 22);
      out.writeInt(this.rywk, 23);
      out.writeDouble(this.rise10DaysMax, 24);
      out.writeDouble(this.rise20DaysMax, 25);
      out.writeDouble(this.riseAfterPick, 26);
      out.writeDouble(this.rise5Days, 27);
      out.writeDouble(this.rise10Days, 28);
      out.writeDouble(this.rise20Days, 29);
      out.writeInt(this.lb, 30);
      if(this.ztReason != null) {
         out.writeString(this.ztReason, 31);
      }

      out.writeLong(this.ztReasonMd5, 32);
      out.writeInt(this.lybBsRank, 33);
      out.writeInt(this.lybCurRank, 34);
      out.writeInt(this.lybNextRank, 35);
      out.writeLong(this.firstFBTime, 36);
      out.writeLong(this.lastFBTime, 37);
      out.writeInt(this.kb, 38);
      out.writeInt(this.lastZTCount, 39);
      out.writeLong(this.lastZTDate, 40);
      out.writeInt(this.fbType, 41);
      out.writeDouble(this.gjb, 42);
      out.writeDouble(this.htb, 43);
      out.writeDouble(this.nextOpenChg, 44);
      out.writeDouble(this.nextChg, 45);
      out.writeInt(this.ztType, 46);
      // The int array guard matches readIntArray at tag 47. A null array sends nothing under this
      // tag.
      if(this.vZTYZ != null) {
         out.writeIntArray(this.vZTYZ, 47);
      }

      out.writeLong(this.fdl, 48);
      // A nested record is written only when present. When it is null, a reader gets whatever its
      // struct read yields for a missing tag 49.
      if(this.boardInfo != null) {
         out.writeStruct(this.boardInfo, 49);
      }

      if(this.belongGN != null) {
         out.writeString(this.belongGN, 50);
      }

      out.writeLong(this.belongGNMd5, 51);
      out.writeDouble(this.ltsz, 52);
      out.writeDouble(this.zsz, 53);
      out.writeInt(this.maxLBDays, 54);
      if(this.vPoolFrom != null) {
         out.writeIntArray(this.vPoolFrom, 55);
      }

      if(this.chooseReason != null) {
         out.writeString(this.chooseReason, 56);
      }

      out.writeLong(this.chooseReasonMd5, 57);
      out.writeInt(this.driveType, 58);
      if(this.driveId != null) {
         out.writeString(this.driveId, 59);
      }

      if(this.driveName != null) {
         out.writeString(this.driveName, 60);
      }

      if(this.driveContent != null) {
         out.writeString(this.driveContent, 61);
      }

      out.writeLong(this.driveContentMd5, 62);
      // The boolean is always written under tag 63, false included.
      out.writeBoolean(this.bZT, 63);
      if(this.latestDrive != null) {
         out.writeString(this.latestDrive, 64);
      }

      out.writeLong(this.latestDriveMd5, 65);
      out.writeInt(this.newOnListFlag, 66);
      if(this.vLatestData != null) {
         out.writeArray(this.vLatestData, 67);
      }

      if(this.recommendReason != null) {
         out.writeString(this.recommendReason, 70);
      }

      out.writeLong(this.recommendReasonMd5, 71);
      out.writeDouble(this.fde, 72);
      out.writeInt(this.yqType, 80);
      if(this.yqId != null) {
         out.writeString(this.yqId, 81);
      }

      out.writeDouble(this.d3DayChg, 89);
      out.writeDouble(this.d5DayChg, 90);
      out.writeDouble(this.d10DayChg, 91);
      out.writeDouble(this.d20DayChg, 92);
      out.writeDouble(this.d10DayMaxChg, 93);
      out.writeDouble(this.fZhenfu, 94);
      out.writeLong(this.lVolume, 95);
      out.writeDouble(this.fAmount, 96);
      out.writeDouble(this.fMainBuy, 97);
      out.writeDouble(this.fMainRatio, 98);
      out.writeDouble(this.dLiangBi, 99);
      out.writeDouble(this.dUpSpeed, 100);
      if(this.ztData != null) {
         out.writeStruct(this.ztData, 101);
      }

      out.writeDouble(this.dRealtimeGjb, 102);
      out.writeDouble(this.dRealtimeHtb, 103);
      // The HTSNode array goes out under tag 104, matching the readArray with the defaultVBelongTS
      // prototype.
      if(this.vBelongTS != null) {
         out.writeArray(this.vBelongTS, 104);
      }

      out.writeLong(this.belongTSMd5, 105);
      out.writeDouble(this.aucChg, 106);
      out.writeDouble(this.aucLast, 107);
      out.writeInt(this.aucVol, 108);
      out.writeDouble(this.aucTurn, 109);
      out.writeDouble(this.periodChg, 110);
      out.writeDouble(this.periodMaxChg, 111);
      out.writeDouble(this.periodVol, 112);
      out.writeDouble(this.periodAmt, 113);
      out.writeDouble(this.periodMF, 114);
      out.writeDouble(this.periodMainBuy, 115);
      out.writeDouble(this.periodMainRatio, 116);
      out.writeInt(this.rywkCount, 117);
      out.writeDouble(this.chgVal, 118);
      out.writeDouble(this.market10DayChg, 119);
      if(this.xs != null) {
         out.writeStruct(this.xs, 120);
      }

      out.writeDouble(this.aucAmt, 121);
      out.writeDouble(this.d3DayNetInflow, 122);
      out.writeDouble(this.d5DayNetInflow, 123);
      out.writeDouble(this.market10DayMaxChg, 124);
      out.writeDouble(this.profit, 125);
      if(this.companyType != null) {
         out.writeString(this.companyType, 126);
      }

      out.writeDouble(this.dMonthChg, 128);
      out.writeDouble(this.dSeasonChg, 129);
      out.writeDouble(this.dYearChg, 130);
      out.writeDouble(this.dThisYearChg, 131);
      // writeFloat keeps tag 132 a float on the wire, matching readFloat.
      out.writeFloat(this.fWeiBi, 132);
      out.writeInt(this.ztCount, 140);
      out.writeShort(this.leadMarket, 141);
      if(this.leadCode != null) {
         out.writeString(this.leadCode, 142);
      }

      if(this.leadName != null) {
         out.writeString(this.leadName, 143);
      }

      out.writeDouble(this.leadChg, 144);
      out.writeDouble(this.riseRatio, 145);
      out.writeInt(this.fiveStarNum, 146);
      out.writeInt(this.totalNum, 147);
      out.writeInt(this.iUpNDay, 148);
      out.writeInt(this.iUp, 149);
      out.writeInt(this.iDown, 150);
      out.writeInt(this.iEqual, 151);
      out.writeInt(this.realtimeBlk2StkCount, 152);
      out.writeInt(this.posRank, 160);
      if(this.position != null) {
         out.writeString(this.position, 161);
      }

      out.writeLong(this.positionMd5, 162);
      if(this.logic != null) {
         out.writeString(this.logic, 163);
      }

      out.writeLong(this.logicMd5, 164);
      // writeByte keeps tag 165 one byte on the wire. The initial -1 is sent as is when the field
      // was never changed.
      out.writeByte(this.tcFlag, 165);
      out.writeInt(this.topRank, 166);
      out.writeInt(this.tcLevel, 167);
      if(this.tsybUrl != null) {
         out.writeString(this.tsybUrl, 168);
      }

      out.writeLong(this.tsybUrlMd5, 169);
      out.writeInt(this.day10ChgOnListCount, 170);
      if(this.mainTC != null) {
         out.writeStruct(this.mainTC, 171);
      }

      out.writeInt(this.maxLb, 172);
      out.writeDouble(this.hotMoney, 173);
      out.writeInt(this.lb1Num, 174);
      if(this.sHyBlockCode != null) {
         out.writeString(this.sHyBlockCode, 180);
      }

      if(this.sHyBlockName != null) {
         out.writeString(this.sHyBlockName, 181);
      }

      out.writeDouble(this.dPeRatio, 182);
      out.writeDouble(this.dPriceRatio, 183);
      out.writeDouble(this.dZGB, 184);
      out.writeDouble(this.dLTGB, 185);
      out.writeDouble(this.dMGSY, 186);
      out.writeInt(this.iIPODate, 187);
      out.writeLong(this.chooseTime, 188);
      out.writeInt(this.riskType, 189);
      if(this.riskData != null) {
         // The map is written only when it is not null. Its entries are written as the map holds
         // them.
         out.writeMap(this.riskData, 190);
      }

      out.writeInt(this.riskCount, 191);
      if(this.cwData != null) {
         out.writeStruct(this.cwData, 192);
      }

      out.writeDouble(this.day2Profit, 193);
      out.writeDouble(this.day2MaxProfit, 194);
      out.writeInt(this.day2ProfitValid, 195);
      if(this.extData != null) {
         out.writeStruct(this.extData, 200);
      }

      // Closes the write after tag 200. Any tag added later must be written before this call and
      // read in readFrom before the precision is captured.
      out.endWrite();
   }

   static {
      // Runs once when the class loads, before any readFrom can use the prototypes. Each array
      // prototype has one element so the stream can see the element type.
      defaultVFactor = new String[1];
      // A boxed zero: it is unboxed into the two int array prototypes and used as the boxed key of
      // the map prototype.
      Integer zero = 0;
      // The empty string only gives the array an element of type String. Its content is not read
      // back into any field.
      defaultVFactor[0] = "";
      defaultVBS = new HBS[1];
      // Each object-array prototype holds a freshly built element of the element type readArray
      // has to create.
      defaultVBS[0] = new HBS();
      defaultVZTYZ = new int[1];
      defaultVZTYZ[0] = zero;
      defaultBoardInfo = new HBoardInfo();
      defaultVPoolFrom = new int[1];
      defaultVPoolFrom[0] = zero;
      defaultVLatestData = new HDriveInfo[1];
      defaultVLatestData[0] = new HDriveInfo();
      defaultZtData = new HZTData();
      defaultVBelongTS = new HTSNode[1];
      defaultVBelongTS[0] = new HTSNode();
      defaultXs = new HXSUnit();
      defaultMainTC = new HStockMainTCInfo();
      // A HashMap with exactly one entry, so readMap sees an Integer key and a String value.
      defaultRiskData = new HashMap<>();
      defaultRiskData.put(zero, "");
      defaultCwData = new HCWData();
      // The last prototype, for the nested record at tag 200.
      defaultExtData = new HQtExtend2();
   }
}
