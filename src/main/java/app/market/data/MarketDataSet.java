/*
 * Holds the parsed results of one market-data request as a flat set of optional fields, each left
 * null or zero until its setter runs and then read back through a getter. The constructor fixes
 * the MarketRequest and a mode, and mode 0 is what isSuccess and isSuccessful report as true. Some
 * setters also build a second view of their input: K-line bars become Metrics lists, a trade
 * status becomes a Marker, issues become quotes, tender offers become records, and rank or theme
 * rows are copied into stockDataList. A derived field is overwritten by whichever setter touches
 * it last, so the order in which the parser calls setters decides what the readers see.
 * getStockList reads stocks first and falls back to stockDataList only when stocks is null.
 */
package app.market.data;

import android.util.SparseArray;
import android.util.SparseIntArray;

import model2.Announcement2;
import model2.AssetSummary;
import model2.Balance;
import model2.Batch;
import model2.Blank;
import model2.CapitalFlow;
import model2.ChipData;
import model2.Counter;
import model2.Counters;
import model2.Curve;
import model2.DdeRank;
import model2.DefaultFlagIndicator;
import model2.Dimensions;
import model2.DistributionStat;
import model2.GameState;
import model2.Group2;
import model2.Indicator;
import model2.Instrument;
import model2.ItemList;
import model2.KeyValue;
import model2.Label;
import model2.Link;
import model2.Marker;
import model2.MarketEntry;
import model2.MarketSnapshot;
import model2.MarketVolume;
import model2.Metrics;
import model2.OrderBook;
import model2.Pair;
import model2.Plate;
import model2.Portfolio;
import model2.Profile;
import model2.Profile2;
import model2.ZtInfo;
import model2.Ratio;
import model2.RawBlob;
import model2.Record;
import model2.Request;
import model2.ShareData;
import model2.Slot;
import model2.StockBlock;
import model2.StockData;
import model2.StockDetail;
import app.stock.model.StockQuote;
import model2.StockReport;
import model2.Statistics;
import model2.Summary;
import model2.Timing;
import model2.TradeItem;
import app.player2.PlayerSettings;
import app.quote2.ExtendData;
import app.quote2.IconEntry;
import app.quote2.TypeStatus;
import model2.AhPremium;
import model2.BrokerQueue;
import model2.CyreNex;
import model2.DirNode;
import model2.DrawlineConfig;
import model2.FactorInfo;
import model2.FactorTag;
import model2.FxInfo;
import model2.HotStock;
import model2.KLineData;
import model2.L2Dynamic;
import model2.NorthNet;
import model2.RankStock;
import model2.TenderOffer;
import model2.TreeModel;

import com.velrodor.sdk.market.internal.MarketRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Declared final, so the setters that fill derived fields cannot be overridden by a subclass that
 * would skip them.
 */
