/*
 * Converts NiuSan protocol responses into the app's model lists, one static method per response
 * type, and fills a single AnalysisData from a stock detail record. Every list method follows the
 * same rules: a null response returns null, a null array returns an empty list, null array
 * elements are skipped, and output keeps the response order. Nested child lists are built only
 * when their source array is non-empty, so an empty or null source leaves that model field
 * unassigned. toStockRankList feeds each row through fillStockDetail with a caller-chosen set of
 * field indices.
 */
package stock.niusan.convert;

import app.data.model.AnalysisData;
import app.data.model.ConfigItem;
import app.data.model.Industry;
import app.data.model.Quote;
import app.data.model.Sector;

import com.velrodor.taf.protocol.HQExtend.HRelateTCData;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanInfo;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanRadarChartRsp;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanReportPeriodRsp;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanStockInfo;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanStockListRankRsp;
import com.velrodor.taf.protocol.IndicatorSys.NiuSanReportPeriod;
import com.velrodor.taf.protocol.IndicatorSys.NiuSanSummaryListRsp;
import com.velrodor.taf.protocol.IndicatorSys.RadarAreaInfo;
import com.velrodor.taf.protocol.IndicatorSys.RadarChartInfo;
import com.velrodor.taf.protocol.IndicatorSys.RadarPointInfo;
import com.velrodor.taf.protocol.IndicatorSys.RadarStockNiuSanInfo;
import com.velrodor.taf.protocol.IndicatorSys.Stock2NiuSan;
import com.velrodor.taf.protocol.IndicatorSys.Stock2NiuSanRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockDetailNiuSanInfo;
import com.velrodor.taf.protocol.IndicatorSys.SummaryInfoByNiuSan;

import model2.StockData;

import java.util.ArrayList;
import java.util.List;

public class NiuSanDataConverter {

