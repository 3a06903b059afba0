package app.quote2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import app.market.data.MarketDataSet;
import market.StockData;
import app.player2.QuoteSource;
import com.velrodor.taf.protocol.HQExtend.CYQDataSimple;
import com.velrodor.taf.protocol.HQExtend.HCurTimeRsp;
import com.velrodor.taf.protocol.HQExtend.HDZData;
import com.velrodor.taf.protocol.HQExtend.HDZPoolRsp;
import com.velrodor.taf.protocol.HQExtend.HHisPeriodData;
import com.velrodor.taf.protocol.HQExtend.HLBStock;
import com.velrodor.taf.protocol.HQExtend.HLBStockRsp;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
import com.velrodor.taf.protocol.HQExtend.PriceVolume;
import com.velrodor.taf.protocol.HQSys.HDDERank;
import com.velrodor.taf.protocol.HQSys.HDDZData;
import com.velrodor.taf.protocol.HQSys.HDxjl;
import com.velrodor.taf.protocol.HQSys.HFXInfo;
import com.velrodor.taf.protocol.HQSys.HMFlowRank;
import com.velrodor.taf.protocol.HQSys.HMFlowTrend;
import com.velrodor.taf.protocol.HQSys.HStockTB;
import com.velrodor.taf.protocol.HQSys.SZTData;

import model2.Announcement2;
import model2.ChipData;
import model2.DdeRank;
import model.DefaultFlagIndicator;
import model.ExtendQuote;
import model.FxInfo;
import model2.Group2;
import model2.KeyValue;
import model2.Summary;
import model2.Timing;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Converts quote protocol responses into model objects.
public final class QuoteConverter {

    // QuoteSource -> StockData
    public static StockData toQuote(QuoteSource source) {
        if (source == null) {
            return null;
        }
        StockData stock = new StockData();
        stock.market = source.market;
        stock.code = source.code;
        stock.name = source.name;
        int statusCode = source.statusCode;
        stock.statusCode = statusCode;
        // 状态码非 200 时按市场和状态码取错误文案；否则保留服务端状态文案。
        if (statusCode != 200) {
            stock.statusText = RequestHeaders.getErrorText(source.market, statusCode);
        } else {
            stock.statusText = source.statusText;
        }
        stock.refreshTime = source.refreshTime;
        stock.revision = source.revision;
        stock.group = source.group;
        stock.order = source.order;
        stock.remark = source.remark;
        return stock;
    }

    private static short flagToShort(byte flag) {
        // Only the byte 'A' maps to 1; every other value, including 0, maps to 0.
        return (short) (flag == 'A' ? 1 : 0);
    }

    // Timing: turns the server's yyyyMMdd dates and HHmmss times into millis.
    public static Timing toTimeInfo(HCurTimeRsp rsp) {
        Timing timing = new Timing();
        if (rsp != null) {
            int date = rsp.iCurDate;
            // Only eight-digit dates pass this check, and the time must be positive, so a zero
            // date or a 000000 time leaves timing.start unset. The date splits into year, month
            // and day as its first four, middle two and last two digits.
            if (date > 10000000 && date < 99999999 && rsp.iCurTime > 0) {
                int year = date / 10000;
                int month = (date / 100) % 100;
                int day = date % 100;
                Calendar start = Calendar.getInstance();
                // Calendar months are zero-based, hence month - 1. Calendar is lenient by default,
                // so an out-of-range month or day rolls into the next period instead of failing.
                start.set(year, month - 1, day);
                int time = rsp.iCurTime;
                // For example, a time of 93015 gives hour 9, minute 30 and second 15.
                int hour = time / 10000;
                int minute = (time / 100) % 100;
                int second = time % 100;
                start.set(Calendar.HOUR_OF_DAY, hour);
                start.set(Calendar.MINUTE, minute);
                start.set(Calendar.SECOND, second);
                // MILLISECOND is never set, so the result keeps the millisecond part of the
                // current clock.
                timing.start = start.getTimeInMillis();
            }
            int tradeDate = rsp.iTradeDate;
            // The trade timestamp follows the same rules as the start timestamp, and timing.end
            // stays unset when the check fails.
            if (tradeDate > 10000000 && tradeDate < 99999999 && rsp.iTradeTime > 0) {
                int year = tradeDate / 10000;
                int month = (tradeDate / 100) % 100;
                int day = tradeDate % 100;
                Calendar end = Calendar.getInstance();
                end.set(year, month - 1, day);
                int time = rsp.iTradeTime;
                int hour = time / 10000;
                int minute = (time / 100) % 100;
                int second = time % 100;
                end.set(Calendar.HOUR_OF_DAY, hour);
                end.set(Calendar.MINUTE, minute);
                end.set(Calendar.SECOND, second);
                timing.end = end.getTimeInMillis();
            }
            // The raw yyyyMMdd values are copied even when the millisecond conversion above was
            // skipped.
            timing.first = rsp.iCurDate;
            timing.second = rsp.iTradeDate;
            timing.third = rsp.iLastTradeDate;
        }
        return timing;
    }

