/*
 * Carries the data of one quote response: the PendingRequest it answers, a page index, and many
 * optional result slots that stay null until a setter fills them. The manager's polling reads
 * isFirstPage to choose its next delay, while its batch refresh fills only the hot stocks. Most
 * getters return the stored reference as is, whereas flattenGroups, getComponents and getRelations
 * build a new flat list on each call and return null when their source was never set.
 * setChanceStocks and setTrackRecords write the same fields as setRisingStocks and
 * setPinnedStocks, so whichever setter runs last wins.
 */
package quote.request;

import android.util.SparseArray;

import com.velrodor.taf.protocol.GarlaZo.FTagClassifyInfo;

import app.dramezo.PendingRequest;
import app.stock.model.DeviceUtil;
import app.stock.model.Notice;
import app.stock.model.QuoteGroup;
import app.stock.model.QuotePair;
import app.stock.model.StockDetail;
import app.stock.model.StockNotice2;
import app.stock.model.StockQuote;
import app.stock.model.TrendData;
import model2.ItemList;
import model2.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 响应行情数据
 */
public final class QuoteResponse {

    /**
     * Null for responses built by the batch refresh; the manager's responseCallback compares it by
     * identity with the id's current request.
     */
    public final PendingRequest request;

    private SparseArray<StockQuote> stocksById;

    private int total;
    private List<StockQuote> stocks;
    /**
     * Zero marks the first page; only the constructor sets it.
     */
    private int pageIndex;

    private StockDetail category;

    private List<StockQuote> hotStocks;
    private List<QuoteGroup> components;
    private List<Pair> sectors;
    private List<StockNotice2> notices;

    private List<StockQuote> upStocks;
    private List<StockQuote> downStocks;
    private List<StockQuote> unchangedStocks;
    private List<StockQuote> extendedStocks;
    private TrendData header;
    private List<StockQuote> fallingStocks;
    private List<StockQuote> risingStocks;
    private List<StockQuote> pinnedStocks;
    private List<StockNotice2> alerts;
    private TrendData summary;
    private List<StockQuote> topStocks;
    private Map<String, Integer> codeIndex;
    private Map<String, Integer> nameIndex;
    private List<QuotePair> relations;
    private SparseArray<List<Notice>> blocksById;

    private SparseArray<StockQuote> stocksByCode;
    private SparseArray<StockQuote> sortedStocks;
    private List<FTagClassifyInfo> tags;

    private SparseArray<List<StockQuote>> stocksByGroup;

    private List<ItemList> indexes;
    /**
     * Defaults to 1, so isMode stays false until setMode(0) is called.
     */
    private int mode = 1;
    private int sortType = 0;

    // ----------------------------------GETTERS---------------------------------------------------
    public SparseArray<StockQuote> getStocksById() {
        // Getters like this one return the stored reference without copying, so callers share the
        // same collection and see later changes to it.
        return stocksById;
    }

    public List<StockQuote> getRisingStocks() {
        return risingStocks;
    }

    public List<StockQuote> getFallingStocks() {
        return fallingStocks;
    }

    public List<StockQuote> getPinnedStocks() {
        return pinnedStocks;
    }

    public TrendData getSummary() {
        return summary;
    }

    public SparseArray<StockQuote> getStocksByCode() {
        return stocksByCode;
    }

    public Map<String, Integer> getCodeIndex() {
        return codeIndex;
    }

    public List<StockQuote> flattenGroups() {
        if (stocksByGroup != null) {
            List<StockQuote> list = new ArrayList<>();
            // SparseArray's valueAt walks entries in ascending key order, so groups appear sorted
            // by key; null group lists are skipped, and an empty array yields an empty list.
            for (int index = 0; index < stocksByGroup.size(); index++) {
                if (stocksByGroup.valueAt(index) != null) {
                    list.addAll(stocksByGroup.valueAt(index));
                }
            }
            return list;
        }
        return null;
    }

    public int getTotal() {
        return total;
    }

