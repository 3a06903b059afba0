package app.search.listener;

import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;

/**
 * 搜索结果回调接口
 */
public interface SearchCallback {
    /**
     * 结果回调
     * @param request   搜索请求
     * @param result    搜索结果
     */
    void onSearch(UPSearchRequest request, SearchResult result);
}