    /** 编码为 (year+1)*10000+month 的键。 */
    public static int encodeDateKey(int year, int month) {
        // Month occupies the low four digits, so year 5 and month 7 give 60007, and keys sort by
        // year and then month.
        return (year + 1) * 10000 + month;
    }

    // DDE: 把 HQSys.HDDERank[] 转成 List<DdeRank>。
    public static List<DdeRank> toDdeRankList(HDDERank[] ranks) {
        // A null array returns null, but an empty array returns an empty list. Null elements are
        // skipped.
        if (ranks == null) {
            return null;
        }
        List<DdeRank> list = new ArrayList<>();
        for (HDDERank r : ranks) {
            if (r == null) {
                continue;
            }
            DdeRank d = new DdeRank();
            d.market = r.shtSetcode;
            d.code = r.sCode;
            d.price = r.fNowPrice;
            d.name = r.sName;
            // The server value is divided by 100, so 5.0 becomes 0.05. The same scaling applies to
            // turnover rate.
            d.change = r.fChg / 100.0;
            d.turnoverRate = r.fTurnoverRate / 100.0;
            d.ddx = r.fDDX;
            d.ddy = r.fDDY;
            d.ddz = r.fDDZ;
            d.ddf = r.fDDF;
            d.ddx5 = r.fDDX5;
            d.ddy5 = r.fDDY5;
            d.ddx60 = r.fDDX60;
            d.ddy60 = r.fDDY60;
            list.add(d);
        }
        return list;
    }

    // CYQDataSimple -> ChipData.ChipSummary
    private static ChipData.ChipSummary toChipSummary(CYQDataSimple data) {
        if (data == null) {
            return null;
        }
        ChipData.ChipSummary summary = new ChipData.ChipSummary();
        // chips stays unset when vChip is null or empty, but a non-null summary is still returned.
        if (data.vChip != null && data.vChip.length > 0) {
            List<ChipData.ChipLevel> levels = new ArrayList<>();
            for (PriceVolume pv : data.vChip) {
                ChipData.ChipLevel level = new ChipData.ChipLevel();
                level.price = pv.fPrice;
                level.volume = pv.fVolume;
                levels.add(level);
            }
            summary.chips = levels;
        }
        return summary;
    }

    // HQSys.HDDZData[] -> List<Group2>
    public static List<Group2> toMoneyFlowList(HDDZData[] data) {
        // Both null and empty input return null.
        if (data == null || data.length == 0) {
            return null;
        }
        List<Group2> list = new ArrayList<>();
        for (HDDZData one : data) {
            Group2 flow = new Group2();
            flow.time = one.iTime;
            flow.amount = convertMoneyFlow(one.stMfAmt);
            flow.volume = convertMoneyFlow(one.stMfVol);
            flow.count = convertMoneyFlow(one.stMfNum);
            list.add(flow);
        }
        return list;
    }

    public static String joinKey(int nIndex, int key, int index) {
        // For example, (3, 12, 0) gives "3_12_0".
        return nIndex + "_" + key + "_" + index;
    }

