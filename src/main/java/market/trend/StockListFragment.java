/*
 * Shows a pull-to-refresh list of stock entries fetched from a market data request, sorted by
 * descending id and grouped under a date header whenever the id changes. initView builds the
 * requester, views and adapter, and the inherited loadData(int) hook starts or restarts the
 * request. Each response replaces the fragment's list, sorts it and copies it into the adapter,
 * then one of the content, empty or network-error states is chosen. Rows read the fragment's
 * sorted list to decide where headers go, and tapping a row opens that stock.
 */
package market.trend;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui3.BaseFragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPEmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model2.Profile2;

public class StockListFragment extends BaseFragment {

    private MarketRequester requestManager;
    private UPPullToRefreshRecyclerView listView;
    private UPEmptyView emptyView;
    private View loadingView;

    private StockAdapter adapter;

    private List<Profile2> items = new ArrayList<Profile2>();

    private int type;

    /**
     * The type is kept in a field and later sent as the sort order of every request made by
     * loadData.
     */
    public static StockListFragment newInstance(int type) {
        StockListFragment fragment = new StockListFragment();
        fragment.type = type;
        return fragment;
    }

    private void showContent(){
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The list stays visible because emptyView is registered as its empty view in initView.
     */
    private void showEmpty(){
        listView.setVisibility(View.VISIBLE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData,getString(StringRes.no_data));
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry button shows the spinner, drops any request still in flight and then starts a
     * fresh one, so two responses cannot both update the list.
     */
    private void showNetworkError(){
        listView.setVisibility(View.VISIBLE);
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelLoad();
                loadData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading(){
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the request under the same first argument, 1, that cancelLoad passes to cancel.
     */
    private void loadData(){
        QueryParams param = new QueryParams();
        param.setSingleId(32);
        param.setSortOrder(type);
        requestManager.requestIndexByDate(1, param, new DataCallback() {
            @Override
            public void onData(MarketDataSet resp) {
                // A response that arrives after the fragment stops being resumed returns here,
                // before any list change and before finishRefresh.
                if(!isResumedState()){
                    return;
                }
                if(resp.isSuccess()){
                    // The list is cleared even if the response has no entries, so a successful
                    // empty reply ends in showEmpty.
                    items.clear();
                    List<Profile2> list = resp.getProfile2List();
                    if(list != null && !list.isEmpty()){
                        items.addAll(list);
                    }
                    // Sorting must happen before replaceItems, because the adapter copies the list
                    // in its current order and bind relies on that order to place date headers.
                    Collections.sort(items,reverseOrder);
                    adapter.replaceItems(items);
                    if(adapter.getItemCount() == 0){
                        showEmpty();
                    }else{
                        showContent();
                    }
                }else{
                    // On failure, rows already on screen are kept and no error is shown; the error
                    // view appears only when nothing has been loaded yet.
                    if(adapter.getItemCount() == 0){
                        showNetworkError();
                    }
                }
                finishRefresh();
            }
        });
    }

    private void cancelLoad(){
        requestManager.cancel(1);
    }

    @Override
    public void onPauseHook() {
        cancelLoad();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.stock_list_fragment;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        requestManager = new MarketRequester(context, 10000);

        listView = (UPPullToRefreshRecyclerView) view.findViewById(IdRes.stock_list);
        emptyView = (UPEmptyView) view.findViewById(IdRes.stock_list_empty);
        loadingView = view.findViewById(IdRes.stock_list_loading);

        // Only pulling down from the top triggers a refresh.
        listView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        listView.setEmptyView(emptyView);
        setRefreshView(listView);

        RecyclerView recyclerView = listView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StockAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData(int type) {
        if(type == 1){
            loadData();
        }else if(type == 2){
            cancelLoad();
            loadData();
        }
    }

    /**
     * Negating the comparison orders entries by id from largest to smallest. Collections.sort is
     * stable, so entries with equal ids keep their response order, which keeps each date group
     * together.
     */
    private Comparator<Profile2> reverseOrder = new Comparator<Profile2>() {
        @Override
        public int compare(Profile2 lhs, Profile2 rhs) {
            return -AppUtils.compareLong(lhs.id,rhs.id);
        }
    };

    private class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This copy is what getItemCount and onBindViewHolder use.
         */
        private List<Profile2> items = new ArrayList<>();

        public void replaceItems(List<Profile2> list){
            items.clear();
            if(list != null && !list.isEmpty()){
                items.addAll(list);
            }
            // Every replacement redraws all rows, which also refreshes the date headers that
            // depend on neighbouring rows.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((StockViewHolder)holder).bind(items.get(position),position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.stock_list_item,parent,false));
        }
    }

    private class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText,codeText,priceText,changeText;
        private TextView tagText;
        private LinearLayout tagLayout;

        private Profile2 item;

        public StockViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(IdRes.item_name);
            codeText = (TextView) itemView.findViewById(IdRes.item_code);
            priceText = (TextView) itemView.findViewById(IdRes.item_price);
            changeText = (TextView) itemView.findViewById(IdRes.item_change);
            tagText = (TextView) itemView.findViewById(IdRes.item_date);
            tagLayout = (LinearLayout) itemView.findViewById(IdRes.item_date_layout);
            itemView.findViewById(IdRes.item_content).setOnClickListener(this);
        }

        /**
         * Example: a text of 9 characters is set to 15sp, and one of 8 or fewer to 18sp.
         */
        private void adjustTextSize(TextView textView){
            if(textView.length() > 8){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            }else{
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            }
        }

        /**
         * A null entry still binds a row, with every text set to "--" and the header hidden.
         */
        public void bind(Profile2 item,int position){
            this.item = item;
            Context context = itemView.getContext();
            if(item == null){
                tagText.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
                nameText.setText("--");
                codeText.setText("--");
                priceText.setText("--");
                changeText.setText("--");
            }else{
                // The date header is shown only for the first item of each date
                boolean showDate = false;
                if(position == 0){
                    showDate = true;
                }else{
                    // items here is the fragment's list, not the adapter's copy; after each load
                    // both hold the same sorted entries, so position - 1 names the row above.
                    // Example: ids A, A, B at positions 0 to 2 show headers at 0 and 2 only.
                    Profile2 lastItem = items.get(position - 1);
                    if(lastItem == null || item.id != lastItem.id){
                        showDate = true;
                    }
                }
                if(showDate){
                    // The id is formatted as the header date, so each distinct id is one date
                    // group.
                    tagText.setText(QuoteFormatter.formatDateYmd(item.id));
                    tagText.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.VISIBLE);
                }else{
                    tagText.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.GONE);
                }
                nameText.setText(item.summary);
                codeText.setText(item.title);

                Profile2.Trio trio = item.layout;
                // Without layout data, price and change fall back to "--" in the no-value colour,
                // so a reused row never keeps the previous entry's figures.
                if(trio != null){
                    priceText.setText(QuoteStyles.formatValue(trio.buyPrice,2));
                    changeText.setText(NumberFormatter.formatNumber(item.layout.rise,true));
                    // Sizing happens after setText because it measures the new text length.
                    adjustTextSize(changeText);
                    changeText.setTextColor(QuoteStyles.getColorByValue(context,item.layout.rise));
                }else{
                    priceText.setText("--");
                    changeText.setText("--");
                    changeText.setTextColor(getResources().getColor(ResourceIds.no_value_text));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The listener is attached only to the content view in the constructor, and a row
            // bound with null opens nothing.
            if(v.getId() == IdRes.item_content){
                if(item != null){
                    AppRouter.openStock(v.getContext(),item.market,item.title);
                }
            }
        }
    }
}