public final class MarketDataSet {
    /**
     * Has no members, and it shadows the imported model2.Slot inside this class, so the slots list
     * holds this empty type while stockChangeList names model2.Slot explicitly.
     */
    public static class Slot {
    }
    /**
     * None of these fields is initialised, so each getter returns null until its setter has run,
     * and a getter never returns an empty default in place of a missing answer.
     */
    private List<MarketVolume> blockEntries;
    private List<StockReport> stockReports;
    private List<StockReport.Margin> margins;
    private List<StockBlock> stockBlocks;
    private List<StockReport.Dividend> dividends;
    private List<StockQuote> quotes;
    private List<StockReport> secondaryReports;
    private List<Record> records;
    private StockReport.Candle candle;
    /**
     * Typed with the nested Slot class, not model2.Slot.
     */
    private List<Slot> slots;
    private StockReport.SectorBoard sectorBoard;
    private List<Summary> summaries;
    private MarketSnapshot snapshot;
    private List<Batch> batches;
    private List<PlayerSettings> playerSettings;
    /**
     * Keyed by boxed Short values, so a lookup must pass a Short; an Integer key of the same value
     * would not match.
     */
    private Map<Short, List<KeyValue>> keyValues;
    private ShareData shareData;
    private Map<String, List<Label>> labelsByName;
    private List<ZtInfo> ztInfos;
    /**
     * Keyed by int through SparseArray, and replaced as a whole by setBatchKLineData whenever that
     * setter receives a non-null batch.
     */
    private SparseArray<List<Metrics>> metricsByKey;
    private SparseArray<List<GameState>> gameStates;
    private SparseArray<Profile2> profiles;
    private List<Profile> profileList;
    private List<Instrument> instruments;
    private List<StockData> stockDataList;
    private List<StockData> pendingStocks;
    private List<StockData.Section> sections;
    private SparseArray<List<StockData.Shape>> shapes;
    private SparseIntArray indexes;
    private List<StockData.Bounds> bounds;
    /**
     * Read by getTotal and getTotalCount; totalSize further down is a separate count that neither
     * of them returns.
     */
    private int total;
    private StockData.Table table;
    /**
     * Uses the same-package StockData type, which differs from the imported model2.StockData used
     * by the other stock lists, and setStockList also stores lists of other element types here
     * through an unchecked cast.
     */
    private List<app.market.data.StockData> stocks;
    private List<Announcement2> announcements;
    private List<Dimensions> dimensions;
    private Timing timing;
    private List<Counters> counters;
    private Map<String, List<StockData>> stocksByName;
    private List<Curve> curves;
    private List<MarketEntry> marketEntries;
    /**
     * Besides setMetrics, setKLineList writes this field with the bars it converts.
     */
    private List<Metrics> metrics;
    private CapitalFlow capitalFlow;
    private List<Indicator> indicators;
    private List<Ratio> ratios;
    private Blank blank;
    private List<StockData> stockRefs;
    private List<DefaultFlagIndicator> flagIndicators;
    private List<StockData> indexStocks;
    private List<OrderBook> orderBooks;
    private List<StockData> auxStocks;
    private Balance balance;
    private List<TradeItem> tradeItems;
    private List<Link> links;
    private List<StockData> linkedStocks;
    private List<Group2> groups;
    private List<StockData.Dealer> dealers;
    private List<GameState> states;
    private List<StockData.Node> nodes;
    private List<Profile2> profile2List;
    private StockData currentStock;
    private SparseArray<List<Profile2>> profile2ByKey;
    private List<StockData> fetchedStocks;
    /**
     * Besides setMarker, setMarketStatus writes this field, and a null status clears it.
     */
    private Marker marker;
    private List<StockData> selectedStocks;
    /**
     * Public, so callers can assign it directly without going through setRequest.
     */
    public Request request;
    private StockData selectedStock;
    private List<AssetSummary> assetSummaries;
    private List<StockData> recentStocks;
    private List<StockDetail> details;
    /**
     * Uses model.StockDetail, a different type from the model2.StockDetail held in details.
     */
    private List<model.StockDetail> stockDetails;
    private List<StockDetail.Tempore> flags;
    private SparseArray<List<Counter>> counterMap;
    private Statistics statistics;
    private SparseArray<Plate> plates;
    private List<ItemList> itemLists;
    private SparseArray<RawBlob> rawBlobs;
    private List<Pair> pairs;
    private List<StockData.Setting> settings;
    private List<DdeRank> ddeRanks;
    private List<StockData.Forecast> forecasts;
    private List<ChipData> chipDataList;
    private Map<Integer, DistributionStat> distributions;
    private Portfolio portfolio;
    private StockData.TreeNode treeRoot;
    /**
     * Starts at 0, so a reply that never calls setPageCount reports zero pages.
     */
    private int pageCount = 0;
    /**
     * Public like limit, so either field can change without passing through setOffset or setLimit.
     */
    public int offset = 0;
    public int limit = 0;
    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled = false;
    /**
     * Final and set only by the constructor, so the request this result belongs to cannot change
     * afterwards.
     */
    public final MarketRequest marketRequest;
    /**
     * Set only by the constructor; isDefaultMode, isSuccess and isSuccessful all read it.
     */
    private int mode;
    /**
     * Stays 0 until setDate is called.
     */
    private int date;

    /**
     * Delegates with mode 0, so a result built this way reports isSuccess as true.
     */
    public MarketDataSet(MarketRequest marketRequest) {
        this(marketRequest, 0);
    }

    public List<StockData> getRecentStocks() {
        return recentStocks;
    }

    public void setChipDataList(List<ChipData> chipDataList) {
        this.chipDataList = chipDataList;
    }

    /**
     * setStockRankExtList and setThemeStockList also replace this field, so whichever of the three
     * runs last decides what getStockDataList and the fallback in getStockList return.
     */
    public void setStockDataList(List<StockData> list) {
        stockDataList = list;
    }

    public Map<String, List<StockData>> getStocksByName() {
        return stocksByName;
    }

    public void setPlates(SparseArray<Plate> plates) {
        this.plates = plates;
    }

