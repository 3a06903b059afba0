/*
 * Shows a theme tree for one stock or theme in a bottom dialog, with a date, a sort type and a
 * column count that decide which extra values are loaded for the visible nodes. loadData first
 * fetches the tree through MarketApi.requestTcTree; once the tree view has nodes, loadTreeData
 * asks loader, under request id 0, for per-node values and hands them to the tree view. Changing
 * the date, sort type or column count, or changing nodes in the tree, cancels request 0 and
 * reloads those values. Selecting a leaf loads its related topics, and the header buttons share a
 * screenshot of the tree or open the full atlas page. showAtlas must set theme before the dialog
 * is shown, and initView must run before loadData or onPauseHook, since both use loader and the
 * view fields.
 */
package app.market.theme;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.velrodor.base.ui.widget.UPScrollView;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.market.view.MarketThemeTreeView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.ScreenshotShare;
import app.fields.MarketIntents;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.PeriodSpinner;
import app.market.ui2.PeriodSpinnerAdapter;
import app.market.ui2.SingleDaySpinner;
import app.market.ui2.SingleOptionSpinner;
import app.market.ui2.ValueListener;
import app.market.ui2.ValueSelectedListener;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.tradedate.TradeDateManager;
import app.ui3.BottomDialogFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.ThemeDetailDialog;
import model2.TreeModel;
import model2.StockBase;
import share.ShareManager;
import theme2.ThemeResult;
import theme2.ThemeApi;
import theme2.ThemeSource;
import theme2.ThemeStock;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ThemeAtlasDialog extends BottomDialogFragment implements View.OnClickListener {
    private TextView dateView;
    private UPSpinnerView sortSpinner;
    private UPSpinnerView marketSpinner;
    private UPScrollView scrollView;
    private MarketThemeTreeView treeView;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * Only requests made through this requester with id 0 are cancelled by cancelRequests; the
     * tree and topic requests go through other APIs and instead check isResumedState in their
     * callbacks.
     */
    private MarketRequester loader;

    private StockData theme;
    /**
     * A date of 0 means no date was given; initView then resolves it to a trade day.
     */
    private int date = 0;
    private int sortType = 0;
    /**
     * Starts at 4; showAtlas overrides it unless it is passed 79.
     */
    private int columnCount = 4;

    /**
     * Holds the root of the last loaded tree; once it is set, loadData refreshes only the per-node
     * values and does not fetch the tree again.
     */
    private TreeModel.TreeNode treeData;

    /**
     * Reports the sort type chosen in marketSpinner.
     */
    private ValueSelectedListener sortTypeListener = new ValueSelectedListener() {
        @Override
        public void onSelected(int value) {
            setSortType(value);
        }
    };
    /**
     * Reports the column count chosen in sortSpinner; the listener names and spinner names are
     * crossed, so go by which listener each adapter gets.
     */
    private ValueListener columnListener = new ValueListener() {
        @Override
        public void onSelected(int value) {
            setColumnCount(value);
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.themeAtlasDialog;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();

        view.findViewById(IdRes.themeAtlasClose).setOnClickListener(this);
        view.findViewById(IdRes.themeAtlasOutside).setOnClickListener(this);
        view.findViewById(IdRes.themeAtlasShare).setOnClickListener(this);
        view.findViewById(IdRes.themeAtlasOpen).setOnClickListener(this);

        loader = new MarketRequester(context, 10000);

        dateView = (TextView) view.findViewById(IdRes.themeAtlasDate);
        dateView.setOnClickListener(this);

        // The date is resolved here and not in showAtlas, so showAtlasForTheme can pass 0 and
        // still get a trade day.
        if (date == 0) {
            date = MarketApi.getTradeDayOrSelf(AppUtils.currentDateKey(), 0);
        }

        updateDateText();

        sortSpinner = (UPSpinnerView) view.findViewById(IdRes.themeAtlasSortSpinner);
        sortSpinner.setAlign(2);
        PeriodSpinnerAdapter adapter = new PeriodSpinnerAdapter(context, columnListener);
        // sortSpinner selects the column count, not the sort type, and starts on the current
        // columnCount.
        sortSpinner.setSelectedValue(adapter, columnCount);

        marketSpinner = (UPSpinnerView) view.findViewById(IdRes.themeAtlasMarketSpinner);
        marketSpinner.setAlign(2);
        // The sort choices depend on the date: PeriodSpinner when the date is the current trade
        // date, SingleDaySpinner otherwise. setDate makes the same choice when the date changes.
        if (date == TradeDateManager.getTradeDate(context)) {
            marketSpinner.setAdapter(new PeriodSpinner(context, sortTypeListener));
        } else {
            marketSpinner.setAdapter(new SingleDaySpinner(context, sortTypeListener));
        }

        scrollView = (UPScrollView) view.findViewById(IdRes.themeAtlasScroll);

        TextView tipsView = (TextView) view.findViewById(IdRes.themeAtlasTips);
        tipsView.setVisibility(SecretConfig.liveMode ? View.GONE : View.VISIBLE);

        treeView = (MarketThemeTreeView) view.findViewById(IdRes.themeAtlasTree);
        treeView.setColumn(columnCount);
        emptyView = (UPEmptyView) view.findViewById(IdRes.themeAtlasEmpty);
        loadingView = view.findViewById(IdRes.themeAtlasLoading);

        treeView.setItemListener(new MarketThemeTreeView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TreeModel.TreeNode item) {
                if (item != null) {
                    Context ctx = getContext();
                    // Theme nodes open through the app's URL scheme; other nodes open as stocks by
                    // market and code.
                    if (item.isTheme) {
                        SchemeUrlHandler.openUrl(ctx, AppRouter.buildAppUrl(item.code));
                    } else {
                        AppRouter.openStock(ctx, item.market, item.code);
                    }
                }
            }
        });
        treeView.setExpandListener(new MarketThemeTreeView.OnExpandListener() {
            @Override
            public void onStockClick(View view, ThemeStock stock) {
                if (stock != null) {
                    AppRouter.openStock(getContext(), stock.market, stock.code);
                }
            }

            @Override
            public void onStockSelect(View view, ThemeStock stock) {
                // A stock with no description has no reason to show, so selecting it does nothing.
                if (stock != null && !TextUtils.isEmpty(stock.description)) {
                    showDetailDialog(stock, getContext());
                }
            }

            @Override
            public void onLeafSelected(TreeModel.TreeNode node) {
                if (node != null) {
                    loadRelatedTopics(node);
                }
            }
        });
        treeView.setNodeChangeListener(new MarketThemeTreeView.OnNodeChangeListener() {
            @Override
            public void onNodeChanged() {
                // A change to the tree's nodes changes the list loadTreeData sends, so the pending
                // request is dropped and the values are requested again for the new list.
                if (isResumedState()) {
                    cancelRequests();
                    loadTreeData();
                }
            }
        });
        treeView.setNeedScrollListener(new MarketThemeTreeView.OnNeedScrollListener() {
            @Override
            public void onNeedScroll(final View view) {
                if (isResumedState() && view != null) {
                    // The scroll is posted so it runs after the tree has laid out the new child;
                    // the resumed check is repeated because the fragment may pause before the post
                    // runs.
                    treeView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumedState()) {
                                scrollView.scrollToChild(view, true);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadData() {
        // On first load the tree is fetched, and its callback then loads the per-node values;
        // after a pause with the tree kept, only the values are reloaded.
        if (treeData == null) {
            loadThemeTree();
        } else {
            loadTreeData();
        }
        TeachStatManager.trackEnd("tcpu");
    }

    @Override
    public void onPauseHook() {
        // Only request 0 is cancelled; the other callbacks return early when the fragment is not
        // resumed.
        cancelRequests();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.themeAtlasClose || id == IdRes.themeAtlasOutside) {
            dismiss();
        } else if (id == IdRes.themeAtlasShare) {
            // The dialog dismisses after a share or open tap even when there is no theme and
            // nothing was started.
            if (theme != null) {
                shareAtlas(v.getContext(), theme);
            }
            dismiss();
        } else if (id == IdRes.themeAtlasOpen) {
            if (theme != null) {
                Context ctx = v.getContext();
                StockBase stock = theme;
                // The current date and column count are passed on, so the full page opens with the
                // same choices.
                MarketIntents.startThemeAtlas(ctx, stock.market, stock.code, stock.name, date, columnCount);
            }
            dismiss();
        } else if (id == IdRes.themeAtlasDate) {
            showDatePicker(v.getContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restored when showAtlas has not already set theme; date, sort type and column count
        // are not saved, so after re-creation they start from their defaults.
        if (theme == null && savedInstanceState != null) {
            theme = savedInstanceState.getParcelable("data");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (theme != null) {
            outState.putParcelable("data", theme);
        }
        super.onSaveInstanceState(outState);
    }

    private void loadThemeTree() {
        // The theme is captured in a final local so the callback fills the tree with the same
        // theme the request was made for.
        final StockData stockData = theme;
        if (stockData == null) {
            return;
        }
        QueryParams params = new QueryParams(stockData.market, stockData.code);
        MarketApi.requestTcTree(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Results that arrive after a pause are dropped, since the views may no longer be
                // usable.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    treeData = dataSet.getRootNode();
                    // The tree view gets the result even when the root is null; only the
                    // visibility switch depends on whether a root came back.
                    treeView.setTreeData(stockData, treeData);
                    // The scroll to the focused node is posted so it runs after the new tree is
                    // laid out.
                    treeView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumedState()) {
                                View focusView = treeView.getFocusView();
                                if (focusView != null) {
                                    scrollView.scrollToChild(focusView, true);
                                }
                            }
                        }
                    });
                    if (treeData != null) {
                        showTree();
                        loadTreeData();
                    } else {
                        showEmpty();
                    }
                } else {
                    // A failure only shows the network error when no tree is loaded yet, so a
                    // failed reload keeps a tree already on screen.
                    if (treeData == null) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Sends nothing when the tree view has no nodes; each visible node is added as a field by
     * market and code. With sortType 0 and columnCount 4, the request carries the date as its
     * limit and field ids {4}; with sortType 3, it has no date limit and field ids {3}.
     */
    private void loadTreeData() {
        List<TreeModel.TreeNode> dataList = treeView.getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            QueryParams params = new QueryParams();
            params.setSingleId(5);
            if (sortType == 0) {
                params.setLimit(date);
            }
            params.setLabel("9999900000");
            for (TreeModel.TreeNode item : dataList) {
                params.addField(item.market, item.code);
            }
            if (sortType == 0) {
                params.setFieldIds(new int[]{columnCount});
            } else {
                params.setFieldIds(new int[]{sortType});
            }
            // Request id 0 is the one cancelRequests cancels, so a newer load drops the older one
            // before it is sent.
            loader.requestStockExt(0, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (dataSet.isSuccess()) {
                        treeView.setExtData(dataSet.getStockRankExtList());
                    }
                }
            });
        }
    }

    private void loadRelatedTopics(final TreeModel.TreeNode node) {
        ThemeApi.getStockThemes(getContext(), node.market, node.code, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<ThemeStock> topics = new ArrayList<>();
                    ThemeStock hotTheme = result.getHotTheme();
                    if (hotTheme != null) {
                        topics.add(hotTheme);
                    }
                    ThemeStock limitTheme = result.getLimitTheme();
                    if (limitTheme != null) {
                        // The limit theme is skipped when it has the same market and code as the
                        // hot theme, so the same topic is not listed twice; the hot theme always
                        // comes first.
                        if (hotTheme == null || hotTheme.market != limitTheme.market || !TextUtils.equals(hotTheme.code, limitTheme.code)) {
                            topics.add(limitTheme);
                        }
                    }

                    // An empty topic list is still handed to the tree view when the request
                    // succeeds.
                    treeView.setSubStocks(node, topics);
                }
            }
        });
    }

    private void cancelRequests() {
        loader.cancel(0);
    }

    private void showTree() {
        treeView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        treeView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        treeView.setVisibility(View.GONE);
        // The retry cancels any pending value request, shows the loading view and fetches the
        // whole tree again.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkUnavailable), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRequests();
                showLoading();
                loadThemeTree();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        treeView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showDatePicker(Context context) {
        long time;
        // With no date yet, the picker opens on the current time; otherwise it opens on the stored
        // yyyyMMdd value.
        if (date == 0) {
            time = System.currentTimeMillis();
        } else {
            time = AppUtils.yyyyMMddToMillis(date);
        }
        DatePickerHelper helper = new DatePickerHelper(context, time);
        helper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker view, Calendar calendar) {
                int newDate = AppUtils.timeMillisToDateKey(calendar.getTimeInMillis());

                // The picked day goes through the same getTradeDayOrSelf step as the initial default,
                // so setDate compares like with like.
                newDate = MarketApi.getTradeDayOrSelf(newDate, 0);

                setDate(newDate);
            }
        });
        // The picker cannot go past the current time, so no future day can be chosen.
        helper.setMaxDate(System.currentTimeMillis());
        helper.show();
    }

    private void shareAtlas(final Context ctx, StockData stockData) {
        // The same timestamp goes into both the page path and the share data, so the two agree.
        long time = System.currentTimeMillis();
        ShareManager.ShareListener listener = new ShareManager.ShareListener() {
            @Override
            public void onStart(int platform) {

            }

            @Override
            public void onComplete(int platform) {
                if (!isResumedState()) {
                    return;
                }
                ToastUtil.makeText(ctx, StringRes.shareSuccess, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int platform) {
                if (!isResumedState()) {
                    return;
                }
                // A share error shows a missing-app message when the share app is not installed,
                // and a general failure message otherwise.
                if (!ShareManager.isAppInstalled(ctx)) {
                    ToastUtil.makeText(ctx, StringRes.shareAppMissing, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(ctx, StringRes.shareFailed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The tree view is passed as the view to capture for the shared screenshot, and the title
        // is the stock name plus a fixed suffix.
        ShareManager.share(ctx, 1, ScreenshotShare.createShareData(ctx, stockData.name + "的题材图谱",
                AppRouter.buildThemeSwdtPath(ctx, stockData.name, stockData.market, stockData.code, time),
                time, treeView), listener);
    }

    private void showDetailDialog(final ThemeStock stock, final Context ctx) {
        MessageDialog messageDialog = new MessageDialog(ctx);
        // With no stock name, a fixed title resource is used instead of the formatted one.
        if (TextUtils.isEmpty(stock.name)) {
            messageDialog.setTitleRes(StringRes.themeReasonTitle);
        } else {
            messageDialog.setTitle(ctx.getString(StringRes.themeReasonTitleFormat, stock.name));
        }
        messageDialog.setMessage(stock.description);
        messageDialog.setNegativeTextRes(StringRes.dialogClose);
        // The detail button is added only when zyldUrl is non-empty and permission 24 is held.
        // Otherwise the dialog has just the close button.
        if (!TextUtils.isEmpty(stock.zyldUrl)) {
            if (AppPackages.isAllInstalled(ctx, 24)) {
                messageDialog.setPositiveText(StringRes.themeDetailEntry);
                messageDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeDetailDialog.ThemeInfo2 info = new ThemeDetailDialog.ThemeInfo2(stock.name, stock.market, stock.code, -1);
                        ThemeDetailDialog.newInstance(info, getChildFragmentManager(), "tctp-tsyb");
                    }
                });
            }
        }
        // The dialog is shown through the child fragment manager, the same manager the detail
        // dialog uses.
        messageDialog.showOnce(getChildFragmentManager());
    }

    /**
     * Changing the sort type also swaps the column adapter in sortSpinner: PeriodSpinnerAdapter
     * for sort 0, SingleOptionSpinner otherwise, both reporting to columnListener. Values are
     * reloaded only while resumed; otherwise loadData picks up the new sort on resume.
     */
    private void setSortType(int newSort) {
        if (sortType != newSort) {
            sortType = newSort;
            Context ctx = getContext();
            if (newSort == 0) {
                PeriodSpinnerAdapter adapter = new PeriodSpinnerAdapter(ctx, columnListener);
                sortSpinner.setAdapter(adapter);
            } else {
                SingleOptionSpinner adapter = new SingleOptionSpinner(ctx, columnListener);
                sortSpinner.setAdapter(adapter);

            }
            treeView.setPrefix(newSort);
            if (isResumedState()) {
                cancelRequests();
                loadTreeData();
            }
        }
    }

    /**
     * The new count reaches the tree view and the request only while the fragment is resumed.
     */
    private void setColumnCount(int newCount) {
        if (columnCount != newCount) {
            columnCount = newCount;
            if (isResumedState()) {
                treeView.setColumn(columnCount);
                cancelRequests();
                loadTreeData();
            }
        }
    }

    /**
     * Repeats initView's choice of sort adapter for the new date, then redraws the date text and
     * reloads values while resumed; picking the same date does nothing.
     */
    private void setDate(int newDate) {
        if (date != newDate) {
            date = newDate;
            Context ctx = getContext();
            if (newDate == TradeDateManager.getTradeDate(ctx)) {
                PeriodSpinner adapter = new PeriodSpinner(ctx, sortTypeListener);
                marketSpinner.setAdapter(adapter);
            } else {
                SingleDaySpinner adapter = new SingleDaySpinner(ctx, sortTypeListener);
                marketSpinner.setAdapter(adapter);
            }

            updateDateText();

            if (isResumedState()) {
                cancelRequests();
                loadTreeData();
            }
        }
    }

    private void updateDateText() {
        long time = AppUtils.yyyyMMddToMillis(date);

        // A time of 0 shows "--" instead of a formatted day.
        if (time != 0) {
            Date trade = new Date(time);
            String text = AppUtils.slashDateFormat.format(trade) + " " + AppUtils.weekdayFormat.format(trade);
            dateView.setText(text);

        } else {
            dateView.setText("--");
        }
    }

    /**
     * No dialog is created when theme is null. The fields are set before show, so initView and
     * loadData see them; a count of 79 keeps the default column count.
     */
    public static void showAtlas(FragmentManager fm, int date, int count, StockData theme) {
        if (theme != null) {
            ThemeAtlasDialog dialog = new ThemeAtlasDialog();
            dialog.theme = theme;
            dialog.date = date;
            if (count != 79) {
                dialog.columnCount = count;
            }
            dialog.show(fm, "theme_atlas_dialog");
        }
    }

    public static void showAtlasForTheme(FragmentManager fm, StockData theme) {
        if (theme != null) {
            // Date 0 makes initView resolve the current trade day, and the column count is set to
            // 4.
            showAtlas(fm, 0, 4, theme);
        }
    }
}
