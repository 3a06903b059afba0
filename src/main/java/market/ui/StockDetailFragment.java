/*
 * Shows a quote header for one stock (name, code, price, change and change ratio) above a grid of
 * labelled detail rows, and opens a handicap dialog or a risk-flag dialog on tap. setPageStock
 * stores the new stock, rebuilds the rows only when category or subType changes, and redraws the
 * header while resumed. loadData(1) does the first build, then starts the handicap request and the
 * flag request. The rows are plain id/label pairs picked by buildItems from market and category.
 * DetailHolder reads the shared pageStock and handicapInfo at bind time. A rebuild asked for while
 * not resumed is held in pendingLoad until the next loadData(1).
 */
package market.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAutoSizeTextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import app.ui3.BaseDialogFragment;
import app.ui3.CallbackBaseActivity;
import app.market.theme.ThunderExplosionDialog;
import app.fields.QuoteFormatter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.imageload.ImageRequestBuilder;
import app.treemap.StockDetailCallback;
import model2.StockBase;
import app.quote2.ExtendData;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;
import res.R;
import app.res.StockColorDrawableCache;
import app.stat.TeachStatManager;
import app.stock.model.StockQuote;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

public class StockDetailFragment extends CallbackBaseActivity implements View.OnClickListener {
    private UPAutoSizeTextView nameView;
    private TextView subtitleView;
    private UPAutoSizeTextView priceView;
    private TextView changeView;
    private TextView extraView;
    private ImageView tagImage;
    private UPAdapterGridView gridView;
    private RowAdapter adapter;

    /**
     * The handicap dialog while it is open, otherwise null. It is set in showHandicapDialog and
     * cleared by its dismiss listener. setPageStock and the handicap response push data into it
     * only while it is non-null.
     */
    private StockTabsFragment handicapDialog;
    /**
     * Set only when the attached context implements StockDetailCallback, and cleared in onDetach.
     * Every use checks for null, so refresh taps do nothing without such a host.
     */
    private StockDetailCallback callback2;

    /**
     * Created in initView. Request id 0 is the handicap request: loadHandicapInfo issues it and
     * refreshQuote cancels it.
     */
    private QuoteRequestManager dataLoader;
    /**
     * The first entry of the latest first-page handicap response, or null when that response was
     * empty. The handicap count and ratio rows read it, and the handicap dialog is opened with it.
     */
    private StockQuote handicapInfo;

    /**
     * The manager the risk-flag dialog is shown in. Taps on the tag icon are ignored while this is
     * null.
     */
    private FragmentManager parentFragment;

    /**
     * False until the first loadData(1). After that, rows are rebuilt there only when pendingLoad
     * asks for it.
     */
    private boolean loadedOnce = false;
    /**
     * Set by refreshData when the category changes while the page is not resumed. Cleared by
     * loadData(1) once the deferred rebuild is done.
     */
    private boolean pendingLoad = false;
    /**
     * Fixed in onCreate. It chooses the layout, enables the refresh view's handler, and leaves out
     * the fund rows and the dynamic-table handling.
     */
    private boolean isSimpleLayout;

