/*
 * Caches concept items per integer index and serves ranges of them through load. A fully cached
 * range is answered at once without a request. Otherwise one type-37 quote request covers the span
 * from the lowest to the highest missing index, and the response fills every still-empty index in
 * that span. The callback then receives the cached entries for the requested range, and entries
 * are never removed, so a stored index is later served from memory.
 */
package market.concept.cache;

import android.content.Context;
import android.util.SparseArray;

import app.fields.QuoteListUtils;
import app.market.data.QueryParams;
import app.market.data.StockData;
import com.velrodor.sdk.marketui.view.UPMarketUIConceptView.ConceptItem;
import quote.request.QuoteCallback;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.List;

public class ConceptCache {
    /**
     * Index to item list: an empty list marks an index the response had nothing for, while an
     * absent key makes load request it.
     */
    private SparseArray<List<ConceptItem>> cache = new SparseArray<>();

    private SparseArray<List<ConceptItem>> collectCached(int startIndex, int endIndex) {
        SparseArray<List<ConceptItem>> result = new SparseArray<>();
        for (int index = startIndex; index <= endIndex; ++index) {
            List<ConceptItem> items = cache.get(index);
            if (items != null) {
                result.put(index, items);
            }
        }
        return result;
    }

    private int[] findRange(List<Integer> indexes) {
        int startIndex = Integer.MAX_VALUE;
        int endIndex = Integer.MIN_VALUE;
        for (Integer idx : indexes) {
            startIndex = Math.min(startIndex, idx);
            endIndex = Math.max(endIndex, idx);
        }

        return new int[] { startIndex, endIndex };
    }

    private List<Integer> findMissing(int startIndex, int endIndex) {
        List<Integer> indexes = new ArrayList<>();
        for (int index = startIndex; index <= endIndex; ++index) {
            List<ConceptItem> items = cache.get(index);
            if (items == null) {
                indexes.add(index);
            }
        }

        return indexes;
    }

    private void notifyResult(LoadCallback cb, LoadResult result) {
        if (cb != null) {
            cb.onLoaded(result);
        }
    }

    public void load(Context ctx, StockData stock, int startIndex, int endIndex, LoadCallback cb) {
        LoadResult result = new LoadResult();
        // An empty range reports the default status of -1, which isSuccess reads as failure.
        if (startIndex > endIndex) {
            notifyResult(cb, result);
            return;
        }

        List<Integer> missIndexes = findMissing(startIndex, endIndex);
        if (missIndexes.isEmpty()) {
            result.status = 0;
            result.seriesByIndex = collectCached(startIndex, endIndex);
            notifyResult(cb, result);
            return;
        }

        // One request spans the lowest to highest missing index, so cached indexes in between fall
        // inside it but keep their stored lists; with 3 and 5 cached, loading 2..6 requests 2..6
        // and keeps 3 and 5.
        int[] range = findRange(missIndexes);
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setRank(range[0]);
        params.setBatch(range[1]);
        QuoteRequests.requestType37(ctx, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Only a first-page response fills the cache; any other response still calls back,
                // with status -1 and no series.
                if (response.isFirstPage()) {
                    SparseArray<List<ConceptItem>> seriesByIndex = QuoteListUtils.toConceptViewMap(response.getBlocksById());
                    // 补齐缺失的下标，无数据时存空列表
                    for (int index = range[0]; index <= range[1]; ++index) {
                        List<ConceptItem> items = cache.get(index);
                        if (items == null) {
                            if (seriesByIndex != null) {
                                items = seriesByIndex.get(index);
                            }
                            cache.put(index, items != null ? items : new ArrayList<ConceptItem>());
                        }
                    }

                    result.status = 0;
                    // The result is read back from the cache for the caller's whole range, so it
                    // includes entries cached before this request.
                    result.seriesByIndex = collectCached(startIndex, endIndex);
                }
                notifyResult(cb, result);
            }
        });
    }

    public static class LoadResult {
        /**
         * Stays -1 unless a load succeeds, and seriesByIndex stays null in that case.
         */
        public int status = -1;
        public SparseArray<List<ConceptItem>> seriesByIndex;

        public boolean isSuccess() {
            return status == 0;
        }
    }

    public interface LoadCallback {
        void onLoaded(LoadResult result);
    }
}