    /**
     * Builds a three-level tree: each radar area becomes an Industry, each point in it an
     * Industry.Stock among its children, and each NiuSan entry of a point a Quote of that stock.
     * For example, one area with two points, where only the first has NiuSan entries, yields a
     * list of one Industry with two children; the second child's quotes stay unassigned.
     */
    public static List<Industry> toRadarChartList(AINiuSanRadarChartRsp data) {
        if (data == null) {
            return null;
        }
        List<Industry> list = new ArrayList<>();
        // A response with no radar chart or no areas still returns an empty list rather than null,
        // unlike a null response.
        RadarChartInfo chartInfo = data.radarChart;
        if (chartInfo != null) {
            RadarAreaInfo[] vAreaInfo = chartInfo.vAreaInfo;
            if (vAreaInfo != null) {
                for (RadarAreaInfo areaInfo : vAreaInfo) {
                    if (areaInfo != null) {
                        Industry industry = new Industry();
                        industry.code = areaInfo.niuSanId;
                        industry.name = areaInfo.niuSanName;
                        industry.rate = areaInfo.dHoldValue;
                        RadarPointInfo[] vPointInfo = areaInfo.vPointInfo;
                        if (vPointInfo != null && vPointInfo.length > 0) {
                            industry.children = new ArrayList<>();
                            for (RadarPointInfo pointInfo : areaInfo.vPointInfo) {
                                if (pointInfo != null) {
                                    Industry.Stock stock2 = new Industry.Stock();
                                    // Each point field lands in the model field named on its line,
                                    // for example the market goes into code and the stock code
                                    // into name, so readers of Industry.Stock must go by this
                                    // mapping.
                                    stock2.code = pointInfo.shtMarket;
                                    stock2.name = pointInfo.sCode;
                                    stock2.symbol = pointInfo.sName;
                                    stock2.open = pointInfo.dHoldValue;
                                    stock2.high = pointInfo.dPriceNow;
                                    stock2.low = pointInfo.dZdfNow;
                                    stock2.suspended = pointInfo.bKcbOrCyb;
                                    RadarStockNiuSanInfo[] vNiuSanInfo = pointInfo.vNiuSanInfo;
                                    if (vNiuSanInfo != null && vNiuSanInfo.length > 0) {
                                        stock2.quotes = new ArrayList<>();
                                        for (RadarStockNiuSanInfo niuSanInfo : pointInfo.vNiuSanInfo) {
                                            if (niuSanInfo != null) {
                                                Industry.Stock.Quote quote = new Industry.Stock.Quote();
                                                quote.code = niuSanInfo.niuSanId;
                                                quote.label = niuSanInfo.niuSanName;
                                                quote.value = niuSanInfo.dHoldValue;
                                                stock2.quotes.add(quote);
                                            }
                                        }
                                    }
                                    industry.children.add(stock2);
                                }
                            }
                        }
                        // An area is added even when it has no points, in which case its children
                        // are left unassigned.
                        list.add(industry);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Each non-null period becomes a ConfigItem: iDate goes to count, the description to label,
     * the default flag to active and the year-report flag to visible. A response with two periods,
     * one of them null, gives a list of one item.
     */
    public static List<ConfigItem> toReportPeriodList(AINiuSanReportPeriodRsp data) {
        if (data == null) {
            return null;
        }
        List<ConfigItem> list = new ArrayList<>();
        NiuSanReportPeriod[] vReportPeriod = data.vReportPeriod;
        if (vReportPeriod != null) {
            for (NiuSanReportPeriod reportPeriod : vReportPeriod) {
                if (reportPeriod != null) {
                    ConfigItem configItem = new ConfigItem();
                    configItem.count = reportPeriod.iDate;
                    configItem.label = reportPeriod.sDesc;
                    configItem.active = reportPeriod.bDefault;
                    configItem.visible = reportPeriod.bYearReport;
                    list.add(configItem);
                }
            }
        }
        return list;
    }

    /**
     * Every non-null rank row becomes a fresh AnalysisData filled through fillStockDetail with the
     * same index array, so all rows carry the same selection of fields. Because null rows are
     * dropped, a list index can differ from the row's position in vStockRank.
     */
    public static List<AnalysisData> toStockRankList(AINiuSanStockListRankRsp data, int[] itemIntFields) {
        if (data == null) {
            return null;
        }
        List<AnalysisData> list = new ArrayList<>();
        StockDetailNiuSanInfo[] vStockRank = data.vStockRank;
        if (vStockRank != null) {
            for (StockDetailNiuSanInfo stockRank : vStockRank) {
                if (stockRank != null) {
                    AnalysisData analysisData = new AnalysisData();
                    fillStockDetail(stockRank, analysisData, itemIntFields);
                    list.add(analysisData);
                }
            }
        }
        return list;
    }

    /**
     * Copies only the fields whose indices appear in intFields, each index from 0 to 26 picking
     * one source field and one target field. A null data or null intFields leaves analysisData
     * unchanged, and indices outside that range are ignored. For example, {1, 3, 5} copies sCode
     * into title and dPriceNow into open and builds sectors from vNiuSanList, leaving every other
     * field as it was.
     */
    public static void fillStockDetail(StockDetailNiuSanInfo data, AnalysisData analysisData, int[] intFields) {
        if (data == null) {
            return;
        }
        if (intFields != null) {
            // Indices are handled in array order and may repeat; a repeated scalar index copies
            // the same value again, while a repeated list index replaces the list built before.
            for (int i = 0; i < intFields.length; i++) {
                // 行情标的市场类型
                if (intFields[i] == 0) {
                    analysisData.level = data.shtMarket;
                }
                // 行情标的代码
                else if (intFields[i] == 1) {
                    analysisData.title = data.sCode;
                }
                // 行情标的名称
                else if (intFields[i] == 2) {
                    analysisData.summary = data.sName;
                }
                // 当前价
                else if (intFields[i] == 3) {
                    analysisData.open = data.dPriceNow;
                }
                // 涨跌幅
                else if (intFields[i] == 4) {
                    analysisData.close = data.dZdfNow;
                }
                // 扭三字段信息
                else if (intFields[i] == 5) {
                    // An empty or null vNiuSanList leaves sectors as it was, so a reused
                    // AnalysisData can keep a list from an earlier fill.
                    if (data.vNiuSanList != null && data.vNiuSanList.length > 0) {
                        analysisData.sectors = new ArrayList<>();
                        for (AINiuSanInfo niuSanInfo : data.vNiuSanList) {
                            if (niuSanInfo != null) {
                                AnalysisData.Item sectors = new AnalysisData.Item();
                                sectors.code = niuSanInfo.niuSanId;
                                sectors.name = niuSanInfo.niuSanName;
                                sectors.value = niuSanInfo.dHoldValue;
                                analysisData.sectors.add(sectors);
                            }
                        }
                    }
                }
                else if (intFields[i] == 6) {
                    // Index 6 copies the record's own dHoldValue, distinct from the per-entry
                    // dHoldValue copied under index 5.
                    analysisData.high = data.dHoldValue;
                }
                // 总市值
                else if (intFields[i] == 7) {
                    analysisData.low = data.dTotalMarketValue;
                }
                // 流通市值
                else if (intFields[i] == 8) {
                    analysisData.volume = data.dCirculationMarketValue;
                }
                // 成交额
                else if (intFields[i] == 9) {
                    analysisData.amount = data.dAmount;
                }
                // 成交量
                else if (intFields[i] == 10) {
                    analysisData.turnover = data.lVolume;
                }
                // 10日涨幅
                else if (intFields[i] == 11) {
                    analysisData.ratio = data.dRise10Days;
                }
                // 10日最大涨幅
                else if (intFields[i] == 12) {
                    analysisData.change = data.dMaxRise10Days;
                }
                // 涨速
                else if (intFields[i] == 13) {
                    analysisData.score = data.dUpSpeed;
                }
                else if (intFields[i] == 14) {
                    analysisData.remark = data.latestDrive;
                }
                // 所属题材
                else if (intFields[i] == 15) {
                    if (data.vBelongTS != null && data.vBelongTS.length > 0) {
                        analysisData.topics = new ArrayList<>();
                        // Each HTSNode becomes a StockData.Node with the same four fields; null
                        // nodes are skipped, so topics can be shorter than vBelongTS.
                        for (HTSNode htsNode : data.vBelongTS) {
                            if (htsNode != null) {
                                StockData.Node node = new StockData.Node();
                                node.level = htsNode.level;
                                node.market = htsNode.market;
                                node.code = htsNode.code;
                                node.name = htsNode.name;
                                analysisData.topics.add(node);
                            }
                        }
                    }
                }
                else if (intFields[i] == 16) {
                    if (data.vRelateTC != null && data.vRelateTC.length > 0) {
                        analysisData.events = new ArrayList<>();
                        // Each HRelateTCData becomes a StockData.Option, carrying its IPO date and
                        // its main, new and strong flags alongside code, market and name.
                        for (HRelateTCData tcData : data.vRelateTC) {
                            if (tcData != null) {
                                StockData.Option option = new StockData.Option();
                                option.code = tcData.code;
                                option.market = tcData.market;
                                option.name = tcData.name;
                                option.ipoDate = tcData.iIPODate;
                                option.mainTC = tcData.bMainTC;
                                option.newTC = tcData.bNew;
                                option.strongTC = tcData.bStrong;
                                analysisData.events.add(option);
                            }
                        }
                    }
                }
                else if (intFields[i] == 17) {
                    // Indices 17 and 22 to 24 copy the auc values into target, weight, timestamp
                    // and bias respectively.
                    analysisData.target = data.aucChg;
                }
                // 换手率
                else if (intFields[i] == 18) {
                    analysisData.stop = data.dTor;
                }
                else if (intFields[i] == 19) {
                    analysisData.tag = data.driveContent;
                }
                // 行业板块代码
                else if (intFields[i] == 20) {
                    analysisData.source = data.sHyBlockCode;
                }
                // 行业板块名称
                else if (intFields[i] == 21) {
                    analysisData.date = data.sHyBlockName;
                }
                else if (intFields[i] == 22) {
                    analysisData.weight = data.aucLast;
                }
                else if (intFields[i] == 23) {
                    analysisData.timestamp = data.aucVol;
                }
                else if (intFields[i] == 24) {
                    analysisData.bias = data.aucAmt;
                }
                else if (intFields[i] == 25) {
                    // Indices 25 and 26 are the last ones handled; any larger index matches no
                    // branch and copies nothing.
                    analysisData.strength = data.gjb;
                }
                else if (intFields[i] == 26) {
                    analysisData.limit = data.htb;
                }
            }
        }
    }

    /**
     * Each non-null summary becomes a Quote: id and name go to code and name, bFocused to
     * suspended, nHoldStock to lot, dHoldValue to price and dHoldNum to prevClose.
     */
    public static List<Quote> toSummaryList(NiuSanSummaryListRsp data) {
        if (data == null) {
            return null;
        }
        List<Quote> list = new ArrayList<>();
        SummaryInfoByNiuSan[] vSummaryInfo = data.vSummaryInfo;
        if (vSummaryInfo != null) {
            for (SummaryInfoByNiuSan summaryInfo : vSummaryInfo) {
                if (summaryInfo != null) {
                    Quote quote = new Quote();
                    quote.code = summaryInfo.niuSanId;
                    quote.name = summaryInfo.niuSanName;
                    quote.suspended = summaryInfo.bFocused;
                    quote.lot = summaryInfo.nHoldStock;
                    quote.price = summaryInfo.dHoldValue;
                    quote.prevClose = summaryInfo.dHoldNum;
                    list.add(quote);
                }
            }
        }
        return list;
    }

    /**
     * Each non-null entry becomes a Sector whose type and name come from its stock info's market
     * and code, and whose stocks come from its NiuSan entries.
     */
    public static List<Sector> toStock2NiuSanList(Stock2NiuSanRsp data) {
        if (data == null) {
            return null;
        }
        List<Sector> list = new ArrayList<>();
        Stock2NiuSan[] vData = data.vData;
        if (vData != null) {
            for (Stock2NiuSan stock2NiuSan : vData) {
                if (stock2NiuSan != null) {
                    Sector sector = new Sector();
                    AINiuSanStockInfo stockInfo = stock2NiuSan.stStockInfo;
                    // A missing stock info still yields a Sector, added with type and name
                    // unassigned.
                    if (stockInfo != null) {
                        sector.type = stockInfo.shtMarket;
                        sector.name = stockInfo.sCode;
                    }
                    AINiuSanInfo[] vNiuSanInfo = stock2NiuSan.vNiuSanInfo;
                    // Each NiuSan entry becomes a Sector.Stock with id, name and dHoldValue as
                    // code, name and price; null entries are skipped.
                    if (vNiuSanInfo != null && vNiuSanInfo.length > 0) {
                        sector.stocks = new ArrayList<>();
                        for (AINiuSanInfo niuSanInfo : stock2NiuSan.vNiuSanInfo) {
                            if (niuSanInfo != null) {
                                Sector.Stock stock2 = new Sector.Stock();
                                stock2.code = niuSanInfo.niuSanId;
                                stock2.name = niuSanInfo.niuSanName;
                                stock2.price = niuSanInfo.dHoldValue;
                                sector.stocks.add(stock2);
                            }
                        }
                    }
                    list.add(sector);
                }
            }
        }
        return list;
    }
}