    // HQSys.HDxjl[] -> List<Summary>
    public static List<Summary> toLargeOrderList(HDxjl[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        List<Summary> list = new ArrayList<>();
        for (HDxjl one : data) {
            Summary large = new Summary();
            large.market = one.shtSetcode;
            large.code = one.sCode;
            large.name = one.sName;
            large.price = one.fNowPrice;
            large.change = one.fChg / 100.0;
            large.volume = one.dOrderVol;
            large.time = one.iOrderTime;
            large.type = one.iShtType;
            large.num = one.iNum;
            list.add(large);
        }
        return list;
    }

    /**
     * This always replaces stock.flags with a new object. Each field is copied only for the listed
     * codes, and any other code leaves that field at the new object's default.
     */
    private static void applyTradeStatus(StockData stock, HStockTB data) {
        StockData.StockFlags flags = new StockData.StockFlags();
        stock.flags = flags;
        if (data.shtZRType == 1) {
            flags.isSuspended = 1;
        } else if (data.shtZRType == 2) {
            flags.isSuspended = 2;
        } else if (data.shtZRType == 3) {
            flags.isSuspended = 3;
        } else if (data.shtZRType == 4) {
            flags.isSuspended = 4;
        } else if (data.shtZRType == 5) {
            flags.isSuspended = 5;
        }
        if (data.shtZRStatus == 1) {
            flags.isNew = 1;
        } else if (data.shtZRStatus == 2) {
            flags.isNew = 2;
        } else if (data.shtZRStatus == 3) {
            flags.isNew = 3;
        } else if (data.shtZRStatus == 4) {
            flags.isNew = 4;
        } else if (data.shtZRStatus == 5) {
            flags.isNew = 5;
        }
        if (data.shtFC == 1) {
            flags.isSt = 1;
        } else if (data.shtFC == 2) {
            flags.isSt = 2;
        } else if (data.shtFC == 3) {
            flags.isSt = 3;
        }
        // The cast to byte keeps only the low eight bits of shtType.
        flags.isDelisted = (byte) data.shtType;
        if (data.shtTpStatus == 1) {
            flags.isHalted = 1;
        } else if (data.shtTpStatus == 2) {
            flags.isHalted = 2;
        } else if (data.shtTpStatus == 3) {
            flags.isHalted = 3;
        }
        if (data.shtCQCXStatus == 1) {
            flags.isMarginable = 1;
        } else if (data.shtCQCXStatus == 2) {
            flags.isMarginable = 2;
        } else if (data.shtCQCXStatus == 3) {
            flags.isMarginable = 3;
        } else if (data.shtCQCXStatus == 4) {
            flags.isMarginable = 4;
        }
        if (data.cDiffRight == 0) {
            flags.isShortable = 0;
        } else if (data.cDiffRight == 1) {
            flags.isShortable = 1;
        } else if (data.cDiffRight == 2) {
            flags.isShortable = 2;
        }
        flags.flagBits = data.shtMarketMakeCount;
    }

    // HQSys.HFXInfo -> FxInfo
    private static FxInfo toFxInfo(int index, HFXInfo data) {
        if (data == null) return null;
        FxInfo fx = new FxInfo();
        fx.index = index;
        fx.code = data.sCode;
        fx.name = data.sName;
        fx.bdCode = data.sBdCode;
        fx.type = data.shtType;
        fx.price = data.dPrice;
        fx.lowPrice = data.dLowPrice;
        fx.highPrice = data.dHighPrice;
        fx.startDate = data.iStartDate;
        fx.endDate = data.iEndDate;
        fx.minVol = data.dMinVol;
        fx.maxVol = data.dMaxVol;
        fx.vol = data.dVol;
        // The method is copied only for codes 0 to 3; any other code leaves the default.
        if (data.shtFXMethod == 0) {
            fx.method = 0;
        } else if (data.shtFXMethod == 1) {
            fx.method = 1;
        } else if (data.shtFXMethod == 2) {
            fx.method = 2;
        } else if (data.shtFXMethod == 3) {
            fx.method = 3;
        }
        return fx;
    }

    /**
     * ztData must be non-null. bZT takes precedence over bPreZT, which takes precedence over the
     * day counts. A board count of 1 gets its own fixed text and higher counts are prefixed to a
     * suffix. The result is an empty string when nothing matches.
     */
    private static String describeLimitUp(SZTData ztData) {
        if (ztData.bZT == 1) {
            return ztData.iBoardDays == 1 ? "\u9996\u677f" : (ztData.iBoardDays + "\u8fde\u677f");
        }
        if (ztData.bPreZT == 1) {
            return ztData.iBoardDays == 1 ? "\u6628\u65e5\u6da8\u505c" : ("\u6628\u65e5" + ztData.iBoardDays + "\u8fde\u677f");
        }
        if (ztData.iStrongDays > 0 && ztData.iZDTDays > 0) {
            return ztData.iStrongDays + "\u5929" + ztData.iZDTDays + "\u677f";
        }
        return "";
    }

    // HQSys.HMFlowRank[] -> List<DefaultFlagIndicator>
    public static List<DefaultFlagIndicator> toFlowRankList(HMFlowRank[] data) {
        if (data == null || data.length == 0) return null;
        List<DefaultFlagIndicator> list = new ArrayList<>();
        for (HMFlowRank item : data) {
            DefaultFlagIndicator flow = new DefaultFlagIndicator();
            flow.market = item.shtSetcode;
            flow.code = item.sCode;
            flow.name = item.sName;
            flow.nowPrice = item.fNowPrice;
            flow.change = item.fChange;
            flow.changeRate = item.fChg / 100.0;
            // Markets in this list use convertTransactionStatus, and every other market uses
            // convertOtherTransactionStatus.
            if (flow.market == 0 || flow.market == 1 || flow.market == 3 || flow.market == 64
                    || flow.market == 10 || flow.market == 12) {
                flow.transactionStatus = RequestHeaders.convertTransactionStatus(item.bTransactionStatus);
            } else {
                flow.transactionStatus = RequestHeaders.convertOtherTransactionStatus(item.bTransactionStatus);
            }
            flow.dayFlow = toFlowTrend(item.fDayMFlowTrend);
            flow.day3Flow = toFlowTrend(item.f3DayMFlowTrend);
            flow.day5Flow = toFlowTrend(item.f5DayMFlowTrend);
            flow.day10Flow = toFlowTrend(item.f10DayMFlowTrend);
            flow.min3Flow = toFlowTrend(item.f3MinMFlowTrend);
            flow.min5Flow = toFlowTrend(item.f5MinMFlowTrend);
            flow.min10Flow = toFlowTrend(item.f10MinMFlowTrend);
            flow.min30Flow = toFlowTrend(item.f30MinMFlowTrend);
            flow.min60Flow = toFlowTrend(item.f60MinMFlowTrend);
            fillZtAndBlock(item.ztData, item.leadBlock, flow);
            list.add(flow);
        }
        return list;
    }

    // 驱动池数据：把 HDZPoolRsp 填入 MarketDataSet
    public static void fillDrivePool(MarketDataSet dataSet, HDZPoolRsp rsp, int[] fields) {
        // A null response leaves dataSet untouched. Date and total are set even when vData is
        // empty, but setDrivePool is then not called.
        if (rsp == null) return;
        dataSet.setDate(rsp.iDate);
        dataSet.setTotal(rsp.iTotal);
        if (rsp.vData != null && rsp.vData.length > 0) {
            List<Announcement2> driveList = new ArrayList<>();
            for (HDZData item : rsp.vData) {
                if (item == null) continue;
                Announcement2 d = new Announcement2();
                d.uniqueId = item.iUniqueId;
                d.driveId = item.sDriveId;
                d.driveName = item.sDriveName;
                d.driveType = item.iDriveType;
                d.driveContent = item.sDriveContent;
                d.total = item.iTotal;
                // items stays unset when a drive has no quotes. Null quotes are skipped, and the
                // same fields array is applied to every quote.
                if (item.vData != null && item.vData.length > 0) {
                    List<ExtendQuote> stockList = new ArrayList<>();
                    for (HQtExtend qt : item.vData) {
                        if (qt == null) continue;
                        ExtendQuote quote = new ExtendQuote();
                        fillFields(qt, quote, fields);
                        stockList.add(quote);
                    }
                    d.items = stockList;
                }
                driveList.add(d);
            }
            dataSet.setDrivePool(driveList);
        }
    }

    // HQSys.HMFlowTrend -> DefaultFlagIndicator.MoneyFlowTrend
    private static DefaultFlagIndicator.MoneyFlowTrend toFlowTrend(HMFlowTrend data) {
        if (data == null) return null;
        DefaultFlagIndicator.MoneyFlowTrend trend = new DefaultFlagIndicator.MoneyFlowTrend();
        trend.mainInflow = data.fMainMoneyInflow;
        // Unlike the other ratios, this one is doubled before the division by 100, so 30.0 becomes
        // 0.6, while the others turn 30.0 into 0.3.
        trend.mainRatio = data.fMainMoneyRatio * 2.0 / 100.0;
        trend.retailInflow = data.fRetailMoneyInflow;
        trend.retailRatio = data.fRetailMoneyRatio / 100.0;
        trend.superLargeInflow = data.fSuperLargeInflow;
        trend.superLargeRatio = data.fSuperLargeRatio / 100.0;
        trend.largeInflow = data.fLargeInflow;
        trend.largeRatio = data.fLargeRatio / 100.0;
        trend.middleInflow = data.fMiddleInflow;
        trend.middleRatio = data.fMiddleRatio / 100.0;
        trend.smallInflow = data.fSmallInflow;
        trend.smallRatio = data.fSmallRatio / 100.0;
        return trend;
    }

    // HHisPeriodData[] -> List<StockData>
    public static List<StockData> toHistoryPeriods(HHisPeriodData[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        List<StockData> list = new ArrayList<>();
        for (HHisPeriodData item : data) {
            StockData stock = new StockData();
            stock.market = item.market;
            stock.code = item.code;
            stock.lastPrice = item.dNowPrice;
            stock.tradeValue = item.dAmt;
            // dMaxChg is narrowed from double to float, which drops precision beyond float range.
            stock.heightRatio = (float) item.dMaxChg;
            list.add(stock);
        }
        return list;
    }

    // 按短整型 key 分组输出 KeyValue 列表。
    public static Map<Short, List<KeyValue>> toShortKeyMap(Map<Short, Map<Short, String>> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        Map<Short, List<KeyValue>> map = new HashMap<>();
        for (Map.Entry<Short, Map<Short, String>> entry : data.entrySet()) {
            Short key = entry.getKey();
            Map<Short, String> value = entry.getValue();
            // Groups whose inner map is null or empty are dropped, so no key maps to an empty
            // list. If every group is dropped, the result is an empty map, not null.
            if (value == null || value.isEmpty()) {
                continue;
            }
            List<KeyValue> list = new ArrayList<>();
            for (Map.Entry<Short, String> child : value.entrySet()) {
                // A null inner key throws NullPointerException when shortValue unboxes it.
                list.add(new KeyValue(child.getKey().shortValue(), child.getValue()));
            }
            map.put(key, list);
        }
        return map;
    }

    // HLBStockRsp -> MarketDataSet。
    public static void fillLimitBoard(MarketDataSet dataSet, HLBStockRsp rsp) {
        // rsp is dereferenced without a null check, so callers must pass a non-null response.
        if (rsp.mapData != null && !rsp.mapData.isEmpty()) {
            SparseArray<List<ExtendQuote.Shape>> stockArray = new SparseArray<>();
            for (Map.Entry<Integer, HLBStock[]> entry : rsp.mapData.entrySet()) {
                HLBStock[] data = entry.getValue();
                List<ExtendQuote.Shape> list = new ArrayList<>();
                if (data != null && data.length > 0) {
                    for (HLBStock item : data) {
                        if (item == null) continue;
                        ExtendQuote.Shape node = new ExtendQuote.Shape();
                        node.market = item.market;
                        node.code = item.code;
                        node.name = item.name;
                        node.ztYz = item.vZTYZ;
                        if (item.vTs != null && item.vTs.length > 0) {
                            // The nodes array has one slot per vTs element and stays null when vTs
                            // is null or empty.
                            node.nodes = new ExtendQuote.Node[item.vTs.length];
                            for (int i = 0; i < item.vTs.length; i++) {
                                HTSNode ts = item.vTs[i];
                                node.nodes[i] = new ExtendQuote.Node();
                                node.nodes[i].level = ts.level;
                                node.nodes[i].market = ts.market;
                                node.nodes[i].code = ts.code;
                                node.nodes[i].name = ts.name;
                            }
                        }
                        list.add(node);
                    }
                }
                // A key whose array is null or empty still gets an entry, holding an empty list.
                stockArray.put(entry.getKey(), list);
            }
            dataSet.setLimitBoardStocks(stockArray);
        }
        // Board counts are set only when mapLB has entries. Unboxing a null count throws
        // NullPointerException.
        if (rsp.mapLB != null && !rsp.mapLB.isEmpty()) {
            SparseIntArray intArray = new SparseIntArray();
            for (Map.Entry<Integer, Integer> entry : rsp.mapLB.entrySet()) {
                intArray.put(entry.getKey(), entry.getValue());
            }
            dataSet.setLimitBoardCounts(intArray);
        }
    }

}
