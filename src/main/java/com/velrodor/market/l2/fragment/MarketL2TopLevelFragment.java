/*
 * Reuses every behaviour of MarketL2TractorFragment but loads its rows through a
 * QueryService.requestL2List request of type 2 and shows its own column titles. Refreshes are not
 * guarded, so each call sends a new request.
 */
package com.velrodor.market.l2.fragment;

import com.velrodor.market.R;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.QueryService;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

public class MarketL2TopLevelFragment extends MarketL2TractorFragment {
    @Override
    public void startRefreshData(int requestId) {
        QueryRequest request = new QueryRequest();
        request.setType(2);
        QueryService.requestL2List(getContext(), request, new ResultCallback() {
            @Override
            public void onResult(QueryResult queryResult) {
                setDataList(queryResult.getDataList(), queryResult.isCache());
            }
        });
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(R.array.up_market_l2_top_level_list_titles);
    }
}
