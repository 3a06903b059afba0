/*
 * Shows the combined results tab, which mixes category-28 stock rows with group-7 search items in
 * one list. handleSearchResult builds a ListItem list from each response, and the base class's
 * showResults stores it in items. getItemType and bindViewHolder then read items to pick a stock
 * row or a title row for each position. totalCount counts only the group-7 items received, and the
 * base class uses it as the next page's start offset.
 */
package com.velrodor.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.item.FundHolder;
import app.item.TitleViewHolder;
import app.market.data.StockData;
import app.market.ui3.SearchThemeLayouts;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import ui.input.StockNameMasker;
import search.result.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class AllSearchFragment extends SearchListBaseFragment<AllSearchFragment.ListItem> {
    /**
     * Only group-7 items are counted here, not the stock rows. For example, a first page with 3
     * category-28 stocks and 20 group items gives 23 rows but totalCount 20, so the next page
     * starts at 20.
     */
    private int totalCount = 0;

    /**
     * Wraps one row: exactly one of the two fields is set, depending on which constructor was
     * used.
     */
    public static class ListItem {
        StockData newsItem;
        SearchItem dataItem;

        ListItem(StockData item) {
            newsItem = item;
        }

        ListItem(SearchItem item) {
            dataItem = item;
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int type) {
        final Context context = parent.getContext();
        // Type 1 is what getItemType returns for stock rows; any other type gets a title row.
        if(type == 1) {
            return new FundHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.fundItemLayout, parent, false), host);
        } else {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.titleItemLayout, parent, false), host);
        }
    }

    @Override
    public int getItemType(int position) {
        ListItem item = items.get(position);
        // A non-null stock decides the row type, so a ListItem built from a SearchItem is always
        // type 2.
        if(item.newsItem != null) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getResultCount() {
        return totalCount;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FundHolder) {
            ((FundHolder)holder).bind(items.get(position).newsItem);
        } else if(holder instanceof TitleViewHolder) {
            ((TitleViewHolder)holder).bind(items.get(position).dataItem);
        }
    }

    @Override
    public void handleSearchResult(UPSearchRequest request, SearchResult result, boolean loadMore) {
        // A new first page restarts the offset count, while a load-more page adds to it.
        if(!loadMore) {
            totalCount = 0;
        }

        final List<ListItem> list = new ArrayList<>();
        // matching stocks of category 28 are only put on top of the first page
        if(!loadMore) {
            final List<StockData> stocks = StockNameMasker.filterResults(request.query, result.stocks);
            if (!stocks.isEmpty()) {
                for(StockData stock : stocks) {
                    if(stock != null && stock.category == 28) {
                        list.add(new ListItem(stock));
                    }
                }
            }
        }

        // Null or empty entries inside the group are skipped when rows are built, but they are
        // still counted in totalCount because the count uses the raw list size.
        final List<SearchItem> items = result.getGroupItems(7);
        if(items != null) {
            StockNameMasker.cacheStockNames(getContext(), items);

            totalCount += items.size();
            for(SearchItem item : items) {
                if(item != null) {
                    list.add(new ListItem(item));
                }
            }
        }

        // On a first page this replaces the shown rows; on a load-more page it appends them, so
        // stocks stay only at the top.
        showResults(list, loadMore);
    }
}
