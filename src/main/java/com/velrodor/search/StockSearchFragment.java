/*
 * Shows the stock tab: each response's stocks are filtered against the query and passed to
 * showResults, and every row is bound as a stock row. It keeps the base offset of 0 because the
 * base class disables pull paging for this tab type.
 */
package com.velrodor.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.item.FundHolder;
import app.market.data.StockData;
import app.market.ui3.SearchThemeLayouts;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import ui.input.StockNameMasker;

import java.util.List;

public class StockSearchFragment extends SearchListBaseFragment<StockData> {
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int type) {
        final Context context = parent.getContext();
        return new FundHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.fundItemLayout, parent, false), host);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FundHolder)holder).bind(items.get(position));
    }

    @Override
    public void handleSearchResult(UPSearchRequest request, SearchResult result, boolean loadMore) {
        // Stocks are filtered by the query text before display; a load-more flag would append, but
        // this tab only gets first pages.
        final List<StockData> list = StockNameMasker.filterResults(request.query, result.stocks);
        showResults(list, loadMore);
    }
}
