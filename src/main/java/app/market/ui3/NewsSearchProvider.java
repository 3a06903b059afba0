/*
 * Sends a news search to the backend and turns the answer into a SearchResult. search copies the
 * UPSearchRequest fields into a SearchRequest and adds the user id and device guid. It runs the
 * call through the SearchApi client and wraps each returned Report in a SearchItem. It then hands
 * the result to deliverResult. An empty result is still delivered when the call fails or returns
 * no data, with allValid showing whether the call succeeded.
 */
package app.market.ui3;

import android.content.Context;

import com.velrodor.search.manager.SearchProvider;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import com.velrodor.taf.protocol.FCS.Report;
import com.velrodor.taf.protocol.FCS.ReportRlt;
import com.velrodor.taf.protocol.FCS.SearchApi;
import com.velrodor.taf.protocol.FCS.SearchRequest;
import com.velrodor.taf.protocol.FCS.UserBaseInfo;

import account.UserInfo2;
import app.search.listener.SearchCallback;
import app.taf.DeviceInfo;
import rpc.Response;
import search.result.SearchItem;
import user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchProvider extends SearchProvider {

    /**
     * Built once in the constructor and reused for every search made through this provider.
     */
    private SearchApi searchClient;//提供搜索的客户端类

    public NewsSearchProvider(Context context) {
        super(context);
        this.searchClient = new SearchApi(context, "infomation_search");//初始化时提供了一个客户
    }

    //说明类别
    @Override
    public UPSearchRequest.ReqType getReqType() {
        // SearchWorker reads this type and adds it to the merged result it passes on.
        return UPSearchRequest.ReqType.NEWS;
    }

    //处理搜索请求
    @Override
    public void search(UPSearchRequest request, final SearchCallback callback) {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.sQueryString = request.query;
        searchRequest.vDataType = request.dataTypes;
        searchRequest.pageSize = request.pageSize;
        searchRequest.startNum = request.startNum;
        searchRequest.code = request.params;
        searchRequest.sortType = request.mode;
        UserBaseInfo userInfo = new UserBaseInfo();
        UserInfo2 user = UserManager.getUserInfo(context);
        // When UserManager returns no user, uid stays null and only the device guid identifies the
        // caller.
        userInfo.uid = user != null ? user.uid : null;
        userInfo.guid = DeviceInfo.getVGuid(context);
        searchRequest.userInfo = userInfo;//包含了请求的req的所有信息
        final SearchResult result = new SearchResult();
        //开始调用后台接口
        Response rsp = this.searchClient.createDataNewTask(searchRequest).execute();//拿到了rsp
        // Reflects only whether the call succeeded, so a successful call with no results still
        // reports valid.
        result.allValid = rsp.isSuccess();
        //对得到的rsp进行分析
        if (rsp.isSuccess()) {
            SearchApi.SearchDataNewResult report = (SearchApi.SearchDataNewResult) rsp.data;
            // Any missing level of the nested reply leaves the result without a group, but it is
            // still delivered below.
            if ((report != null) && (report.rsp != null)) {
                ReportRlt reportRlt = report.rsp.report;
                if ((reportRlt != null) && (reportRlt.vResults != null)) {
                    // Each Report becomes one SearchItem, in the order returned; reportRlt.count
                    // is stored with the group separately from the list size.
                    List<SearchItem> items = new ArrayList<>(reportRlt.vResults.length);
                    for (Report rp : reportRlt.vResults) {
                        items.add(new SearchItem(rp));
                    }
                    result.putGroupItems(5, items, reportRlt.count);
                }
            }
            this.deliverResult(callback, request, result);
        } else {
            // deliverResult is reached on both branches, so the callback fires for failed calls
            // too.
            this.deliverResult(callback, request, result);
        }
    }
}