    public List<StockQuote> getStocks() {
        return stocks;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public StockDetail getCategory() {
        return category;
    }

    public List<StockQuote> getHotStocks() {
        return hotStocks;
    }

    public List<StockQuote> getComponents() {
        if (components != null) {
            List<StockQuote> quotes = new ArrayList<>();
            // Each group contributes its own quote first, then its member quotes, skipping
            // whichever part is null.
            for (QuoteGroup cp : components) {
                if (cp.quote != null) {
                    quotes.add(cp.quote);
                }
                if (cp.quotes != null) {
                    quotes.addAll(cp.quotes);
                }
            }
            return quotes;
        }
        return null;
    }

    public List<StockNotice2> getNotices() {
        return notices;
    }

    public List<StockQuote> getUpStocks() {
        return upStocks;
    }

    public List<StockQuote> getDownStocks() {
        return downStocks;
    }

    public TrendData getHeader() {
        return header;
    }

    public SparseArray<List<Notice>> getBlocksById() {
        return blocksById;
    }

    public List<StockQuote> getRelations() {
        if (relations != null) {
            List<StockQuote> quotes = new ArrayList<>();
            // For each pair the order is second, then first, then the pair's quotes, with null
            // parts skipped.
            for (QuotePair pair : relations) {
                if (pair.second != null) {
                    quotes.add(pair.second);
                }
                if (pair.first != null) {
                    quotes.add(pair.first);
                }
                if (pair.quotes != null) {
                    quotes.addAll(pair.quotes);
                }
            }
            return quotes;
        }
        return null;
    }

    public List<FTagClassifyInfo> getTags() {
        return tags;
    }

    public SparseArray<StockQuote> getSortedStocks() {
        return sortedStocks;
    }

    public boolean isMode() {
        // True only when mode is 0.
        return mode == 0;
    }

    public boolean isFirstPage() {
        // The batch refresh's empty-input response uses page -1, so it does not count as a first
        // page.
        return pageIndex == 0;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setStocksById(SparseArray<StockQuote> stockById) {
        stocksById = stockById;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRisingStocks(List<StockQuote> mRisingStocks) {
        risingStocks = mRisingStocks;
    }

    public void setAlerts(List<StockNotice2> mAlerts) {
        alerts = mAlerts;
    }

    public void setFallingStocks(List<StockQuote> mFallingStocks) {
        fallingStocks = mFallingStocks;
    }

    public void setPinnedStocks(List<StockQuote> mPinnedStocks) {
        pinnedStocks = mPinnedStocks;
    }

    public void setSummary(TrendData mSummary) {
        summary = mSummary;
    }

    public void setNameIndex(Map<String, Integer> mNameIndex) {
        nameIndex = mNameIndex;
    }

    public void setTopStocks(List<StockQuote> mTopStocks) {
        topStocks = mTopStocks;
    }

    public void setStocksByCode(SparseArray<StockQuote> mStocksByCode) {
        stocksByCode = mStocksByCode;
    }

    public void setCodeIndex(Map<String, Integer> mCodeIndex) {
        codeIndex = mCodeIndex;
    }

    public void setExtendedStocks(List<StockQuote> extendedStocks) {
        this.extendedStocks = extendedStocks;
    }

    public void setStocksByGroup(SparseArray<List<StockQuote>> stocksByGroup) {
        this.stocksByGroup = stocksByGroup;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setStocks(List<StockQuote> stocks) {
        this.stocks = stocks;
    }

    public void setCategory(StockDetail category) {
        this.category = category;
    }

    public void setHotStocks(List<StockQuote> hotStocks) {
        this.hotStocks = hotStocks;
    }

    public void setComponents(List<QuoteGroup> components) {
        this.components = components;
    }

    public void setSectors(List<Pair> sectors) {
        this.sectors = sectors;
    }

    public void setNotices(List<StockNotice2> notices) {
        this.notices = notices;
    }

    public void setUpStocks(List<StockQuote> upStocks) {
        this.upStocks = upStocks;
    }

    public void setDownStocks(List<StockQuote> downStocks) {
        this.downStocks = downStocks;
    }

    public void setUnchangedStocks(List<StockQuote> unchangedStocks) {
        this.unchangedStocks = unchangedStocks;
    }

    public void setHeader(TrendData header) {
        this.header = header;
    }

    public void setIndexes(List<ItemList> indexes) {
        this.indexes = indexes;
    }

    public void setRelations(List<QuotePair> relations) {
        this.relations = relations;
    }

    public void setBlocksById(SparseArray<List<Notice>> blocksById) {
        this.blocksById = blocksById;
    }

    public void setTags(List<FTagClassifyInfo> tags) {
        this.tags = tags;
    }

    public void setSortedStocks(SparseArray<StockQuote> sortedStocks) {
        this.sortedStocks = sortedStocks;
    }

    // ---------------------------------CONSTRUCTORS-----------------------------------------------
    public QuoteResponse(PendingRequest request) {
        // Defaults the page index to 0, which isFirstPage treats as the first page.
        this(request, 0);
    }

    public QuoteResponse(PendingRequest request, int pageId) {
        this.request = request;
        pageIndex = pageId;
    }

    // The lists MarketDataConverter's call-auction, block and dragon-tiger parsers hand over.
    private List<StockQuote> dazhangBlocks, blockStocks, stockLybList, relatedBlockLybList;
    private SparseArray<StockQuote> batchQuotes;
    private List<StockNotice2> blockChances, blockLybList;

    /** The call-auction picks and tiered blocks, which the auction lists read as the rising stocks. */
    public void setChanceStocks(List<StockQuote> chanceStocks) {
        // Calling both this and setRisingStocks keeps only the list from the later call.
        this.risingStocks = chanceStocks;
    }

    /** The tiered blocks' track records, which the block page's banner reads as the pinned stocks. */
    public void setTrackRecords(List<StockQuote> trackRecords) {
        // Calling both this and setPinnedStocks keeps only the list from the later call.
        this.pinnedStocks = trackRecords;
    }

    public void setBatchQuotes(SparseArray<StockQuote> batchQuotes) {
        this.batchQuotes = batchQuotes;
    }

    public void setBlockChances(List<StockNotice2> blockChances) {
        this.blockChances = blockChances;
    }

    public void setDazhangBlocks(List<StockQuote> dazhangBlocks) {
        this.dazhangBlocks = dazhangBlocks;
    }

    public List<StockQuote> getDazhangBlocks() {
        return dazhangBlocks;
    }

    public void setBlockStocks(List<StockQuote> blockStocks) {
        this.blockStocks = blockStocks;
    }

    public void setBlockLybList(List<StockNotice2> blockLybList) {
        this.blockLybList = blockLybList;
    }

    public List<StockQuote> getStockLybList() {
        return stockLybList;
    }

    public void setStockLybList(List<StockQuote> stockLybList) {
        this.stockLybList = stockLybList;
    }

    public void setRelatedBlockLybList(List<StockQuote> relatedBlockLybList) {
        this.relatedBlockLybList = relatedBlockLybList;
    }
}
