/*
 * Base class for search-screen fragments. The fragments read the query text, the search manager
 * and the pick-mode flag through a SearchHost that the activity sets on them. All three getters
 * return null or false while no host is set. A static table maps a search type to the list of
 * types it covers. Subclasses override the empty hook methods to react to keyword, filter and
 * refresh events.
 */
package com.velrodor.search;

import android.util.SparseArray;

import com.velrodor.search.manager.SearchManager;

import app.item.SpanHolder;
import app.ui3.BaseFragment;

public abstract class SearchBaseFragment extends BaseFragment {

    /**
     * Keys without an entry make getTypes return null. Type 0 expands to seven types, and type 2,
     * for example, yields {4, 3}.
     */
    private static SparseArray<int[]> typeMap = new SparseArray<>(5);
    protected String keyword;
    protected SearchHost host;

    static {
        typeMap.put(0, new int[]{4, 3, 2, 1, 5, 7, 11});
        typeMap.put(2, new int[]{4, 3});
        typeMap.put(4, new int[]{2});
        typeMap.put(5, new int[]{1});
        typeMap.put(6, new int[]{5});
        typeMap.put(7, new int[]{7});
        typeMap.put(11, new int[]{11});
    }

    /**
     * 查询关键字
     */
    public String getKeyword() {
        return null != host ? host.getQueryText() : null;
    }

    public SearchManager getSearchManager() {
        return null != host ? host.getSearchManager() : null;
    }

    /**
     * 返回本类型下的所有搜索类型
     */
    public int[] getTypes(int type) {
        return typeMap.get(type);
    }

    /**
     * 过滤条件变化
     */
    public void onFilterChanged(int filter) {
    }

    /**
     * 是否为选择模式
     */
    public boolean isPickMode() {
        return null != host && host.canShowButton();
    }

    public void onKeywordChanged(String keyword) {
    }

    public void refresh() {
    }

    public interface SearchHost extends SpanHolder.Listener {

        /**
         * 获取搜索框内容
         */
        String getQueryText();

        /**
         * 选择过滤条件
         */
        void onFilterSelected(int filter);

        SearchManager getSearchManager();

        void setQueryText(String keyword);
    }
}
