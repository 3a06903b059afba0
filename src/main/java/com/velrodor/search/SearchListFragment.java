/*
 * Serves several search tabs with one class, switching on searchType for layout, row type, result
 * group and paging offset. Types 4, 5 and 6 show groups 2, 1 and 5 with price or report rows. Type
 * 11 shows group 11 with detail rows. Type 2 puts the result's adviser list into one nested row,
 * followed by group-3 items as image rows. The two group counters exist for type 2 paging, where
 * one list holds two groups that each advance separately.
 */
package com.velrodor.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.item.DetailHolder;
import app.item.ImageItemViewHolder;
import app.item.NestedListHolder;
import app.item.PriceHolder;
import app.market.ui3.SearchThemeLayouts;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import search.result.AdviserInfo;
import search.result.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends SearchListBaseFragment<SearchItem> {
    /**
     * Running totals of advisers and group-3 items for type 2; the larger one is the next page
     * offset.
     */
    private int firstGroupCount;
    private int secondGroupCount;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int type) {
        final Context context = getContext();
        // Types 4 and 5 share the price layout, and type 6 uses the price holder with the report
        // layout. Any type not listed here gets no holder.
        if(searchType == 4) {
            return new PriceHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.priceItemLayout, parent, false), host);
        } else if(searchType == 5) {
            return new PriceHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.priceItemLayout, parent, false), host);
        } else if(searchType == 6) {
            return new PriceHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.reportItemLayout, parent, false), host);
        } else if(searchType == 2) {
            if(type == 1) {
                return new NestedListHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.nestedListLayout, parent, false), host);
            } else {
                return new ImageItemViewHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.imageItemLayout, parent, false), host);
            }
        } else if(searchType == 11) {
            return new DetailHolder(LayoutInflater.from(context).inflate(SearchThemeLayouts.detailItemLayout, parent, false), host);
        }
        return null;
    }

    @Override
    public int getItemType(int position) {
        if(searchType == 2) {
            SearchItem item = resultAdapter.getItem(position);
            // A missing item counts as the nested row type.
            if(item == null) {
                return 1;
            } else {
                return item.type == 4 ? 1 : 2;
            }
        } else {
            return super.getItemType(position);
        }
    }

    @Override
    public int getResultCount() {
        if(searchType == 2) {
            // Two groups page together, so the larger total is sent as the next offset. For
            // example, 5 advisers and 20 items give an offset of 20.
            return Math.max(firstGroupCount, secondGroupCount);
        }
        // For single-group types the offset equals the number of rows shown.
        return resultAdapter.getItemCount();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PriceHolder) {
            ((PriceHolder) holder).bind(items.get(position));
        } else if(holder instanceof NestedListHolder) {
            ((NestedListHolder) holder).bind(items.get(position));
        } else if(holder instanceof DetailHolder) {
            ((DetailHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public void handleSearchResult(UPSearchRequest request, SearchResult result, boolean loadMore) {
        if(searchType == 4) {
            final List<SearchItem> list = result.getGroupItems(2);
            showResults(list, loadMore);
        } else if(searchType == 5) {
            final List<SearchItem> list = result.getGroupItems(1);
            showResults(list, loadMore);
        } else if(searchType == 6) {
            final List<SearchItem> list = result.getGroupItems(5);
            showResults(list, loadMore);
        } else if(searchType == 2) {
            // Counters restart with a new first page and grow with each load-more page.
            if(!loadMore) {
                firstGroupCount = 0;
                secondGroupCount = 0;
            }

            final List<SearchItem> list = new ArrayList<>();

            final List<AdviserInfo> infos = result.news;
            if(infos != null && !infos.isEmpty()) {
                firstGroupCount += result.news.size();

                // the advisers are shown together as one nested row
                final SearchItem item = new SearchItem();
                // Type 4 marks this synthetic item so getItemType renders it as the nested list
                // row.
                item.type = 4;
                item.advisers = result.news;

                list.add(item);
            }

            final List<SearchItem> items = result.getGroupItems(3);
            if(items != null) {
                secondGroupCount += items.size();
                list.addAll(items);
            }

            showResults(list, loadMore);
        } else if(searchType == 11) {
            final List<SearchItem> list = result.getGroupItems(11);
            showResults(list, loadMore);
        }
    }
}