    public void setNodes(List<StockData.Node> nodes) {
        this.nodes = nodes;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setRawBlobs(SparseArray<RawBlob> rawBlobs) {
        this.rawBlobs = rawBlobs;
    }

    public void setItemLists(List<ItemList> itemLists) {
        this.itemLists = itemLists;
    }

    public List<Curve> getCurves() {
        return curves;
    }

    public void setForecasts(List<StockData.Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public void setSections(List<StockData.Section> sections) {
        this.sections = sections;
    }

    public Blank getBlank() {
        return blank;
    }

    public void setSettings(List<StockData.Setting> settings) {
        this.settings = settings;
    }

    public void setSelectedStocks(List<StockData> selectedStocks) {
        this.selectedStocks = selectedStocks;
    }

    public List<DefaultFlagIndicator> getFlagIndicators() {
        return flagIndicators;
    }

    public void setGroups(List<Group2> groups) {
        this.groups = groups;
    }

    public void setFetchedStocks(List<StockData> list) {
        fetchedStocks = list;
    }

    /** The flags that go with the stock details' topics. */
    public List<StockDetail.Tempore> getFlags() {
        return flags;
    }

    public void setFlags(List<StockDetail.Tempore> flags) {
        this.flags = flags;
    }

    public List<StockDetail> getDetails() {
        return details;
    }

    public void setDdeRanks(List<DdeRank> ddeRanks) {
        this.ddeRanks = ddeRanks;
    }

    public void setAuxStocks(List<StockData> auxStocks) {
        this.auxStocks = auxStocks;
    }

    public List<StockData.Bounds> getBounds() {
        return bounds;
    }

    public void setStocks(List<app.market.data.StockData> stocks) {
        this.stocks = stocks;
    }

    public void setTradeItems(List<TradeItem> tradeItems) {
        this.tradeItems = tradeItems;
    }

    public Balance getBalance() {
        return balance;
    }

    /**
     * Sets the count that getTotalCount reads; setTotalSize writes a different field.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setDealers(List<StockData.Dealer> dealers) {
        this.dealers = dealers;
    }

    public Portfolio getPortfolio() {
        return portfolio;
    }

    public void setDividends(List<StockReport.Dividend> list) {
        this.dividends = list;
    }

    public void setLinkedStocks(List<StockData> linkedStocks) {
        this.linkedStocks = linkedStocks;
    }

    public List<Ratio> getRatios() {
        return ratios;
    }

    public void setMarketEntries(List<MarketEntry> marketEntries) {
        this.marketEntries = marketEntries;
    }

    public void setStockRefs(List<StockData> stockRefs) {
        this.stockRefs = stockRefs;
    }

    public SparseArray<List<Counter>> getCounterMap() {
        return counterMap;
    }

    public void setSummaries(List<Summary> summaries) {
        this.summaries = summaries;
    }

    public void setIndexStocks(List<StockData> indexStocks) {
        this.indexStocks = indexStocks;
    }

    public SparseArray<Profile2> getProfiles() {
        return profiles;
    }

    public void setAnnouncements(List<Announcement2> announcements) {
        this.announcements = announcements;
    }

    public void setTreeRoot(StockData.TreeNode treeRoot) {
        this.treeRoot = treeRoot;
    }

    public List<Batch> getBatches() {
        return batches;
    }

    public void setMargins(List<StockReport.Margin> list) {
        this.margins = list;
    }

    public void setDimensions(List<Dimensions> dimensions) {
        this.dimensions = dimensions;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public List<StockData> getPendingStocks() {
        return pendingStocks;
    }

    public void setKeyValues(Map<Short, List<KeyValue>> keyValues) {
        this.keyValues = keyValues;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<StockData> getStockDataList() {
        return stockDataList;
    }

    public void setProfileList(List<Profile> profileList) {
        this.profileList = profileList;
    }

    public void setCounters(List<Counters> counters) {
        this.counters = counters;
    }

    public List<StockData.Node> getNodes() {
        return nodes;
    }

    /**
     * Writes the same public field that callers may also assign directly.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBlockEntries(List<MarketVolume> blockEntries) {
        this.blockEntries = blockEntries;
    }

    public List<ItemList> getItemLists() {
        return itemLists;
    }

    public void setStates(List<GameState> states) {
        this.states = states;
    }

    public void setTable(StockData.Table table) {
        this.table = table;
    }

    public List<StockData.Section> getSections() {
        return sections;
    }

    public void setProfile2List(List<Profile2> profile2List) {
        this.profile2List = profile2List;
    }

    public void setSectorBoard(StockReport.SectorBoard sectorBoard) {
        this.sectorBoard = sectorBoard;
    }

    public List<StockData> getSelectedStocks() {
        return selectedStocks;
    }

    public void setProfile2ByKey(SparseArray<List<Profile2>> profile2ByKey) {
        this.profile2ByKey = profile2ByKey;
    }

    public void setQuotes(List<StockQuote> quotes) {
        this.quotes = quotes;
    }

    public List<StockData> getFetchedStocks() {
        return fetchedStocks;
    }

    /**
     * A later setKLineList call replaces this list with the converted bars, even when its argument
     * is null.
     */
    public void setMetrics(List<Metrics> metrics) {
        this.metrics = metrics;
    }

    /**
     * A later setXsbYyStockList call replaces this list with records built from tender offers.
     */
    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public List<StockData> getAuxStocks() {
        return auxStocks;
    }

    public void setZtInfos(List<ZtInfo> ztInfos) {
        this.ztInfos = ztInfos;
    }

    public void setDistributions(Map<Integer, DistributionStat> distributions) {
        this.distributions = distributions;
    }

    public List<TradeItem> getTradeItems() {
        return tradeItems;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setLabelsByName(Map<String, List<Label>> labelsByName) {
        this.labelsByName = labelsByName;
    }

    public List<StockData.Dealer> getDealers() {
        return dealers;
    }

    public void setShapes(SparseArray<List<StockData.Shape>> shapes) {
        this.shapes = shapes;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public List<StockData> getLinkedStocks() {
        return linkedStocks;
    }

    public void setIndexes(SparseIntArray indexes) {
        this.indexes = indexes;
    }

    public List<AssetSummary> getAssetSummaries() {
        return assetSummaries;
    }

    public List<StockData> getStockRefs() {
        return stockRefs;
    }

    public void setPairs(List<Pair> pairs) {
        this.pairs = pairs;
    }

    public StockReport.Candle getCandle() {
        return candle;
    }

    public List<StockData> getIndexStocks() {
        return indexStocks;
    }

    public void setSelectedStock(StockData selectedStock) {
        this.selectedStock = selectedStock;
    }

    public List<StockReport> getReports() {
        return stockReports;
    }

    public StockData.TreeNode getTreeRoot() {
        return treeRoot;
    }

    public void setRecentStocks(List<StockData> recentStocks) {
        this.recentStocks = recentStocks;
    }

    public List<StockReport> getSecondaryReports() {
        return secondaryReports;
    }

    public List<Dimensions> getDimensions() {
        return dimensions;
    }

    public void setStocksByName(Map<String, List<StockData>> stocksByName) {
        this.stocksByName = stocksByName;
    }

    public MarketSnapshot getSnapshot() {
        return snapshot;
    }

    public Timing getTiming() {
        return timing;
    }

    /**
     * A later setMarketStatus call replaces this marker, and it stores null when the status it
     * receives is null.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Holds either the map given to setMetricsByKey or the one built from the last non-null
     * setBatchKLineData call, whichever came last.
     */
    public SparseArray<List<Metrics>> getMetricsByKey() {
        return metricsByKey;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setCurves(List<Curve> curves) {
        this.curves = curves;
    }

    public SparseArray<List<GameState>> getGameStates() {
        return gameStates;
    }

    public List<Counters> getCounters() {
        return counters;
    }

    public void setBlank(Blank blank) {
        this.blank = blank;
    }

    public SparseArray<Plate> getPlates() {
        return plates;
    }

    public List<MarketVolume> getBlockEntries() {
        return blockEntries;
    }

    public void setFlagIndicators(List<DefaultFlagIndicator> list) {
        flagIndicators = list;
    }

    public SparseArray<RawBlob> getRawBlobs() {
        return rawBlobs;
    }

    public StockData.Table getTable() {
        return table;
    }

    public void setDetails(List<StockDetail> details) {
        this.details = details;
    }

    /** The per-stock capital and related-stock details (request 75). */
    public List<model.StockDetail> getStockDetails() {
        return stockDetails;
    }

    public void setStockDetails(List<model.StockDetail> stockDetails) {
        this.stockDetails = stockDetails;
    }

    public List<StockData.Forecast> getForecasts() {
        return forecasts;
    }

    public StockReport.SectorBoard getSectorBoard() {
        return sectorBoard;
    }

    public void setStockBlocks(List<StockBlock> list) {
        this.stockBlocks = list;
    }

    public List<StockData.Setting> getSettings() {
        return settings;
    }

    public List<StockQuote> getQuotes() {
        return quotes;
    }

    public void setOrderBooks(List<OrderBook> list) {
        this.orderBooks = list;
    }

    public List<Group2> getGroups() {
        return groups;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returns null both when stocks was never set and when it is empty, so callers cannot tell
     * those two cases apart from the result.
     */
    public app.market.data.StockData firstStock() {
        return (stocks != null && stocks.size() > 0) ? stocks.get(0) : null;
    }

    public Map<Integer, DistributionStat> getDistributions() {
        return distributions;
    }

    public void setBounds(List<StockData.Bounds> list) {
        this.bounds = list;
    }

    /**
     * May hold elements that are not app.market.data.StockData, since setStockList stores any list
     * here; getStockList lets callers name the element type they expect.
     */
    public List<app.market.data.StockData> getStocks() {
        return stocks;
    }

    public Map<String, List<Label>> getLabelsByName() {
        return labelsByName;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public int getTotal() {
        return total;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
    }

    public List<StockReport.Dividend> getDividends() {
        return dividends;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIndicators(List<Indicator> list) {
        indicators = list;
    }

    public List<Summary> getSummaries() {
        return summaries;
    }

    // Mode 0 is the default mode.
    public boolean isDefaultMode() {
        // Any other value, for example 3, makes this false.
        return mode == 0;
    }

    // The callers' names for isDefaultMode, getStockDataList and getTotal.
    public boolean isSuccess() {
        // Depends only on the mode passed to the constructor, not on whether any field was filled.
        return isDefaultMode();
    }

    public boolean isSuccessful() {
        return isDefaultMode();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getStockList() {
        return (List<T>) (stocks != null ? stocks : getStockDataList());
    }

    /**
     * Returns exactly what getStockList returns, under the element type the caller asks for.
     */
    public <T> List<T> getQuoteList() {
        return getStockList();
    }

    /**
     * Returns total, not totalSize.
     */
    public int getTotalCount() {
        return getTotal();
    }

    public void setCapitalFlow(CapitalFlow capitalFlow) {
        this.capitalFlow = capitalFlow;
    }

    public List<Announcement2> getAnnouncements() {
        return announcements;
    }

    public void setAssetSummaries(List<AssetSummary> assetSummaries) {
        this.assetSummaries = assetSummaries;
    }

    public void setRatios(List<Ratio> ratios) {
        this.ratios = ratios;
    }

    public List<StockReport.Margin> getMargins() {
        return margins;
    }

    public void setCandle(StockReport.Candle candle) {
        this.candle = candle;
    }

    public void setPlayerSettings(List<PlayerSettings> list) {
        playerSettings = list;
    }

    /**
     * Reads a field declared with the parser's own fields further down, filled by setHotStockList.
     */
    public List<HotStock> getHotStockList() {
        return hotStockList;
    }

    public List<Profile> getProfileList() {
        return profileList;
    }

    public void setReports(List<StockReport> list) {
        stockReports = list;
    }

    public void setCurrentStock(StockData currentStock) {
        this.currentStock = currentStock;
    }

    public List<GameState> getStates() {
        return states;
    }

    public void setSecondaryReports(List<StockReport> list) {
        secondaryReports = list;
    }

    /**
     * Takes a list of the nested Slot type.
     */
    public void setSlots(List<Slot> list) {
        slots = list;
    }

    public List<Profile2> getProfile2List() {
        return profile2List;
    }

    public void setSnapshot(MarketSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public void setCounterMap(SparseArray<List<Counter>> counterMap) {
        this.counterMap = counterMap;
    }

    public List<Metrics> getMetrics() {
        return metrics;
    }

    public void setMetricsByKey(SparseArray<List<Metrics>> array) {
        metricsByKey = array;
    }

    public void setProfiles(SparseArray<Profile2> array) {
        profiles = array;
    }

    public SparseArray<List<StockData.Shape>> getShapes() {
        return shapes;
    }

    public void setGameStates(SparseArray<List<GameState>> array) {
        gameStates = array;
    }

    public void setBatches(List<Batch> list) {
        batches = list;
    }

    public List<Pair> getPairs() {
        return pairs;
    }

    public void setInstruments(List<Instrument> list) {
        instruments = list;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public StockData getSelectedStock() {
        return selectedStock;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public void setPendingStocks(List<StockData> list) {
        pendingStocks = list;
    }

    /**
     * The only constructor that sets the fields; the one-argument form reaches it with mode 0.
     */
    public MarketDataSet(MarketRequest marketRequest, int mode) {
        this.marketRequest = marketRequest;
        this.mode = mode;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getDate() {
        return date;
    }

    // The answers MarketResponseParser sets under its own names.
    private List<AhPremium> ahStockList;
    /**
     * Kept as received; setBatchKLineData also builds a converted copy of it in metricsByKey.
     */
    private SparseArray<List<KLineData>> batchKLineData;
    private BrokerQueue brokerQueueData;
    /**
     * Only tested for null by isFromCache; its text is not read anywhere in this class.
     */
    private String cacheTag;
    private SparseArray<DrawlineConfig> cloudIndexConfig;
    private SparseArray<IconEntry> cloudIndexIcons;
    private List<ExtendData.ReportData> cwReportData;
    private List<ExtendData.PeriodItem> cwReportPeriod;
    private SparseArray<List<ZtInfo>> hisZtData;
    private List<HotStock> hotStockList;
    /**
     * Both counts can only be set here; no getter returns them.
     */
    private int inStockNum;
    private int outStockNum;
    private List<DirNode> indexDirTree;
    private List<KLineData> kLineList;
    private List<L2Dynamic> l2DynamicData;
    private List<RankStock> moneyRankTop;
    private CyreNex snFundsData;
    private List<NorthNet> snNetData;
    private StockStats stockAddThemeData;
    private List<model2.Slot> stockChangeList;
    private List<ExtendData> stockRankExtList;
    private List<StockData> tcqdIndexData;
    private List<StockData> tcqdThemeList;
    private List<StockData> themePersonaData;
    private List<StockData> themeRankList;
    private List<StockData> themeStockRankExtList;
    private List<StockData> themeStrongStockList;
    private StockStats themeStock;
    private List<StockStats> themeStockList;
    private Map<String, List<StockStats>> themeStockMap;
    private TreeModel.TreeNode themeTree;
    /**
     * Separate from total; getTotal and getTotalCount never read it.
     */
    private int totalSize;
    private List<ExtendData.CycleData> tsCycleList;
    private ExtendData.WinEffect winEffectData;
    private Map<String, List<FactorTag>> znFactorBatchData;
    private FactorInfo znFactorData;
    private List<FxInfo> xsbFxStockList;
    private List<TenderOffer> xsbYyStockList;

    public void setAHStockList(List<AhPremium> ahStockList) {
        this.ahStockList = ahStockList;
    }

    public List<AhPremium> getAHStockList() {
        return ahStockList;
    }

    /**
     * A null batch is stored but leaves metricsByKey untouched, so an earlier map stays readable.
     */
    public void setBatchKLineData(SparseArray<List<KLineData>> batchKLineData) {
        this.batchKLineData = batchKLineData;
        // The charts read the bars of each stock as getMetricsByKey.
        if (batchKLineData != null) {
            // Builds a new map instead of adding to the old one, so keys from an earlier batch do
            // not survive; with keys 3 and 7 in the batch, the map ends up holding exactly 3 and
            // 7, each with its converted bar list, in the ascending key order SparseArray keeps.
            metricsByKey = new SparseArray<>();
            for (int i = 0; i < batchKLineData.size(); i++) {
                metricsByKey.put(batchKLineData.keyAt(i), toMetrics(batchKLineData.valueAt(i)));
            }
        }
    }

    public void setBrokerQueueData(BrokerQueue brokerQueueData) {
        this.brokerQueueData = brokerQueueData;
    }

    public void setCacheTag(String cacheTag) {
        this.cacheTag = cacheTag;
    }

    /** A reply carries a cache tag only when it was delivered from the cache. */
    public boolean isFromCache() {
        return cacheTag != null;
    }

    public void setCloudIndexConfig(SparseArray<DrawlineConfig> cloudIndexConfig) {
        this.cloudIndexConfig = cloudIndexConfig;
    }

    public void setCloudIndexIcons(SparseArray<IconEntry> cloudIndexIcons) {
        this.cloudIndexIcons = cloudIndexIcons;
    }

    public void setCwReportData(List<ExtendData.ReportData> cwReportData) {
        this.cwReportData = cwReportData;
    }

    public void setCwReportPeriod(List<ExtendData.PeriodItem> cwReportPeriod) {
        this.cwReportPeriod = cwReportPeriod;
    }

    public List<ExtendData.ReportData> getCwReportData() {
        return cwReportData;
    }

    public List<ExtendData.PeriodItem> getCwReportPeriod() {
        return cwReportPeriod;
    }

    public void setHisZtData(SparseArray<List<ZtInfo>> hisZtData) {
        this.hisZtData = hisZtData;
    }

    public void setHotStockList(List<HotStock> hotStockList) {
        this.hotStockList = hotStockList;
    }

    public void setInStockNum(int inStockNum) {
        this.inStockNum = inStockNum;
    }

    public void setOutStockNum(int outStockNum) {
        this.outStockNum = outStockNum;
    }

    public void setIndexDirTree(List<DirNode> indexDirTree) {
        this.indexDirTree = indexDirTree;
    }

    /**
     * Unlike setBatchKLineData, a null list here also sets metrics to null, because toMetrics
     * returns null for null input.
     */
    public void setKLineList(List<KLineData> kLineList) {
        this.kLineList = kLineList;
        // The charts read the bars as getMetrics.
        this.metrics = toMetrics(kLineList);
    }

    /** A bar as the charts read it (KlineMainRender): date, time, open, high, low, close, volume, amount. */
    private static List<Metrics> toMetrics(List<KLineData> bars) {
        // Returns null for null input, while an empty input gives an empty list.
        if (bars == null) {
            return null;
        }
        // Presized to the bar count, since every bar yields exactly one Metrics.
        List<Metrics> list = new ArrayList<>(bars.size());
        for (KLineData bar : bars) {
            Metrics item = new Metrics();
            // For a bar with open 10, high 12, low 9 and close 11, the fields ratioX, ratioY,
            // ratioZ and ratioW become 10, 12, 9 and 11, while volume goes to stampA and amount to
            // ratioV.
            item.rank = bar.date;
            item.flag = bar.time;
            item.ratioX = bar.open;
            item.ratioY = bar.high;
            item.ratioZ = bar.low;
            item.ratioW = bar.close;
            item.stampA = bar.volume;
            item.ratioV = bar.amount;
            list.add(item);
        }
        return list;
    }

    public void setL2DynamicData(List<L2Dynamic> l2DynamicData) {
        this.l2DynamicData = l2DynamicData;
    }

    /** The parser's trade status is the marker that the status readers take (time and kind). */
    public void setMarketStatus(TypeStatus marketStatus) {
        // Stays null when no status arrives, so the marker is cleared rather than kept from an
        // earlier call.
        Marker status = null;
        if (marketStatus != null) {
            status = new Marker();
            status.timestamp = marketStatus.time;
            // The cast keeps only the low eight bits, so a status above 127 wraps to a negative
            // value; for example 200 would be stored as -56.
            status.kind = (byte) marketStatus.status;
        }
        this.marker = status;
    }

    public void setMoneyRankTop(List<RankStock> moneyRankTop) {
        this.moneyRankTop = moneyRankTop;
    }

    public void setSnFundsData(CyreNex snFundsData) {
        this.snFundsData = snFundsData;
    }

    public void setSnNetData(List<NorthNet> snNetData) {
        this.snNetData = snNetData;
    }

    /** The northbound nets as two-line points: Shanghai first, Shenzhen second. */
    public List<model2.DualLinePoint> getTrendData() {
        // Returns null, not an empty list, when no northbound data was set, so callers must check
        // for null.
        if (snNetData == null) {
            return null;
        }
        // Builds a new list on every call, so changes a caller makes to the result do not reach
        // snNetData, though the NorthNet values are read again each time.
        List<model2.DualLinePoint> points = new java.util.ArrayList<>();
        for (NorthNet net : snNetData) {
            model2.DualLinePoint point = new model2.DualLinePoint();
            // A net with shNet 5 and szNet -3 becomes a point with firstValue 5 and secondValue -3
            // at the same time.
            point.time = net.time;
            point.firstValue = net.shNet;
            point.secondValue = net.szNet;
            points.add(point);
        }
        return points;
    }

    public void setStockAddThemeData(StockStats stockAddThemeData) {
        this.stockAddThemeData = stockAddThemeData;
    }

    public void setStockChangeList(List<model2.Slot> stockChangeList) {
        this.stockChangeList = stockChangeList;
    }

    public void setStockRankExtList(List<ExtendData> stockRankExtList) {
        this.stockRankExtList = stockRankExtList;
        // The list pages read request 75's rows as getStockDataList.
        this.stockDataList = stockRankExtList == null ? null : new java.util.ArrayList<StockData>(stockRankExtList);
    }

    public List<ExtendData> getStockRankExtList() {
        return stockRankExtList;
    }

    public void setTcqdIndexData(List<StockData> tcqdIndexData) {
        this.tcqdIndexData = tcqdIndexData;
    }

    public void setTcqdThemeList(List<StockData> tcqdThemeList) {
        this.tcqdThemeList = tcqdThemeList;
    }

    public List<StockData> getTcqdIndexData() {
        return tcqdIndexData;
    }

    public List<StockData> getTcqdThemeList() {
        return tcqdThemeList;
    }

    public void setThemePersonaData(List<StockData> themePersonaData) {
        this.themePersonaData = themePersonaData;
    }

    public List<StockData> getThemePersonaData() {
        return themePersonaData;
    }

    public void setThemeRankList(List<StockData> themeRankList) {
        this.themeRankList = themeRankList;
    }

    public List<StockData> getThemeRankList() {
        return themeRankList;
    }

    public void setThemeStockRankExtList(List<StockData> themeStockRankExtList) {
        this.themeStockRankExtList = themeStockRankExtList;
    }

    public List<StockData> getThemeStockRankExtList() {
        return themeStockRankExtList;
    }

    public void setThemeStrongStockList(List<StockData> themeStrongStockList) {
        this.themeStrongStockList = themeStrongStockList;
    }

    public List<StockData> getThemeStrongStockList() {
        return themeStrongStockList;
    }

    public void setThemeStock(StockStats themeStock) {
        this.themeStock = themeStock;
    }

    public void setThemeStockList(List<StockStats> themeStockList) {
        this.themeStockList = themeStockList;
        // The K-line's LTGZ chart reads request 96's theme stocks as getStockList.
        this.stockDataList = themeStockList == null ? null : new java.util.ArrayList<StockData>(themeStockList);
    }

    public void setThemeStockMap(Map<String, List<StockStats>> themeStockMap) {
        this.themeStockMap = themeStockMap;
    }

    public Map<String, List<StockStats>> getThemeStockMap() {
        return themeStockMap;
    }

    /**
     * Returns the same tree as getThemeTree.
     */
    public TreeModel.TreeNode getRootNode() {
        return themeTree;
    }

    public void setThemeTree(TreeModel.TreeNode themeTree) {
        this.themeTree = themeTree;
    }

    public TreeModel.TreeNode getThemeTree() {
        return themeTree;
    }


    /**
     * Does not change total, so getTotalCount is unaffected by this value.
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }


    public void setTsCycleList(List<ExtendData.CycleData> tsCycleList) {
        this.tsCycleList = tsCycleList;
    }

    public ExtendData.WinEffect getWinEffectData() {
        return winEffectData;
    }

    public void setWinEffectData(ExtendData.WinEffect winEffectData) {
        this.winEffectData = winEffectData;
    }

    public void setZnFactorBatchData(Map<String, List<FactorTag>> znFactorBatchData) {
        this.znFactorBatchData = znFactorBatchData;
    }

    public void setZnFactorData(FactorInfo znFactorData) {
        this.znFactorData = znFactorData;
    }

    /** The issues are also the quotes the issue list (RankListFragment) reads: price, price range, shares and share limits. */
    public void setXsbFxStockList(List<FxInfo> xsbFxStockList) {
        this.xsbFxStockList = xsbFxStockList;
        // A null list is treated as empty, so stocks becomes an empty list rather than null, and
        // getStockList then stops falling back to stockDataList.
        List<StockQuote> quotes = new ArrayList<>();
        for (FxInfo fx : xsbFxStockList != null ? xsbFxStockList : new ArrayList<FxInfo>()) {
            StockQuote quote = new StockQuote();
            // The market, code and name come straight across, the price is stored as its string
            // form, the low and high prices form the price range, and the minimum and maximum
            // volumes fill limitDown and limitUp.
            quote.market = fx.index;
            quote.code = fx.code;
            quote.name = fx.name;
            quote.priceText = String.valueOf(fx.price);
            quote.low = fx.lowPrice;
            quote.high = fx.highPrice;
            // The int cast narrows the volume, so a value beyond the int range does not survive
            // intact.
            quote.volume = (int) fx.vol;
            quote.limitDown = fx.minVol;
            quote.limitUp = fx.maxVol;
            quotes.add(quote);
        }
        // Passes through setStockList, so this quote list replaces whatever stocks held before.
        setStockList(quotes);
    }

    /** The tender offers are also the records the offer list (FixedColumnListFragment) reads. */
    public void setXsbYyStockList(List<TenderOffer> xsbYyStockList) {
        this.xsbYyStockList = xsbYyStockList;
        // Always builds a fresh list, even for null input, so any records set earlier are
        // discarded and a null argument leaves an empty list.
        records = new ArrayList<>();
        for (TenderOffer offer : xsbYyStockList != null ? xsbYyStockList : new ArrayList<TenderOffer>()) {
            Record record = new Record();
            record.index = offer.targetMarket;
            record.title = offer.code;
            record.author = offer.name;
            record.genre = offer.targetCode;
            record.price = offer.targetPrice;
            record.year = offer.type;
            record.rating = offer.price;
            record.pages = offer.status;
            record.copies = offer.startDate;
            record.shelf = offer.endDate;
            // The int cast narrows the offer volume in the same way as the issue volume above.
            record.slot = (int) offer.volume;
            record.weight = offer.premiumRatio;
            records.add(record);
        }
    }

    /**
     * The parser's quote lists come from several converters; they are kept in the list that
     * getStocks and the dispatcher's cache fill read, and each caller reads them as its own type.
     */
    @SuppressWarnings("unchecked")
    public void setStockList(List<?> list) {
        // Nothing checks the elements here; a list of StockQuote or any other type is stored as
        // is, and a mismatch shows up only when a reader takes an element as a type it is not.
        stocks = (List<app.market.data.StockData>) list;
    }

    // The dispatcher's cache fill: type 14 keeps its quotes in the money flow rank list, type 28 in the top list.
    public List<DefaultFlagIndicator> getPrimaryStocks() {
        // Returns the same list as getFlagIndicators, so a setFlagIndicators call changes both.
        return flagIndicators;
    }

    public List<RankStock> getSecondaryStocks() {
        // Returns the list given to setMoneyRankTop, or null before that call.
        return moneyRankTop;
    }

    public String describe() {
        // Reports the stock count as 0 both when stocks is null and when it is empty, and it
        // counts only stocks, not stockDataList.
        return "MarketDataSet{mode=" + mode + ", total=" + total + ", stocks=" + (stocks == null ? 0 : stocks.size()) + "}";
    }
}
