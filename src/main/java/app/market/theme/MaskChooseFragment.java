/*
 * A dialog fragment that lets the user pick a mask for the stock passed to setStockInfo, from one
 * of two tabs or from a search screen. The system tab is filled in initView from resource arrays.
 * The user tab is fetched over the network in fetchMasks and can be chosen only when
 * AppPackages.isAllInstalled passes. Both lists live in maskLists keyed by tab, and refreshList
 * copies the selected tab's list into MaskAdapter and toggles the empty view. Every pick, whether
 * a tapped chip or a search result, goes through applyMask before the dialog is dismissed.
 * loadCurrentMask and fetchMasks do nothing until stockInfo is set.
 */
package app.market.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import androidx.activity.result.contract.ActivityResultContract;
import app.res.ArrayRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.ui3.BaseDialogFragment;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterFlowView;
import ixtanex.MarketDatabase;
import config.ChannelHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaskChooseFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These constants serve as indexes into tabViews and tabContents and as keys of maskLists.
     */
    private static final int TAB_SYSTEM = 0;
    private static final int TAB_USER = 1;

    private TextView[] tabViews = new TextView[2];
    private View[] tabContents = new View[2];

    private View flowContainer;
    private View emptyView;

    private MaskAdapter adapter;

    private ActivityResultLauncher<Void> pickLauncher;

    private StockData stockInfo;
    private StockData currentMask;

    private OnMaskSelectedListener maskListener;

    /**
     * A missing TAB_USER entry means no non-empty remote list has been stored yet, and that makes
     * loadData fetch again.
     */
    private SparseArray<List<StockData>> maskLists = new SparseArray<>(2);

    /**
     * -1 means no tab is selected yet, so the first selectTab(TAB_SYSTEM) in initView always runs
     * updateTabs and refreshList.
     */
    private int selectedTab = -1;
    /**
     * Set when setStockInfo arrives before the fragment is resumed. loadData then performs the
     * deferred lookup and clears the flag.
     */
    private boolean pendingLoad = false;

    @Override
    public int getLayoutId() {
        return LayoutRes.stock_mask_choose;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();

        Resources res = getResources();
        // QuoteListUtils combines the three resource arrays into StockData entries. The result may
        // be null, and both the filter below and refreshList allow for that.
        ArrayList<StockData> list = QuoteListUtils.buildStockList(res.getIntArray(ArrayRes.mask_set_codes), res.getStringArray(ArrayRes.mask_codes), res.getStringArray(ArrayRes.mask_names), 5);
        // With the "hideBZ" switch on, the first "北证50" entry is dropped
        if (ChannelHelper.isSwitchOn(context, "hideBZ") && list != null && !list.isEmpty()) {
            // iter.remove is used because removing through the list itself while iterating would
            // throw ConcurrentModificationException.
            for (Iterator<StockData> iter = list.iterator(); iter.hasNext(); ) {
                if ("北证50".equals(iter.next().name)) {
                    iter.remove();
                    break;
                }
            }
        }
        maskLists.put(TAB_SYSTEM, list);

        tabViews[TAB_SYSTEM] = (TextView) view.findViewById(IdRes.mask_tab_system_text);
        tabContents[TAB_SYSTEM] = view.findViewById(IdRes.mask_tab_system_indicator);

        tabViews[TAB_USER] = (TextView) view.findViewById(IdRes.mask_tab_user_text);
        tabContents[TAB_USER] = view.findViewById(IdRes.mask_tab_user_indicator);

        flowContainer = view.findViewById(IdRes.mask_flow_container);
        emptyView = view.findViewById(IdRes.mask_empty_view);

        // The flow view sits inside flowContainer, so the lookup is scoped to that container.
        UPAdapterFlowView flowView = (UPAdapterFlowView) flowContainer.findViewById(IdRes.mask_flow_view);
        flowView.setAdapter(adapter = new MaskAdapter());

        view.findViewById(IdRes.mask_tab_system).setOnClickListener(this);

        View tdContainer = view.findViewById(IdRes.mask_tab_user);
        // When the check fails the user tab is hidden here. onClick repeats the check and opens a
        // custom page instead of switching tabs.
        if (AppPackages.isAllInstalled(context, 19)) {
            tdContainer.setVisibility(View.VISIBLE);
            tdContainer.setOnClickListener(this);
        } else {
            tdContainer.setVisibility(View.GONE);
        }


        view.findViewById(IdRes.mask_search).setOnClickListener(this);

        selectTab(TAB_SYSTEM);
    }

    @Override
    public void loadData() {
        // The deferred current-mask lookup runs before the adapter redraw at the end, so the chips
        // bind with the right selection.
        if (pendingLoad) {
            loadCurrentMask();

            pendingLoad = false;
        }

        // Retried on every loadData call until a non-empty user list has been stored.
        if (maskLists.get(TAB_USER) == null) {
            fetchMasks();
        }

        adapter.notifyChanged();
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        int id = view.getId();
        if (id == IdRes.mask_tab_system) {
            selectTab(TAB_SYSTEM);
        } else if (id == IdRes.mask_tab_user) {
            if (AppPackages.isAllInstalled(context, 19)) {
                selectTab(TAB_USER);
            } else {
                AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
            }
        } else if (id == IdRes.mask_search) {
            // The contract below ignores its input, so null is passed.
            pickLauncher.launch(null);

            TeachStatManager.trackPageView("1016056");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity result launchers must be registered before the fragment is started. That is why
        // this one is built in onCreate and only launched from onClick.
        pickLauncher = registerForActivityResult(new ActivityResultContract<Void, StockData>() {
            @Override
            public Intent createIntent(Context context, Void input) {
                // The pick intent is limited to this app's own package and carries the orientation
                // flag and a filter clause as extras for the search screen.
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setPackage(context.getPackageName());
                pick.setData(Uri.parse("stockapp://market.example/search"));

                pick.putExtra("is_landscape", QuoteFormatter.isStockLandPage(context));
                pick.putExtra("custom_where", "setcode IN (0,1,7)");
                return pick;
            }

            @Override
            public StockData parseResult(int resultCode, Intent intent) {
                // A cancelled result or one without an intent yields null. The callback ignores
                // null, so the dialog stays open.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    return intent.getParcelableExtra("data");
                } else {
                    return null;
                }
            }
        }, new ActivityResultCallback<StockData>() {
            @Override
            public void onActivityResult(StockData result) {
                if (result != null) {
                    applyMask(result);

                    dismiss();
                }
            }
        });
    }

    /**
     * changed is true only on the first change from null to non-null. Setting a different stock
     * later reloads neither currentMask nor the user list. If the fragment is not resumed, the
     * lookup is deferred to loadData through pendingLoad.
     */
    public void setStockInfo(StockData stockInfo) {
        boolean changed = false;

        if (this.stockInfo == null && stockInfo != null) {
            changed = true;
        }

        this.stockInfo = stockInfo;

        if (changed) {
            if (isResumedState()) {
                loadCurrentMask();
            } else {
                pendingLoad = true;
            }
        }
    }

    public void setMaskListener(OnMaskSelectedListener listener) {
        this.maskListener = listener;
    }

    private void loadCurrentMask() {
        Context context = getContext();

        if (stockInfo != null) {
            // Reads the saved mask for this stock's market and code from the local database. When
            // stockInfo is null, currentMask is left unchanged.
            currentMask = MarketDatabase.getStockOverlap(context, stockInfo.market, stockInfo.code);
        }
    }

    private void fetchMasks() {
        if (stockInfo == null) {
            return;
        }

        QueryParams params = new QueryParams(stockInfo.market, stockInfo.code);
        MarketApi.requestStock2TsPath(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Results that arrive after the fragment has left the resumed state are dropped,
                // so no views are touched. TAB_USER then stays unset, and a later loadData fetches
                // again.
                if (!isResumedState()) {
                    return;
                }

                if (dataSet.isSuccessful()) {
                    List<StockData> list = new ArrayList<>();

                    // Each non-null node is copied into a new StockData with only market, code and
                    // name set. Null nodes are skipped.
                    List<model2.StockData.Node> maskList = dataSet.getNodes();
                    if (maskList != null && !maskList.isEmpty()) {
                        for (model2.StockData.Node node : maskList) {
                            if (node != null) {
                                StockData stockInfo = new StockData();
                                stockInfo.market = node.market;
                                stockInfo.code = node.code;
                                stockInfo.name = node.name;
                                list.add(stockInfo);
                            }
                        }
                    }

                    // A failed or empty result leaves TAB_USER unset. refreshList shows the new
                    // list only if TAB_USER is the selected tab, and otherwise it redraws the
                    // current tab.
                    if (!list.isEmpty()) {
                        maskLists.put(TAB_USER, list);

                        refreshList();
                    }
                }
            }
        });
    }

    public void showIn(androidx.fragment.app.FragmentManager fm) {
        show(fm, "StockMaskChoose");
    }

    private void selectTab(int idx) {
        if (selectedTab != idx) {
            selectedTab = idx;

            updateTabs();

            refreshList();
        }
    }

    /**
     * A null or empty list shows emptyView. setMasks still runs, so the adapter is cleared in that
     * case.
     */
    private void refreshList() {
        List<StockData> list = maskLists.get(selectedTab);
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.setMasks(list);
    }

    /**
     * Public, so callers can also set the mask directly. The listener is optional.
     */
    public void applyMask(StockData mask) {
        this.currentMask = mask;

        if (maskListener != null) {
            maskListener.onMaskSelected(mask);
        }
    }

    /**
     * Relies on both tabs' views having been found in initView. It marks the selected label and
     * shows only that tab's indicator view.
     */
    private void updateTabs() {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == selectedTab);
            tabContents[i].setVisibility(i == selectedTab ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnMaskSelectedListener {

        void onMaskSelected(StockData info);

    }

    private class MaskAdapter extends AdapterViewGroup.Adapter {

        /**
         * The adapter keeps its own copy of the list, which setMasks refills on every refresh.
         */
        private List<StockData> masks = new ArrayList<>();

        @Override
        public int getItemCount() {
            return masks.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((MaskViewHolder) holder).bind(masks.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new MaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.stock_mask_choose_item, parent, false));
        }

        public void setMasks(List<StockData> masks) {
            this.masks.clear();

            if (masks != null) {
                this.masks.addAll(masks);
            }

            notifyChanged();
        }
    }

    private class MaskViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private StockData boundMask;

        private TextView label;

        public MaskViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            label = (TextView) itemView;
        }

        public void bind(StockData mask) {
            boundMask = mask;

            // A null mask or an empty name shows "--", and a null mask is never shown as selected.
            String text = boundMask == null ? null : boundMask.name;
            label.setText(TextUtils.isEmpty(text) ? "--" : text);

            if (boundMask == null) {
                label.setSelected(false);
            } else {
                // Selection is decided by QuoteStyles.isSameKey against currentMask, so after
                // applyMask changes it a redraw moves the highlight.
                label.setSelected(QuoteStyles.isSameKey(boundMask, currentMask));
            }
        }

        @Override
        public void onClick(View v) {
            // A null mask is not applied, but the list is still redrawn and the dialog is still
            // dismissed.
            if (boundMask != null) {
                applyMask(boundMask);
            }

            adapter.notifyChanged();

            dismiss();
        }
    }
}
