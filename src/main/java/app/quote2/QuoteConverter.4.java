package app.quote2;
import android.text.TextUtils;
import com.velrodor.taf.protocol.HQExtend.HBS;
import com.velrodor.taf.protocol.HQExtend.HDriveInfo;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HRelateTCData;
import com.velrodor.taf.protocol.HQExtend.HStockID;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
import model2.DriveItem;
import java.util.ArrayList;

/**
 * Maps HQtExtend protocol records onto DriveItem models field by field. A list of numeric field
 * ids chooses which fields are copied.
 */
public final class QuoteConverter {

    /**
     * 填充字段
     *
     * @param stkData 扩展行情数据
     * @param driveItem 个股数据单元
     * @param fieldId 字段ID
     */
    private static void fillFields(HQtExtend stkData, DriveItem driveItem, int[] fieldId) {
        // A null stkData returns before anything is written, so the item keeps all its earlier
        // values. driveItem is dereferenced from the next line on, so it must not be null. Each id
        // overwrites only the fields it maps, and fields not requested keep what the item held
        // before. Reusing one item across records can therefore mix values from different records.
        if (stkData == null) {
            return;
        }
        // market and code are copied for every non-null record, whether or not fieldId is given.
        driveItem.market = stkData.market;//市场
        driveItem.code = stkData.code;//代码

        // Ids are applied in array order, and several ids write the same target. The pairs are
        // 3/69 price, 4/70 chg, 5/71 turnover, 6/72 openChg, 28/76 gjb, 29/77 htb, 37/73 ltsz,
        // 38/74 zsz, 42/81 totalNum and 157/158 day2ProfitValid. When both ids of a pair are
        // requested, the later one in fieldId sets the final value. Ids with no case are ignored.
        // A null or empty fieldId skips the whole switch, so only market, code, topRank and
        // tcFlagLevel are written.
        if (fieldId != null && fieldId.length > 0) {
            for (int i = 0; i < fieldId.length; i++) {
                switch (fieldId[i]) {
                    case 2://名称
                        driveItem.name = stkData.name;
                        break;
                    case 3: // 最新价
                        driveItem.price = stkData.price;
                        break;
                    case 4://涨幅
                        // The received value is divided by 100, so 1234 becomes 12.34. Ids 4, 5,
                        // 6, 45, 51 to 56, 62 and 70 scale the same way. The other numeric ids
                        // copy the value as received.
                        driveItem.chg = stkData.chg / 100.0;
                        break;
                    case 5://换手率
                        driveItem.turnover = stkData.turnover / 100.0;
                        break;
                    case 6://高开溢价
                        driveItem.openChg = stkData.openChg / 100.0;
                        break;
                    case 7:
                        // The factor data and its digest are taken under one id, so both always
                        // describe the same record.
                        driveItem.factors = stkData.vFactor;
                        driveItem.factorMd5 = stkData.factorMd5;
                        break;
                    case 8://跟踪状态
                        driveItem.chooseStatus = stkData.chooseStatus;
                        break;
                    case 9:
                    case 10:
                    case 11:// 买卖信号
                        // Ids 9, 10 and 11 all rebuild the same bsList. Requesting more than one
                        // of them rebuilds the list again from the same data instead of appending
                        // duplicates. A null or empty vBS keeps the earlier list, and null
                        // elements are skipped.
                        if (stkData.vBS != null && stkData.vBS.length > 0) {
                            driveItem.bsList = new ArrayList<>();
                            for (HBS vbs : stkData.vBS) {
                                if (vbs == null) {
                                    continue;
                                }
                                DriveItem.Cell cell = new DriveItem.Cell();
                                cell.type = vbs.type;
                                cell.buy = vbs.b;
                                cell.sell = vbs.s;
                                cell.days = vbs.days;
                                driveItem.bsList.add(cell);
                            }
                        }
                        break;
                    case 12://入池时间
                        driveItem.chooseDate = stkData.chooseDate;
                        break;
                    case 13://持股天数
                        driveItem.holdDays = stkData.holdDays;
                        break;
                    case 14://入池价
                        driveItem.choosePrice = stkData.choosePrice;
                        break;
                    case 15://入池至今最高涨幅
                        driveItem.chooseMaxChg = stkData.chooseMaxChg;
                        break;
                    case 16: //信号类型
                        driveItem.signalType = stkData.signalType;
                        break;
                    case 17: // 连板
                        driveItem.lb = stkData.lb;
                        break;
                    case 18://涨停原因
                        driveItem.ztReason = stkData.ztReason;
                        // Each text field in this switch is copied together with its Md5 digest
                        // under a single id, so the two always come from the same record. Keep
                        // each pair together when moving or splitting ids.
                        driveItem.ztReasonMd5 = stkData.ztReasonMd5;
                        break;
                    case 19:
                        driveItem.lybBsRank = stkData.lybBsRank;
                        break;
                    case 20:
                        driveItem.lybCurRank = stkData.lybCurRank;
                        break;
                    case 21:
                        driveItem.lybNextRank = stkData.lybNextRank;
                        break;
                    case 22:// 首次封板时间
                        driveItem.firstFBTime = stkData.firstFBTime;
                        break;
                    case 23:// 最后封板时间
                        driveItem.lastFBTime = stkData.lastFBTime;
                        break;
                    case 24:// 开板次数
                        driveItem.kb = stkData.kb;
                        break;
                    case 25:
                        driveItem.lastZTCount = stkData.lastZTCount;
                        break;
                    case 26:
                        driveItem.lastZTDate = stkData.lastZTDate;
                        break;
                    case 27:// 封板方式
                        driveItem.fbType = stkData.fbType;
                        break;
                    case 28:
                        driveItem.gjb = stkData.gjb;
                        break;
                    case 29:
                        driveItem.htb = stkData.htb;
                        break;
                    case 30:// 隔日高开溢价
                        driveItem.nextOpenChg = stkData.nextOpenChg;
                        break;
                    case 31://隔日涨幅
                        driveItem.nextChg = stkData.nextChg;
                        break;
                    case 32:// 涨停类型
                        driveItem.ztType = stkData.ztType;
                        break;
                    case 33:
                        driveItem.ztyz = stkData.vZTYZ;
                        break;
                    case 34:// 封单量
                        driveItem.fdl = stkData.fdl;
                        break;
                    case 35:
                        if (stkData.boardInfo != null) {
                            // Unlike mainTC, boardInfo gets a new object each time id 35 is seen,
                            // so all three counts come from this record. A null source boardInfo
                            // leaves the earlier object untouched. ztInfo under id 75 follows the
                            // same rule.
                            DriveItem.BoardInfo boardInfo = new DriveItem.BoardInfo();
                            driveItem.boardInfo = boardInfo;
                            boardInfo.lbDays = stkData.boardInfo.lbDays;
                            boardInfo.zdtNum = stkData.boardInfo.ZDTNum;
                            boardInfo.oneNum = stkData.boardInfo.OneNum;
                        }
                        break;
                    case 36:// 关联概念
                        driveItem.belongGN = stkData.belongGN;
                        driveItem.belongGNMd5 = stkData.belongGNMd5;
                        break;
                    case 37:// 流通市值
                        driveItem.ltsz = stkData.ltsz;
                        break;
                    case 38:// 总市值
                        driveItem.zsz = stkData.zsz;
                        break;
                    case 39:
                        driveItem.maxLBDays = stkData.maxLBDays;
                        break;
                    case 40://来源
                        driveItem.poolFrom = stkData.vPoolFrom;
                        break;
                    case 41://入池原因
                        driveItem.chooseReason = stkData.chooseReason;
                        driveItem.chooseReasonMd5 = stkData.chooseReasonMd5;
                        break;
                    case 42://累计涨停
                        driveItem.ztCount = stkData.ztCount;
                        driveItem.totalNum = stkData.totalNum;
                        break;
                    case 43://龙头
                        driveItem.leadMarket = stkData.leadMarket;
                        driveItem.leadCode = stkData.leadCode;
                        break;
                    case 44: // 龙头名称
                        driveItem.leadName = stkData.leadName;
                        break;
                    case 45: // 龙头涨幅
                        driveItem.leadChg = stkData.leadChg / 100.0;
                        break;
                    case 46: // 推荐原因
                        driveItem.recommendReason = stkData.recommendReason;
                        driveItem.recommendReasonMd5 = stkData.recommendReasonMd5;
                        break;
                    case 49:
                        driveItem.posRank = stkData.posRank;
                        driveItem.position = stkData.position;
                        driveItem.positionMd5 = stkData.positionMd5;
                        break;
                    case 50:
                        driveItem.logic = stkData.logic;
                        driveItem.logicMd5 = stkData.logicMd5;
                        break;
                    case 51: //三日涨幅
                        driveItem.d3DayChg = stkData.d3DayChg / 100.0;
                        break;
                    case 52://5日涨幅
                        driveItem.d5DayChg = stkData.d5DayChg / 100.0;
                        break;
                    case 53://十日涨幅
                        driveItem.d10DayChg = stkData.d10DayChg / 100.0;
                        break;
                    case 54://二十日涨幅
                        driveItem.d20DayChg = stkData.d20DayChg / 100.0;
                        break;
                    case 55://十日最大涨幅
                        driveItem.d10DayMaxChg = stkData.d10DayMaxChg / 100.0;
                        break;
                    case 56://振幅
                        driveItem.zhenfu = stkData.fZhenfu / 100.0;
                        break;
                    case 57://成交量
                        driveItem.volume = stkData.lVolume;
                        break;
                    case 58://成交额
                        driveItem.amount = stkData.fAmount;
                        break;
                    case 59:
                        driveItem.mainBuy = stkData.fMainBuy;
                        break;
                    case 60:
                        driveItem.mainRatio = stkData.fMainRatio;
                        break;
                    case 61:// 量比
                        driveItem.liangBi = stkData.dLiangBi;
                        break;
                    case 62:// 涨速
                        driveItem.upSpeed = stkData.dUpSpeed / 100.0;
                        break;
                    case 63:// 所属行业板块
                        driveItem.hyBlockCode = stkData.sHyBlockCode;
                        driveItem.hyBlockName = stkData.sHyBlockName;
                        break;
                    case 64:// 市盈率
                        driveItem.peRatio = stkData.dPeRatio;
                        break;
                    case 65:// 市净率
                        driveItem.priceRatio = stkData.dPriceRatio;
                        break;
                    case 66: // 总股本
                        driveItem.zgb = stkData.dZGB;
                        break;
                    case 67:// 流通股本
                        driveItem.ltgb = stkData.dLTGB;
                        break;
                    case 68:// 每股收益
                        driveItem.mgsy = stkData.dMGSY;
                        break;

                    case 69:// 最新价
                        driveItem.price = stkData.price;
                        break;
                    case 70://涨幅
                        driveItem.chg = stkData.chg / 100.0;
                        break;
                    case 71:
                        driveItem.turnover = stkData.turnover;
                        break;
                    case 72:
                        driveItem.openChg = stkData.openChg;
                        break;
                    case 73:// 流通市值
                        driveItem.ltsz = stkData.ltsz;
                        break;
                    case 74:// 总市值
                        driveItem.zsz = stkData.zsz;
                        break;
                    case 75:// 涨停数据
                        if (stkData.ztData != null) {
                            // A new ZtInfo replaces the earlier one, so all five values come from
                            // the same ztData. A null ztData keeps the previous ztInfo.
                            DriveItem.ZtInfo ztInfo = new DriveItem.ZtInfo();
                            driveItem.ztInfo = ztInfo;
                            ztInfo.zt = stkData.ztData.bZT;
                            ztInfo.preZt = stkData.ztData.bPreZT;
                            ztInfo.boardDays = stkData.ztData.iBoardDays;
                            ztInfo.strongDays = stkData.ztData.iStrongDays;
                            ztInfo.zdtDays = stkData.ztData.iZDTDays;
                        }
                        break;
                    case 76:
                        driveItem.gjb = stkData.dRealtimeGjb;
                        break;
                    case 77:
                        driveItem.htb = stkData.dRealtimeHtb;
                        break;
                    case 78:// 上市日期
                        driveItem.ipoDate = stkData.iIPODate;
                        break;
                    case 79:
                        driveItem.riseRatio = stkData.riseRatio;
                        break;
                    case 80:
                        driveItem.fiveStarNum = stkData.fiveStarNum;
                        break;
                    case 81://个数
                        driveItem.totalNum = stkData.totalNum;
                        break;
                    case 82://连涨天数
                        driveItem.upNDay = stkData.iUpNDay;
                        break;
                    case 83://上涨家数
                        driveItem.upCount = stkData.iUp;
                        break;
                    case 84://下跌家数
                        driveItem.downCount = stkData.iDown;
                        break;
                    case 85://平盘家数
                        driveItem.equalCount = stkData.iEqual;
                        break;

                    case 86:// 所属题材
                        if (stkData.vBelongTS != null && stkData.vBelongTS.length > 0) {
                            // belongTSList is replaced only when vBelongTS has elements, and null
                            // nodes are skipped. belongTSMd5 below is copied either way.
                            driveItem.belongTSList = new ArrayList<>();
                            for (HTSNode vbs : stkData.vBelongTS) {
                                if (vbs != null) {
                                    DriveItem.TsNode tsNode = new DriveItem.TsNode();
                                    tsNode.level = vbs.level;
                                    tsNode.market = vbs.market;
                                    tsNode.code = vbs.code;
                                    tsNode.name = vbs.name;
                                    driveItem.belongTSList.add(tsNode);
                                }
                            }
                        }
                        driveItem.belongTSMd5 = stkData.belongTSMd5;
                        break;
                    case 87:// 集合竞价涨幅
                        driveItem.aucChg = stkData.aucChg;
                        break;
                    case 88://竞价价格
                        driveItem.aucLast = stkData.aucLast;
                        break;
                    case 89://竞价量
                        driveItem.aucVol = stkData.aucVol;
                        break;
                    case 90://竞价换手
                        driveItem.aucTurn = stkData.aucTurn;
                        break;
                    case 91:// 驱动原因
                        // The DriveInfo is built unconditionally, so requesting id 91 always
                        // replaces driveItem.drive, even when the record's drive fields are empty.
                        DriveItem.DriveInfo drive = new DriveItem.DriveInfo();
                        driveItem.drive = drive;
                        drive.type = stkData.driveType;
                        drive.id = stkData.driveId;
                        drive.name = stkData.driveName;
                        drive.content = stkData.driveContent;
                        drive.contentMd5 = stkData.driveContentMd5;
                        break;
                    case 92:
                        driveItem.tcLevel = stkData.tcLevel;
                        break;
                    case 93:
                        driveItem.tsybUrl = stkData.tsybUrl;
                        driveItem.tsybUrlMd5 = stkData.tsybUrlMd5;
                        break;
                    case 94:// 所选时间内的涨幅
                        driveItem.periodChg = stkData.periodChg;
                        break;
                    case 95:// 所选时间段的最大涨幅
                        driveItem.periodMaxChg = stkData.periodMaxChg;
                        break;
                    case 96:// 类型
                        driveItem.type = stkData.type;
                        break;
                    case 97:
                        driveItem.ztFlag = stkData.bZT;
                        break;
                    // Case order in this switch has no effect, since each id reaches exactly one
                    // case. Ids placed out of sequence, such as 132 and 114, behave the same
                    // wherever they sit.
                    case 132:
                        driveItem.newOnListFlag = stkData.newOnListFlag;
                        break;
                    case 98://时间段内的成交量
                        driveItem.periodVol = stkData.periodVol;
                        break;
                    case 99://时间段内的成交额
                        driveItem.periodAmt = stkData.periodAmt;
                        break;
                    case 100:
                        driveItem.periodMF = stkData.periodMF;
                        break;
                    case 101://时间段内的主力买入额
                        driveItem.periodMainBuy = stkData.periodMainBuy;
                        break;
                    case 102://时间段内的主力净流入占比
                        driveItem.periodMainRatio = stkData.periodMainRatio;
                        break;
                    case 103:
                        driveItem.realtimeBlk2StkCount = stkData.realtimeBlk2StkCount;
                        break;
                    case 104:
                        driveItem.rywk = stkData.rywk;
                        break;
                    case 105:
                        driveItem.rywkCount = stkData.rywkCount;
                        break;
                    case 106:
                        driveItem.chgVal = stkData.chgVal;
                        break;
                    case 107://10日涨幅
                        driveItem.market10DayChg = stkData.market10DayChg;
                        break;
                    case 108: // 10个交易日最大涨幅
                        driveItem.rise10DaysMax = stkData.rise10DaysMax;
                        break;
                    case 109:// 20个交易日最大涨幅
                        driveItem.rise20DaysMax = stkData.rise20DaysMax;
                        break;
                    case 110://入选至今涨幅
                        driveItem.riseAfterPick = stkData.riseAfterPick;
                        break;
                    case 111:// 5 个交易日涨幅
                        driveItem.rise5Days = stkData.rise5Days;
                        break;
                    case 112:// 10个交易日涨幅
                        driveItem.rise10Days = stkData.rise10Days;
                        break;
                    case 113:// 20 个交易日涨幅
                        driveItem.rise20Days = stkData.rise20Days;
                        break;
                    case 130:
                        if (stkData.xs != null) {
                            // xsList is always a new list with exactly one Range built from the
                            // single xs record, and it replaces any earlier list.
                            driveItem.xsList = new ArrayList<>();
                            DriveItem.Range range = new DriveItem.Range();
                            range.id = stkData.xs.lId;
                            range.time = stkData.xs.lTime;
                            range.title = stkData.xs.sTitle;
                            driveItem.xsList.add(range);
                        }
                        break;
                    case 115:
                        if (stkData.mainTC != null) {
                            // mainTC is created once and shared by ids 115 to 129. Each id fills
                            // only its own fields and keeps whatever other ids, or an earlier call
                            // on the same item, already set. Creating a fresh object per id would
                            // wipe the sibling fields.
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.matchCount = stkData.mainTC.matchCount;
                            // matchCount is always copied, but matchList is rebuilt only when
                            // vMatchTC has elements. A null or empty vMatchTC leaves any earlier
                            // matchList in place. Null entries are skipped, and HStockID objects
                            // are added without conversion.
                            if (stkData.mainTC.vMatchTC != null && stkData.mainTC.vMatchTC.length > 0) {
                                driveItem.mainTC.matchList = new ArrayList<>();
                                for (HStockID stockID : stkData.mainTC.vMatchTC) {
                                    if (stockID != null) {
                                        driveItem.mainTC.matchList.add(stockID);
                                    }
                                }
                            }
                        }
                        break;
                    case 116:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.market1 = stkData.mainTC.market1;
                            driveItem.mainTC.code1 = stkData.mainTC.code1;
                            driveItem.mainTC.name1 = stkData.mainTC.name1;
                            driveItem.mainTC.topRank1 = stkData.mainTC.topRank1;
                        }
                        break;
                    case 117:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.last10OnListCount1 = stkData.mainTC.last10OnListCount1;
                        }
                        break;
                    case 118:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.chg1 = stkData.mainTC.chg1;
                        }
                        break;
                    case 119:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.ztCount1 = stkData.mainTC.ztCount1;
                            driveItem.mainTC.total1 = stkData.mainTC.iTotal1;
                        }
                        break;
                    case 120:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.riseRatio1 = stkData.mainTC.riseRatio1;
                        }
                        break;
                    case 121:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.upNDay1 = stkData.mainTC.iUpNDay1;
                        }
                        break;
                    case 122:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.position1 = stkData.mainTC.position1;
                            driveItem.mainTC.pos1Md5 = stkData.mainTC.pos1Md5;
                        }
                        break;
                    case 123:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.market2 = stkData.mainTC.market2;
                            driveItem.mainTC.code2 = stkData.mainTC.code2;
                            driveItem.mainTC.name2 = stkData.mainTC.name2;
                            driveItem.mainTC.topRank2 = stkData.mainTC.topRank2;
                        }
                        break;
                    case 124:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.last10OnListCount2 = stkData.mainTC.last10OnListCount2;
                        }
                        break;
                    case 125:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.chg2 = stkData.mainTC.chg2;
                        }
                        break;
                    case 126:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.ztCount2 = stkData.mainTC.ztCount2;
                            driveItem.mainTC.total2 = stkData.mainTC.iTotal2;
                        }
                        break;
                    case 127:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.riseRatio2 = stkData.mainTC.riseRatio2;
                        }
                        break;
                    case 128:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.upNDay2 = stkData.mainTC.iUpNDay2;
                        }
                        break;
                    case 129:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.position2 = stkData.mainTC.position2;
                            driveItem.mainTC.pos2Md5 = stkData.mainTC.pos2Md5;
                        }
                        break;
                    case 114:// 近10日涨幅榜上榜次数
                        driveItem.day10ChgOnListCount = stkData.day10ChgOnListCount;
                        break;
                    case 131:
                        // 格式: market##code##name, 以 @@ 分隔
                        if (!TextUtils.isEmpty(stkData.latestDrive)) {
                            // latestDrive holds entries separated by "@@", and each entry is
                            // market##code##name. For example, "1##600000##A@@0##000001##B" yields
                            // two TsNode items. Neither separator has a special meaning in the
                            // regex that String.split takes, so no escaping is needed.
                            String[] tcStrArr = stkData.latestDrive.split("@@");
                            if (tcStrArr != null && tcStrArr.length > 0) {
                                // The list is replaced only when latestDrive is non-empty, so for
                                // a null or empty string the earlier latestDriveList stays on the
                                // item. The new list can still end up empty if no entry parses.
                                driveItem.latestDriveList = new ArrayList<>();
                                for (String aTcStr : tcStrArr) {
                                    // Empty segments, such as those from "@@@@" or a leading "@@",
                                    // are skipped before any parsing.
                                    if (TextUtils.isEmpty(aTcStr)) {
                                        continue;
                                    }
                                    // Only entries with exactly three parts become nodes.
                                    // String.split drops trailing empty strings, so "1##600000##"
                                    // gives two parts and is skipped. An entry with an extra "##"
                                    // is skipped as well.
                                    String[] singleTc = aTcStr.split("##");
                                    if (singleTc != null && singleTc.length == 3) {
                                        // If the market part is not an integer, Integer.parseInt
                                        // throws. The catch drops only that entry, and parsing
                                        // goes on with the next one.
                                        try {
                                            DriveItem.TsNode tsNode = new DriveItem.TsNode();
                                            tsNode.market = Integer.parseInt(singleTc[0]);
                                            tsNode.code = singleTc[1];
                                            tsNode.name = singleTc[2];
                                            driveItem.latestDriveList.add(tsNode);
                                        } catch (Exception e) {
                                            // 过滤异常
                                        }
                                    }
                                }
                            }
                        }
                        // The digest is copied even when latestDrive is empty, so it can change
                        // while the list keeps its earlier contents.
                        driveItem.latestDriveMd5 = stkData.latestDriveMd5;
                        break;
                    case 133:
                        if (stkData.vLatestData != null && stkData.vLatestData.length > 0) {
                            // This follows the same rule as bsList. A non-empty vLatestData
                            // replaces latestDataList and skips null elements, while a null or
                            // empty array leaves the previous list.
                            driveItem.latestDataList = new ArrayList<>();
                            for (HDriveInfo hDriveInfo : stkData.vLatestData) {
                                if (hDriveInfo == null) {
                                    continue;
                                }
                                DriveItem.Rate rate = new DriveItem.Rate();
                                rate.id = hDriveInfo.driveId;
                                rate.content = hDriveInfo.driveContent;
                                rate.type = hDriveInfo.driveType;
                                rate.name = hDriveInfo.driveName;
                                rate.updateDate = hDriveInfo.updateDate;
                                driveItem.latestDataList.add(rate);
                            }
                        }
                        break;
                    case 134:
                        driveItem.fde = stkData.fde;
                        break;
                    case 135:
                        driveItem.aucAmt = stkData.aucAmt;
                        break;
                    case 136:
                        driveItem.d3DayNetInflow = stkData.d3DayNetInflow;
                        break;
                    case 137:
                        driveItem.d5DayNetInflow = stkData.d5DayNetInflow;
                        break;
                    case 138:
                        driveItem.maxLb = stkData.maxLb;
                        break;
                    case 139:
                        driveItem.hotMoney = stkData.hotMoney;
                        break;
                    case 140:
                        driveItem.lb1Num = stkData.lb1Num;
                        break;
                    case 141:
                        driveItem.chooseTime = stkData.chooseTime;
                        break;
                    case 142:
                        driveItem.market10DayMaxChg = stkData.market10DayMaxChg;
                        break;
                    case 143:
                        driveItem.profit = stkData.profit;
                        break;
                    case 145:
                        driveItem.monthChg = stkData.dMonthChg;
                        break;
                    case 146:
                        driveItem.seasonChg = stkData.dSeasonChg;
                        break;
                    case 147:
                        driveItem.yearChg = stkData.dYearChg;
                        break;
                    case 148:
                        driveItem.thisYearChg = stkData.dThisYearChg;
                        break;
                    case 149:
                        driveItem.weiBi = stkData.fWeiBi;
                        break;
                    case 144:
                        driveItem.companyType = stkData.companyType;
                        break;
                    case 157:
                        driveItem.day2Profit = stkData.day2Profit;
                        // Both 157 and 158 copy day2ProfitValid, so either id alone brings the
                        // validity flag along with its profit value.
                        driveItem.day2ProfitValid = stkData.day2ProfitValid;
                        break;
                    case 158:
                        driveItem.day2MaxProfit = stkData.day2MaxProfit;
                        driveItem.day2ProfitValid = stkData.day2ProfitValid;
                        break;

                    case 159:
                        if (stkData.extData != null) {
                            // extData is created lazily and shared by ids 159, 161 to 163 and 177
                            // to 207. Each id fills only its own field and keeps the values set by
                            // the others.
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            HRelateTCData[] optionData = stkData.extData.vRelateTC;
                            if (optionData != null && optionData.length > 0) {
                                // relateTCList is rebuilt only when vRelateTC has elements;
                                // otherwise the earlier list is kept. optionData and the loop read
                                // the same array, and null entries are skipped.
                                driveItem.extData.relateTCList = new ArrayList<>();
                                for (HRelateTCData relateTCData : stkData.extData.vRelateTC) {
                                    if (relateTCData == null) {
                                        continue;
                                    }
                                    DriveItem.Option optionSt = new DriveItem.Option();
                                    optionSt.code = relateTCData.code;
                                    optionSt.market = relateTCData.market;
                                    optionSt.name = relateTCData.name;
                                    optionSt.ipoDate = relateTCData.iIPODate;
                                    optionSt.mainTC = relateTCData.bMainTC;
                                    optionSt.isNew = relateTCData.bNew;
                                    optionSt.strong = relateTCData.bStrong;
                                    driveItem.extData.relateTCList.add(optionSt);
                                }
                            }
                        }
                        break;
                    case 161:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.aucLybBsRank = stkData.extData.aucLybBsRank;
                        }
                        break;
                    case 162:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.aucLybCurRank = stkData.extData.aucLybCurRank;
                        }
                        break;
                    case 163:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.aucLybNextRank = stkData.extData.aucLybNextRank;
                        }
                        break;
                    case 177:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucChg = stkData.extData.hisAucChg;
                        }
                        break;
                    case 178:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucLast = stkData.extData.hisAucLast;
                        }
                        break;
                    case 179:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucVol = stkData.extData.hisAucVol;
                        }
                        break;
                    case 180:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucTurn = stkData.extData.hisAucTurn;
                        }
                        break;
                    case 181:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucAmt = stkData.extData.hisAucAmt;
                        }
                        break;
                    case 182:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.niusan = stkData.extData.niusan;
                        }
                        break;
                    case 183:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.etfChoose = stkData.extData.etfChoose;
                        }
                        break;
                    case 184:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.buyPrice = stkData.extData.buyPrice;
                        }
                        break;

                    case 150://风控
                        driveItem.riskData = stkData.riskData;
                        break;
                    case 151: //风控数量
                        driveItem.riskCount = stkData.riskCount;
                        break;
                    case 152://营业收入
                        if (stkData.cwData != null) {
                            // Ids 152 to 156 share one lazily created FinanceData, so each id
                            // fills a single figure and keeps the others. A null cwData leaves
                            // finance untouched.
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.yysr = stkData.cwData.yysr1;
                        }
                        break;
                    case 153://利润总额
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.lrze = stkData.cwData.lrze;
                        }
                        break;
                    case 154://净利润
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.jlr = stkData.cwData.jlr;
                        }
                        break;
                    case 155://扣非净利润
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.kfjlr = stkData.cwData.kfjlr;
                        }
                        break;
                    case 156://期末净资产
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.qmjzc = stkData.cwData.qmjzc;
                        }
                        break;

                    case 160:
                        if (stkData.extData != null) {
                            // Ids 160 and 164 to 176 read from extData but write to fields
                            // directly on driveItem, so they neither need nor create
                            // driveItem.extData. A null extData leaves these fields unchanged.
                            driveItem.aucZtCount = stkData.extData.aucZtCount;
                        }
                        break;
                    case 164:
                        if (stkData.extData != null) {
                            driveItem.ztCountExcluST = stkData.extData.ztCountExcluST;
                        }
                        break;
                    case 165:
                        if (stkData.extData != null) {
                            driveItem.riseRatioExcluST = stkData.extData.riseRatioExcluST;
                        }
                        break;
                    case 166:
                        if (stkData.extData != null) {
                            driveItem.aucZtCountExcluST = stkData.extData.aucZtCountExcluST;
                        }
                        break;
                    case 167:
                        if (stkData.extData != null) {
                            driveItem.lybPreRank = stkData.extData.lybPreRank;
                        }
                        break;
                    case 168:
                        if (stkData.extData != null) {
                            driveItem.lybPreBsRank = stkData.extData.lybPreBsRank;
                        }
                        break;
                    case 169:
                        if (stkData.extData != null) {
                            driveItem.aucLybPreRank = stkData.extData.aucLybPreRank;
                        }
                        break;
                    case 170:
                        if (stkData.extData != null) {
                            driveItem.aucLybPreBsRank = stkData.extData.aucLybPreBsRank;
                        }
                        break;
                    case 171:
                        if (stkData.extData != null) {
                            driveItem.szzlDays = stkData.extData.szzlDays;
                        }
                        break;
                    case 172:
                        if (stkData.extData != null) {
                            driveItem.nextZTType = stkData.extData.nextZTType;
                        }
                        break;
                    case 173:
                        if (stkData.extData != null) {
                            driveItem.rtminFlag = stkData.extData.rtminFlag;
                        }
                        break;
                    case 174:
                        if (stkData.extData != null) {
                            driveItem.cross250MA = stkData.extData.bCross250MA;
                        }
                        break;
                    case 175:
                        if (stkData.extData != null) {
                            driveItem.willFirstZT = stkData.extData.bWillFirstZT;
                        }
                        break;
                    case 176:
                        if (stkData.extData != null) {
                            driveItem.firstZT = stkData.extData.bFirstZT;
                        }
                        break;

                    case 185: //持股涨幅
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.holdChg = stkData.extData.holdChg;
                        }
                        break;
                    case 186: // 封成比
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.fcb = stkData.extData.fcb;
                        }
                        break;
                    case 187://实时的封单量
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.realtimeFdl = stkData.extData.realtimeFdl;
                        }
                        break;
                    case 188:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.realtimeFde = stkData.extData.realtimeFde;
                        }
                        break;
                    case 189://实时的封成比
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.realtimeFcb = stkData.extData.realtimeFcb;
                        }
                        break;
                    case 190:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.nextDNFBL = stkData.extData.nextDNFBL;
                        }
                        break;
                    case 191://ETFTCRatio,relateId
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.etfTCRatio = stkData.extData.ETFTCRatio;
                            driveItem.extData.relateId = stkData.extData.relateId;
                        }
                        break;
                    case 192:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.d60DayChg = stkData.extData.d60DayChg;
                        }
                        break;
                    case 193:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.aiFactor = stkData.extData.sAIFactor;
                        }
                        break;
                    case 194:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.ztCnt5Days = stkData.extData.ztCnt5Days;
                        }
                        break;
                    case 195:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.ztCnt10Days = stkData.extData.ztCnt10Days;
                        }
                        break;
                    case 196:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm1Day = stkData.extData.zljm1Day;
                        }
                        break;
                    case 197:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm3Day = stkData.extData.zljm3Day;
                        }
                        break;
                    case 198:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm5Day = stkData.extData.zljm5Day;
                        }
                        break;
                    case 199:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm10Day = stkData.extData.zljm10Day;
                        }
                        break;
                    case 200:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm20Day = stkData.extData.zljm20Day;
                        }
                        break;
                    case 201:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.c20xg3Days = stkData.extData.c20xg3Days;
                        }
                        break;
                    case 202:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.c120xg3Days = stkData.extData.c120xg3Days;
                        }
                        break;
                    case 203:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.c250xg3Days = stkData.extData.c250xg3Days;
                        }
                        break;
                    case 204:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.fsbd = stkData.extData.FSBD;
                        }
                        break;
                    case 205:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zscxjx = stkData.extData.ZSCXJX;
                        }
                        break;
                    case 206:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.fsvs = stkData.extData.FSVS;
                        }
                        break;
                    case 207:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.viewpoint = stkData.extData.viewpoint;
                            driveItem.extData.viewpointMd5 = stkData.extData.viewpointMd5;
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // 通用字段填充
        driveItem.topRank = stkData.topRank;
        // topRank above and this flag are applied for every non-null record, whatever fieldId
        // requests, including a null or empty fieldId.
        byte tcFlag = stkData.tcFlag;
        // A tcFlag of -1 leaves tcFlagLevel as it was. Any other value goes through flagToLevel.
        if (tcFlag != -1) {
            // 设置题材排行
            driveItem.tcFlagLevel = flagToLevel(tcFlag);
        }
    }

}