    /**
     * Supplies the primary text colour used by rows whose value has no up or down meaning.
     */
    private StockColorDrawableCache themeColors = new StockColorDrawableCache();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        // getLayoutId reads this flag, so it is set here from the context and never changes for
        // the instance.
        isSimpleLayout = QuoteFormatter.isStockLandPage(context);
    }

    @Override
    public int getLayoutId() {
        // The layout cannot change later, because isSimpleLayout is only assigned in onCreate.
        return isSimpleLayout ? R.layout.up_stock_detail_sub_land_simple : R.layout.up_stock_detail_sub_land;
    }

    /**
     * 获取头部的高度
     *
     * @return 头部高度
     */
    public int getHeaderHeight() {
        // Returns 0 when no content view exists yet. A view that has not been laid out also
        // reports a height of 0.
        return contentView != null ? contentView.getHeight() : 0;
    }

    /**
     * Stores the manager used to show the risk-flag dialog from the tag icon.
     */
    public void setParentFragment(FragmentManager parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void setPageStock(StockData pageStock) {
        // The old category and subCategory must be read before super.setPageStock replaces
        // this.pageStock; read afterwards, both pairs would match and the rows would never be
        // rebuilt. A null stock counts as category 0.
        int oldType = this.pageStock != null ? this.pageStock.category : 0;
        int type = pageStock != null ? pageStock.category : 0;
        int subType = this.pageStock != null ? this.pageStock.subType : 0;
        int subTypeNew = pageStock != null ? pageStock.subType : 0;
        super.setPageStock(pageStock);
        // For example, moving between two stocks that share the same category and subType keeps
        // the current rows. Only the values change, through updateViews and the next bind.
        if (oldType != type || subType != subTypeNew) {
            refreshData();
        }
        // While not resumed, the header is left alone; loadData(1) calls updateViews later.
        if (isResumedState()) {
            updateViews();
        }
        // An open handicap dialog gets the new stock even when the rows were not rebuilt.
        if (handicapDialog != null) {
            handicapDialog.setStockInfo(pageStock);
        }
    }

    @Override
    public void initView(View contentView) {
        Context context = getContext();

        // The handicap request of loadHandicapInfo goes through this manager as request 0.
        dataLoader = new QuoteRequestManager(context, 60000);

        nameView = contentView.findViewById(R.id.up_stock_name);
        subtitleView = contentView.findViewById(R.id.up_stock_subtitle);
        priceView = contentView.findViewById(R.id.up_stock_price);
        changeView = contentView.findViewById(R.id.up_stock_change);
        extraView = contentView.findViewById(R.id.up_stock_change_ext);

        tagImage = contentView.findViewById(R.id.up_icon_tag);
        // The tag icon is optional in the layout. When it is absent, loadTagImage returns at once
        // and no flag request is made.
        if (tagImage != null) {
            ImageRequestBuilder.loadResource(context, R.drawable.up_stock_detail_tag_icon).into(tagImage);
            tagImage.setOnClickListener(this);
        }

        // gridView and adapter must exist before buildItems runs, since that method hands its rows
        // to the adapter.
        gridView = contentView.findViewById(R.id.up_market_detail_grid_view);

        adapter = new RowAdapter();
        gridView.setAdapter(adapter);

        // Only the simple layout gets a click handler on the refresh view. Its clicks are
        // forwarded to callback2.
        if (isSimpleLayout) {
            View refreshView = contentView.findViewById(R.id.up_refresh_stock_detail);
            refreshView.setOnClickListener(this);
        }
    }

    @Override
    public void loadData(int requestId) {
        // Only request id 1 is handled; any other id does nothing.
        if (requestId == 1) {
            // Rows are built on the first call. Later calls rebuild only when pendingLoad is set.
            // Example: the category changes while paused, so refreshData sets pendingLoad; the
            // next loadData(1) rebuilds once and clears it.
            if (!loadedOnce) {
                buildItems();
            } else if (pendingLoad) {
                buildItems();
            }
            loadedOnce = true;
            pendingLoad = false;

            // The header is redrawn before the two async requests start. Their callbacks then
            // update the grid and the tag icon.
            updateViews();

            loadHandicapInfo();
            loadTagImage();
        }
    }

    @Override
    public void onPauseHook() {
        // Cancels request 0, the handicap request. A response that still arrives is dropped by the
        // isResumedState check in its callback.
        refreshQuote();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement StockDetailCallback leaves callback2 null.
        if (context instanceof StockDetailCallback) {
            this.callback2 = (StockDetailCallback) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so no refresh request reaches a host that is going away.
        this.callback2 = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Three ids are handled. The dynamic title only gets this listener from buildItems for
        // handicap categories, and the tag icon only when it is in the layout.
        int id = v.getId();
        if (id == R.id.up_refresh_stock_detail) {
            if (callback2 != null) {
                callback2.onRefreshRequested();
            }
        } else if (id == R.id.up_market_detail_dynamic_title) {
            if (pageStock != null) {
                showHandicapDialog(pageStock);
                // The page view is tracked only for category 28 stocks.
                if (isType28(pageStock.category)) {
                    TeachStatManager.trackPageView("tstcxqy12");
                }
            }
        } else if (id == R.id.up_icon_tag && parentFragment != null) {
            ExtendData tag = (ExtendData) v.getTag();
            if (tag != null) {
                ThunderExplosionDialog dialog = new ThunderExplosionDialog(v.getContext(), false);
                // The dialog lists the risk flags (fields 150 and 151).
                model2.StockData flags = new model2.StockData();
                flags.riskData = tag.riskData;
                dialog.setFlagText(flags);
                dialog.showIfAbsent(parentFragment);
            }
        }
    }

    /**
     * Requests extension data for the current stock. The tag icon is shown only when the first
     * result reports riskCount > 0.
     */
    private void loadTagImage() {
        if (tagImage == null) {
            return;
        }

        StockBase stockInfo = this.pageStock;
        if (stockInfo == null) {
            return;
        }

        // The query targets the current stock's market and code and asks for fields 150 and 151
        // only.
        QueryParams params = new QueryParams(stockInfo.market, stockInfo.code);
        params.setSingleId(7);
        params.setFieldIds(new int[]{150, 151});

        MarketApi.requestStockExt(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A result arriving while not resumed is dropped, and the icon keeps whatever
                // state it had before.
                if (!isResumedState()) {
                    return;
                }
                // A failed request, a null list and an empty list are all treated as no flags, so
                // the icon is hidden.
                List<ExtendData> dataList = dataSet.isSuccessful() ? dataSet.getStockRankExtList() : null;
                ExtendData flagData = dataList != null && !dataList.isEmpty() ? dataList.get(0) : null;
                flagData = flagData != null && flagData.riskCount > 0 ? flagData : null;

                if (flagData != null) {
                    // The price's right margin is 27dp while the icon shows and goes back to 0
                    // when it is hidden. The ExtendData is stored as the icon's tag for onClick.
                    priceView.setRightMargin(ScreenUtils.dp2px(27.0F));
                    tagImage.setTag(flagData);
                    tagImage.setVisibility(View.VISIBLE);
                } else {
                    priceView.setRightMargin(0);
                    tagImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens the dialog with the current handicapInfo, which may still be null. A later response
     * reaches the dialog through setSelection.
     */
    private void showHandicapDialog(StockData item) {
        // The reference is kept so setPageStock and the handicap response can push updates into
        // the open dialog. It is cleared on dismiss, so updates stop once the dialog closes.
        handicapDialog = new StockTabsFragment();
        handicapDialog.setDismissListener(new BaseDialogFragment.DismissListener() {
            @Override
            public void onDismiss(BaseDialogFragment dialog) {
                handicapDialog = null;
            }
        });
        handicapDialog.showWithData(getChildFragmentManager(), item, handicapInfo, "StockHandicap");
    }

    private void loadHandicapInfo() {
        // Only category 28 stocks request handicap data. For other stocks handicapInfo stays as it
        // was.
        if (this.pageStock != null && isType28(this.pageStock.category)) {
            QueryParams param = new QueryParams();
            param.addField(this.pageStock.market, this.pageStock.code);
            // The request uses id 0 on dataLoader, the id that refreshQuote cancels.
            dataLoader.requestType19(0, param, new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse response) {
                    if (!isResumedState()) {
                        return;
                    }
                    // Only the first page of a response is used; other pages are ignored.
                    if (response.isFirstPage()) {
                        SparseArray<StockQuote> stocksByCode = response.getStocksByCode();
                        // valueAt(0) takes the entry with the lowest key in the SparseArray. A
                        // null or empty map clears handicapInfo, so the handicap rows fall back to
                        // "--".
                        if (stocksByCode != null && stocksByCode.size() > 0) {
                            handicapInfo = stocksByCode.valueAt(0);
                        } else {
                            handicapInfo = null;
                        }
                        // Re-binding is enough: DetailHolder reads handicapInfo directly, so the
                        // count and ratio rows pick up the new value.
                        adapter.notifyChanged();

                        if (handicapDialog != null) {
                            handicapDialog.setSelection(handicapInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Applied to tradeStatus in updateViews. Values 3, 100, 101 and 102 make the header show a
     * status text instead of change figures.
     */
    private boolean isIndexType(int type) {
        return type == 3 || type == 100 || type == 101 || type == 102;
    }

    private boolean isType8(int type) {
        return type == 8;
    }

    private boolean isType9(int type) {
        return type == 9;
    }

    private boolean isType13(int type) {
        return type == 13;
    }

    private boolean isType14(int type) {
        return type == 14;
    }

    private boolean isType15(int type) {
        return type == 15;
    }

    private boolean isType18(int type) {
        return type == 18;
    }

    private boolean isType28(int type) {
        return type == 28;
    }

    /**
     * True for 2 or for any value QuoteStyles.isBondMarket accepts. buildItems passes the market
     * here.
     */
    private boolean isSpecialType2(int stockType) {
        return stockType == 2 || QuoteStyles.isBondMarket(stockType);
    }

    /**
     * True for 5 or for any value QuoteStyles.isEquityCategory accepts. buildItems passes the
     * category here.
     */
    private boolean isSpecialType5(int subType) {
        return subType == 5 || QuoteStyles.isEquityCategory(subType);
    }

    /**
     * Called from setPageStock when category or subType changes. While resumed it works at once;
     * otherwise it only sets pendingLoad for the next loadData(1).
     */
    private void refreshData() {
        if (isResumedState()) {
            buildItems();

            // Cancelling request 0 first keeps a handicap response for the old stock from arriving
            // after the new request is issued under the same id.
            refreshQuote();

            loadHandicapInfo();
        } else {
            pendingLoad = true;
        }
    }

    private void refreshQuote() {
        dataLoader.cancelRequest(0);
    }

    /**
     * The branches are tested in order and the first match wins, so market 8 is checked before any
     * category. Example: a market 8 stock with category 13 gets the
     * high/low/pre-settle/pre-close/open/volume rows, not the net-value rows. Every branch adds
     * six rows. In the full layout a fund category adds three more, giving nine.
     */
    private void buildItems() {
        // Without a stock the previous rows stay in the adapter unchanged.
        if (pageStock == null) {
            return;
        }

        List<Row> rowList = new ArrayList<>();
        if (isType8(this.pageStock.market)) {
            rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high_price));
            rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low_price));
            rowList.add(new Row(R.id.up_item_market_detail_pre_settle, R.string.up_stock_detail_pre_settle));
            rowList.add(new Row(R.id.up_item_market_detail_pre_close, R.string.up_stock_detail_pre_close_price));
            rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open_price));
            rowList.add(new Row(R.id.up_item_market_detail_volume, R.string.up_stock_detail_volume_lots));
        } else if (isType13(this.pageStock.category)) {
            rowList.add(new Row(R.id.up_item_market_detail_net_value, R.string.up_stock_detail_net_value));
            rowList.add(new Row(R.id.up_item_market_detail_net_amount, R.string.up_stock_detail_net_amount));
            rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open_price));
            rowList.add(new Row(R.id.up_item_market_detail_pre_settle, R.string.up_stock_detail_pre_settle));
            rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high_price));
            rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low_price));
        } else if (isType14(this.pageStock.category)) {
            rowList.add(new Row(R.id.up_item_market_detail_net_value, R.string.up_stock_detail_net_value));
            rowList.add(new Row(R.id.up_item_market_detail_net_amount, R.string.up_stock_detail_net_amount));
            rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open_price));
            rowList.add(new Row(R.id.up_item_market_detail_pre_settle, R.string.up_stock_detail_pre_settle));
            rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high_price));
            rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low_price));
        } else if (isSpecialType5(this.pageStock.category)) {
            // Domestic equities get total market value. Foreign market or foreign stock equities
            // get volume and circulation value in a different order instead.
            if (!QuoteStyles.isForeignMarket(this.pageStock.market) && !QuoteStyles.isForeignStock(this.pageStock.market, this.pageStock.category)) {
                rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high));
                rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low));
                rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open));
                rowList.add(new Row(R.id.up_item_market_detail_pre_close, R.string.up_stock_detail_pre_close));
                rowList.add(new Row(R.id.up_item_market_detail_amount, R.string.up_stock_detail_amount));
                rowList.add(new Row(R.id.up_item_market_detail_total_value, R.string.up_stock_detail_total_value));
            } else {
                rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high));
                rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open));
                rowList.add(new Row(R.id.up_item_market_detail_volume, R.string.up_stock_detail_volume));
                rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low));
                rowList.add(new Row(R.id.up_item_market_detail_circulation_value, R.string.up_stock_detail_circulation_value));
                rowList.add(new Row(R.id.up_item_market_detail_amount, R.string.up_stock_detail_amount));
            }
        } else if (isType9(this.pageStock.category)) {
            rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high));
            rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low));
            rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open));
            rowList.add(new Row(R.id.up_item_market_detail_pre_close, R.string.up_stock_detail_pre_close));
            rowList.add(new Row(R.id.up_item_market_detail_amount, R.string.up_stock_detail_amount));
            rowList.add(new Row(R.id.up_item_market_detail_circulation_value, R.string.up_stock_detail_circulation_value));
        } else if (isType15(this.pageStock.category)) {
            rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high_price));
            rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low_price));
            rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open_price));
            rowList.add(new Row(R.id.up_item_market_detail_pre_close, R.string.up_stock_detail_pre_close_price));
            rowList.add(new Row(R.id.up_item_market_detail_buy_price, R.string.up_stock_detail_buy_price));
            rowList.add(new Row(R.id.up_item_market_detail_sell_price, R.string.up_stock_detail_sell_price));
        } else if (isSpecialType2(this.pageStock.market)) {
            rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high));
            rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low));
            rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open));
            rowList.add(new Row(R.id.up_item_market_detail_pre_close, R.string.up_stock_detail_pre_close));
            rowList.add(new Row(R.id.up_item_market_detail_amount, R.string.up_stock_detail_amount));
            rowList.add(new Row(R.id.up_item_market_detail_circulation_value, R.string.up_stock_detail_circulation_value));
        } else if (isType18(this.pageStock.category)) {
            rowList.add(new Row(R.id.up_item_market_detail_buy_price, R.string.up_stock_detail_buy1));
            rowList.add(new Row(R.id.up_item_market_detail_sell_price, R.string.up_stock_detail_sell1));
            rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high));
            rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low));
            rowList.add(new Row(R.id.up_item_market_detail_volume, R.string.up_stock_detail_volume));
            rowList.add(new Row(R.id.up_item_market_detail_amount, R.string.up_stock_detail_amount));
        } else if (isType28(this.pageStock.category)) {
            rowList.add(new Row(R.id.up_item_market_detail_rise_fall, R.string.up_stock_detail_rise_fall));
            rowList.add(new Row(R.id.up_item_market_detail_rise_ratio, R.string.up_stock_detail_rise_ratio));
            rowList.add(new Row(R.id.up_item_market_detail_limit_up, R.string.up_stock_detail_limit_up));
            rowList.add(new Row(R.id.up_item_market_detail_handicap_count, R.string.up_stock_detail_handicap_count));
            rowList.add(new Row(R.id.up_item_market_detail_handicap_ratio, R.string.up_stock_detail_handicap_ratio));
            rowList.add(new Row(R.id.up_item_market_detail_consecutive_days, R.string.up_stock_detail_consecutive_days));
        } else {
            rowList.add(new Row(R.id.up_item_market_detail_high, R.string.up_stock_detail_high));
            rowList.add(new Row(R.id.up_item_market_detail_open, R.string.up_stock_detail_open));
            rowList.add(new Row(R.id.up_item_market_detail_current_volume, R.string.up_stock_detail_current_volume));
            rowList.add(new Row(R.id.up_item_market_detail_low, R.string.up_stock_detail_low));
            rowList.add(new Row(R.id.up_item_market_detail_circulation_value, R.string.up_stock_detail_circulation_value));
            rowList.add(new Row(R.id.up_item_market_detail_rise_speed, R.string.up_stock_detail_rise_speed));
        }

        // The simple layout never gets the fund rows, even for fund categories.
        if (!isSimpleLayout) {
            if (QuoteStyles.isFundCategory(this.pageStock.category)) {
                rowList.add(new Row(R.id.up_item_market_detail_volume, R.string.up_stock_detail_volume));
                rowList.add(new Row(R.id.up_item_market_detail_amount, R.string.up_stock_detail_amount));
                rowList.add(new Row(R.id.up_item_market_detail_premium_rate, R.string.up_stock_detail_premium_rate));
            }
        }

        // setItems copies the list and calls notifyChanged, so the grid re-binds at once.
        adapter.setItems(rowList);

        // The simple layout skips this block, because the dynamic title and table are looked up
        // only in the full layout.
        if (!isSimpleLayout) {
            View dynamicTitle = contentView.findViewById(R.id.up_market_detail_dynamic_title);
            View dynamicTableView = contentView.findViewById(R.id.up_market_detail_dynamic_table_view);
            if (QuoteStyles.isHandicapCategory(this.pageStock.category) || isType28(this.pageStock.category) || QuoteStyles.isHandicapSubCategory(this.pageStock.category, this.pageStock.subType)) {
                // Only handicap categories, handicap subcategories and category 28 make the title
                // open the handicap dialog and show the table.
                dynamicTitle.setOnClickListener(this);
                dynamicTableView.setVisibility(View.VISIBLE);
            } else {
                // setOnClickListener makes a view clickable even when passed null, so
                // setClickable(false) is needed to stop the title reacting to touches.
                dynamicTitle.setOnClickListener(null);
                dynamicTitle.setClickable(false);
                dynamicTableView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the header from pageStock and then re-binds the grid. Does nothing without a stock.
     */
    private void updateViews() {
        if (pageStock == null) {
            return;
        }

        Context context = getContext();
        // One colour, chosen from the sign of change, is used for the price, the change and the
        // ratio.
        int color = QuoteStyles.getColorByValue(context, this.pageStock.change);

        if (nameView != null) {
            // The alias name wins; then name; then "--" when both are empty.
            nameView.setText(TextUtils.isEmpty(this.pageStock.aliasName) ? (TextUtils.isEmpty(this.pageStock.name) ? "--" : this.pageStock.name) : this.pageStock.aliasName);
        }

        if (subtitleView != null) {
            subtitleView.setText(this.pageStock.code);
        }

        String priceValue = NumberFormatter.formatPrice(this.pageStock.nowPrice, this.pageStock.precision);
        // Unless the stock or its category is exempt, the price goes through AppUtils.maskIfLive.
        // The same test guards the change text and every grid value.
        if (!QuoteStyles.isUnmaskedStock(this.pageStock.market, this.pageStock.category) && !QuoteStyles.isUnmaskedCategory(this.pageStock.category)) {
            priceValue = AppUtils.maskIfLive(priceValue);
        }

        priceView.setText(priceValue);
        priceView.setTextColor(color);

        // For these trade statuses the change slot shows a status text in the flat colour, and the
        // ratio view is hidden.
        if (isIndexType(this.pageStock.tradeStatus)) {
            String changeValue = QuoteFormatter.getStatusText(context, this.pageStock.tradeStatus);
            if (!QuoteStyles.isUnmaskedStock(this.pageStock.market, this.pageStock.category) && !QuoteStyles.isUnmaskedCategory(this.pageStock.category)) {
                changeValue = AppUtils.maskIfLive(changeValue);
            }
            changeView.setText(changeValue);
            changeView.setTextColor(QuoteStyles.getFlatColor(context));
            extraView.setVisibility(View.GONE);
        } else {
            // The change is formatted with the stock's precision. The current price is passed too,
            // so the formatter can choose its "--" output.
            String changeValue = QuoteFormatter.formatValueOrDash(this.pageStock.change, this.pageStock.precision, this.pageStock.nowPrice);
            if (!QuoteStyles.isUnmaskedStock(this.pageStock.market, this.pageStock.category) && !QuoteStyles.isUnmaskedCategory(this.pageStock.category)) {
                changeValue = AppUtils.maskIfLive(changeValue);
            }

            changeView.setText(changeValue);
            changeView.setTextColor(color);

            extraView.setText(QuoteFormatter.formatChangeOrDash(this.pageStock.changeRatio, this.pageStock.change, this.pageStock.nowPrice));
            extraView.setTextColor(color);
            extraView.setVisibility(View.VISIBLE);
        }

        // Sizes are chosen after the texts are set, because length() reads the current text.
        // Example: "+12.345" (7 chars) plus "+123.45%" (8) gives 15, which is over 13, so both
        // drop to 12sp.
        if (changeView.length() + extraView.length() > 13) {
            changeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            extraView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            changeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            extraView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // Grid values depend on pageStock too, so they are re-bound with the header.
        adapter.notifyChanged();
    }

    /**
     * A grid cell's identity: id selects which value DetailHolder shows and textRes is its label.
     */
    private static class Row {

        Row(int id, int textRes) {
            this.id = id;
            this.textRes = textRes;
        }

        public int id;

        public int textRes;
    }

    /**
     * This is a non-static inner class, so bind reads the fragment's current pageStock and
     * handicapInfo each time. notifyChanged is therefore enough to show new data without
     * rebuilding the rows.
     */
    private class DetailHolder extends AdapterViewGroup.ViewHolder {
        private TextView labelView;
        private UPAutoSizeTextView valueView;

        DetailHolder(View v) {
            super(v);
            labelView = v.findViewById(R.id.up_market_detail_table_label_view);
            valueView = v.findViewById(R.id.up_market_detail_table_value_view);
        }

        /**
         * A null row gets the label "-" and the value "--" in the flat colour. The else branch at
         * the end handles the missing-stock case the same way.
         */
        void bind(Row row) {
            Context context = itemView.getContext();

            int id = row != null ? row.id : 0;
            // The premium-rate label goes through AppUtils.setSuperscriptText with 2 and 5 instead
            // of plain setText.
            if (row != null && id == R.id.up_item_market_detail_premium_rate) {
                AppUtils.setSuperscriptText(labelView, context.getString(row.textRes), 2, 5);
            } else {
                int textRes = row != null ? row.textRes : 0;
                labelView.setText(textRes != 0 ? context.getString(textRes) : "-");
            }

            // "--" stays the value for an id with no branch and for rows whose data is missing.
            String value = "--";
            if (row != null && StockDetailFragment.this.pageStock != null) {
                // The reference price is preClose, or preSettlementPrice for market 8 or category
                // 13. High, low and open are coloured against it, and the pre-settle row shows it.
                double price = StockDetailFragment.this.pageStock.preClose;
                if (StockDetailFragment.this.pageStock.market == 8 || StockDetailFragment.this.pageStock.category == 13) {
                    price = StockDetailFragment.this.pageStock.preSettlementPrice;
                }
                int color = QuoteStyles.getFlatColor(context);

                if (id == R.id.up_item_market_detail_high) {
                    value = NumberFormatter.formatPrice(StockDetailFragment.this.pageStock.highPrice, StockDetailFragment.this.pageStock.precision);
                    color = QuoteStyles.getColorByChange(context, StockDetailFragment.this.pageStock.highPrice, price);
                } else if (id == R.id.up_item_market_detail_low) {
                    value = NumberFormatter.formatPrice(StockDetailFragment.this.pageStock.lowPrice, StockDetailFragment.this.pageStock.precision);
                    color = QuoteStyles.getColorByChange(context, StockDetailFragment.this.pageStock.lowPrice, price);
                } else if (id == R.id.up_item_market_detail_pre_settle) {
                    value = NumberFormatter.formatPrice(price, StockDetailFragment.this.pageStock.precision);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_pre_close) {
                    value = NumberFormatter.formatPrice(StockDetailFragment.this.pageStock.preClose, StockDetailFragment.this.pageStock.precision);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_open) {
                    value = NumberFormatter.formatPrice(StockDetailFragment.this.pageStock.openPrice, StockDetailFragment.this.pageStock.precision);
                    color = QuoteStyles.getColorByChange(context, StockDetailFragment.this.pageStock.openPrice, price);
                } else if (id == R.id.up_item_market_detail_volume) {
                    value = NumberFormatter.formatVolume(StockDetailFragment.this.pageStock.volume);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_net_value) {
                    // Net value is shown only when stats exist and netShares is nonzero; otherwise
                    // the value stays "--".
                    if (StockDetailFragment.this.pageStock.stats != null && StockDetailFragment.this.pageStock.stats.netShares != 0L) {
                        value = NumberFormatter.formatValue(StockDetailFragment.this.pageStock.stats.netValue);
                    }
                    color = QuoteStyles.getColorByValue(context, StockDetailFragment.this.pageStock.stats != null ? StockDetailFragment.this.pageStock.stats.netValue : 0.0);
                } else if (id == R.id.up_item_market_detail_net_amount) {
                    if (StockDetailFragment.this.pageStock.stats != null && StockDetailFragment.this.pageStock.stats.netShares != 0L) {
                        // The net amount is netShares × netValue. For example, 1,000 shares at
                        // 1.25 give 1,250 before formatVolume.
                        value = NumberFormatter.formatVolume(StockDetailFragment.this.pageStock.stats.netShares * StockDetailFragment.this.pageStock.stats.netValue);
                    }
                    color = QuoteStyles.getColorByValue(context, StockDetailFragment.this.pageStock.stats != null ? StockDetailFragment.this.pageStock.stats.netValue : 0.0);
                } else if (id == R.id.up_item_market_detail_flat_count) {
                    value = String.valueOf(StockDetailFragment.this.pageStock.equalNum);
                    color = QuoteStyles.getFlatColor(context);
                } else if (id == R.id.up_item_market_detail_rise_count) {
                    value = String.valueOf(StockDetailFragment.this.pageStock.upNum);
                    color = QuoteStyles.getUpColor(context);
                } else if (id == R.id.up_item_market_detail_fall_count) {
                    value = String.valueOf(StockDetailFragment.this.pageStock.downNum);
                    color = QuoteStyles.getDownColor(context);
                } else if (id == R.id.up_item_market_detail_amount) {
                    value = NumberFormatter.formatVolume(StockDetailFragment.this.pageStock.amount);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_total_value) {
                    value = NumberFormatter.formatValue(StockDetailFragment.this.pageStock.totalMarketValue);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_circulation_value) {
                    value = NumberFormatter.formatValue(StockDetailFragment.this.pageStock.circulationMarketValue);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_buy_price) {
                    // Uses the first buy level, or 0.0 when stats or the array is missing or
                    // empty. It is coloured against preClose, not the reference price.
                    double p = 0.0;
                    if (StockDetailFragment.this.pageStock.stats != null && StockDetailFragment.this.pageStock.stats.buyPrices != null && StockDetailFragment.this.pageStock.stats.buyPrices.length > 0) {
                        p = StockDetailFragment.this.pageStock.stats.buyPrices[0];
                    }
                    value = NumberFormatter.formatDecimal(p, StockDetailFragment.this.pageStock.precision);
                    color = QuoteStyles.getColorByChange(context, p, StockDetailFragment.this.pageStock.preClose);
                } else if (id == R.id.up_item_market_detail_sell_price) {
                    double p = 0.0;
                    if (StockDetailFragment.this.pageStock.stats != null && StockDetailFragment.this.pageStock.stats.sellPrices != null && StockDetailFragment.this.pageStock.stats.sellPrices.length > 0) {
                        p = StockDetailFragment.this.pageStock.stats.sellPrices[0];
                    }
                    value = NumberFormatter.formatDecimal(p, StockDetailFragment.this.pageStock.precision);
                    color = QuoteStyles.getColorByChange(context, p, StockDetailFragment.this.pageStock.preClose);
                } else if (id == R.id.up_item_market_detail_rise_ratio) {
                    // The share of rising members among all counted ones. Example: 30 up, 10 flat,
                    // 60 down gives 30/100 = 0.3. A total of 0 leaves "--" in the flat colour and
                    // avoids dividing by zero.
                    int count = StockDetailFragment.this.pageStock.upNum + StockDetailFragment.this.pageStock.equalNum + StockDetailFragment.this.pageStock.downNum;
                    if (count > 0) {
                        value = AppUtils.formatPercentAuto(StockDetailFragment.this.pageStock.upNum * 1.0f / count);
                        color = themeColors.getPrimaryTextColorValue(context);
                    }
                } else if (id == R.id.up_item_market_detail_current_volume) {
                    value = NumberFormatter.formatVolume(StockDetailFragment.this.pageStock.nowVolume);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_rise_speed) {
                    value = NumberFormatter.formatPercent(StockDetailFragment.this.pageStock.upSpeed, StockDetailFragment.this.pageStock.precision);
                    color = QuoteStyles.getColorByValue(context, StockDetailFragment.this.pageStock.upSpeed);
                } else if (id == R.id.up_item_market_detail_premium_rate) {
                    value = NumberFormatter.formatDecimal(StockDetailFragment.this.pageStock.premiumRatio, 2);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_rise_fall) {
                    // up_stock_detail_vol_divide joins two counts, here upNum and downNum.
                    value = context.getString(R.string.up_stock_detail_vol_divide, StockDetailFragment.this.pageStock.upNum, StockDetailFragment.this.pageStock.downNum);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_limit_up) {
                    // The second count is the full total of up, flat and down members, the same
                    // sum as the rise-ratio row.
                    value = context.getString(R.string.up_stock_detail_vol_divide, StockDetailFragment.this.pageStock.limitUpNum, StockDetailFragment.this.pageStock.upNum + StockDetailFragment.this.pageStock.equalNum + StockDetailFragment.this.pageStock.downNum);
                    color = themeColors.getPrimaryTextColorValue(context);
                } else if (id == R.id.up_item_market_detail_handicap_count) {
                    // Stays "--" until a handicap response supplies handicapInfo.
                    if (handicapInfo != null) {
                        value = context.getString(R.string.up_stock_detail_vol_divide, handicapInfo.matchCount, handicapInfo.totalCount);
                        color = themeColors.getPrimaryTextColorValue(context);
                    }
                } else if (id == R.id.up_item_market_detail_handicap_ratio) {
                    // totalCount > 0 guards the division. Example: 12 of 48 matched gives 0.25.
                    if (handicapInfo != null && handicapInfo.totalCount > 0) {
                        value = AppUtils.formatPercentAuto(handicapInfo.matchCount * 1.0f / handicapInfo.totalCount);
                        color = themeColors.getPrimaryTextColorValue(context);
                    }
                } else if (id == R.id.up_item_market_detail_consecutive_days) {
                    // upDays is formatted through up_stock_detail_pe_dyn_value and always uses the
                    // up colour.
                    value = context.getString(R.string.up_stock_detail_pe_dyn_value, StockDetailFragment.this.pageStock.upDays);
                    color = QuoteStyles.getUpColor(context);
                }

                // Masking runs after the value is chosen, so the "--" fallback also goes through
                // maskIfLive.
                if (!QuoteStyles.isUnmaskedStock(StockDetailFragment.this.pageStock.market, StockDetailFragment.this.pageStock.category) && !QuoteStyles.isUnmaskedCategory(StockDetailFragment.this.pageStock.category)) {
                    value = AppUtils.maskIfLive(value);
                }

                valueView.setText(value);
                valueView.setTextColor(color);
            } else {
                valueView.setText(value);
                valueView.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }
    }

    /**
     * Holds its own list, which setItems replaces. bindViewHolder hands each position's Row to
     * DetailHolder.
     */
    private class RowAdapter extends AdapterViewGroup.Adapter {
        private List<Row> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // The item view is inflated without attaching it, leaving it to the adapter view to
            // add.
            return new DetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.up_stock_detail_sub_land_item, parent, false));
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            DetailHolder detailHolder = (DetailHolder) holder;
            // Positions index items directly; getItemCount keeps them within items.size().
            detailHolder.bind(items.get(position));
        }

        /**
         * Copies the given rows into the adapter's own list. Null leaves the grid empty, and
         * notifyChanged re-binds in both cases.
         */
        void setItems(List<Row> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }
}
