/*
 * Shows a stock page's related-information tab: topic highlights, business (theme) highlights,
 * notices and research reports, each in its own list with a header and a share button. Loading
 * runs as a chain where each callback starts the next step. loadData requests stock topic info,
 * and onDataLoaded builds the topic rows and calls queryStockStatus. Its theme callback fills the
 * theme list and calls reloadStatus, which fills notices and reports and then decides which
 * sections, header counts and share buttons show. Each callback stops the chain when the fragment
 * is no longer resumed, and onPauseHook cancels the first request. Four SectionAdapter instances
 * share one class and pick their data and row holder by a type number (1 notices, 2 reports, 3
 * topics, 4 themes), while hasPermission and matching checks in the row holders gate each section.
 */
package market.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.common.showhow.UPShowHowAnchorView;
import com.velrodor.common.showhow.UPShowHowView;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPFoldTextView;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.market.activity.MarketFakeShareActivity;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.common.RegexUtils;
import app.compat.ResourceUtils;
import app.geometry.ShareParams;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.optional.OptionalManager;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.AnchorViewFragment;
import app.ui3.BaseDialogFragment;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SensitiveTextMasker;
import app.ui3.SupportChecker;
import app.ui3.ThemeDetailDialog;
import app.user.ResultCallback2;
import user.UserManager;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import model2.ShareData;
import model2.StockBase;
import model2.StockDetail;
import model2.StockDetail.Quantum;
import model2.StockDetail.Tempore;
import model2.StockDetail.Topic;
import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class RelatedInfoFragment extends AnchorViewFragment implements View.OnClickListener {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, that is 30 minutes, handed to the MarketRequester built in
     * initView.
     */
    private static final int CACHE_EXPIRED = 30 * 60 * 1000; // 缓存时间

    /**
     * Request id used both to start the info request in loadData and to cancel it in
     * cancelRequest, so the two calls must keep the same value.
     */
    private static final int REQUEST_INFO = 0;

    /**
     * Notices and reports from the latest successful reloadStatus. They are kept between loads and
     * read by shareContent, so a failed reload leaves the earlier data in place for sharing.
     */
    private ShareData mShareInfo;
    /**
     * Type 2 adapter holding research reports, shown in mSubThemeFoci.
     */
    private SectionAdapter callbackReportAdapter;
    /**
     * Color for the count digits in the section headers, read once in initView.
     */
    private int mHighlightColor;
    /**
     * Header and list of the type 4 theme section; reloadStatus hides or shows both together.
     */
    private TextView mTopicInvestProxying;
    private UPAdapterListView callbackInvestProxying;
    /**
     * Topic section header, whose text carries the topic count, and its companion label. Both are
     * hidden together with callbackStudyLed when there are no topic rows.
     */
    private TextView mDescribeTopicLabel;
    private TextView mDescribeDepositaryLabel;
    private UPAdapterListView callbackStudyLed;
    /**
     * Header and list of the notice section.
     */
    private TextView mTopicLayoutGone;
    private UPAdapterListView mServiceLabelCorp;
    /**
     * Header and list of the report section.
     */
    private TextView callbackDemographic;
    private UPAdapterListView mSubThemeFoci;
    /**
     * Four share buttons that all call shareContent: this one for topics, then notices, reports
     * and themes. updateTipVisibility keeps at most one of them visible.
     */
    private TextView mTradeExchangeFoci;
    private TextView mExchangeFoci;
    private TextView callbackMax;
    private TextView mIndexFoci;
    /**
     * Empty/error view. Together with mLoadingView and mContentView7 it forms a three-way screen
     * state, and each show* method sets all three views.
     */
    private UPEmptyView callbackBiz;
    private View mLoadingView, mContentView7;

    @Override
    public int getLayoutId() {
        return LayoutRes.H7;
    }

    /**
     * Binds all views and builds the four adapters and the requester. It must run before loadData,
     * since the data chain uses mQuoteInvestFunction and every adapter field.
     */
    @Override
    public void initView(View contentView) {
        Context context = getContext();

        mContentView7 = contentView.findViewById(IdRes.bv);
        callbackBiz = contentView.findViewById(IdRes.cv);
        mLoadingView = contentView.findViewById(IdRes.lv);

        mTopicInvestProxying = contentView.findViewById(IdRes.tv);
        callbackInvestProxying = contentView.findViewById(IdRes.rv);

        mDescribeTopicLabel = contentView.findViewById(IdRes.jv);
        mDescribeDepositaryLabel = contentView.findViewById(IdRes.hv);
        callbackStudyLed = contentView.findViewById(IdRes.gv);

        mTopicLayoutGone = contentView.findViewById(IdRes.fv);
        mServiceLabelCorp = contentView.findViewById(IdRes.dv);

        callbackDemographic = contentView.findViewById(IdRes.qv);
        mSubThemeFoci = contentView.findViewById(IdRes.ov);

        mTradeExchangeFoci = contentView.findViewById(IdRes.iv);
        mExchangeFoci = contentView.findViewById(IdRes.ev);
        callbackMax = contentView.findViewById(IdRes.pv);
        mIndexFoci = contentView.findViewById(IdRes.sv);

        // All four share buttons go to this fragment's onClick, which dispatches by view id.
        mTradeExchangeFoci.setOnClickListener(this);
        mExchangeFoci.setOnClickListener(this);
        callbackMax.setOnClickListener(this);
        mIndexFoci.setOnClickListener(this);

        // Each adapter is stored in its field as it is attached. The number picks its data list
        // and row layout: 3 for topics, 1 for notices, 2 for reports and 4 for themes.
        callbackStudyLed.setAdapter(callbackInvestedPa = new SectionAdapter(3));
        mServiceLabelCorp.setAdapter(mStudyLedPa = new SectionAdapter(1));
        mSubThemeFoci.setAdapter(callbackReportAdapter = new SectionAdapter(2));
        callbackInvestProxying.setAdapter(mThemeRelatedPa = new SectionAdapter(4));

        mHighlightColor = ResourceUtils.getColor(context, ResourceIds.b);

        // loadData and cancelRequest use this requester with REQUEST_INFO; CACHE_EXPIRED is its
        // second argument.
        mQuoteInvestFunction = new MarketRequester(context, CACHE_EXPIRED);

        // Registering the share view as a lifecycle observer lets it receive the fragment's
        // lifecycle events without further calls here.
        UPNoPrivilegeShareView sv = contentView.findViewById(IdRes.j0);
        getLifecycle().addObserver(sv);
    }

    /**
     * Page 1 always reloads and page 2 reloads only while resumed. Any other page number does
     * nothing.
     */
    @Override
    public void loadData(int page) {
        if (page == 1) {
            loadData();
        } else if (page == 2) {
            if (isResumedState()) {
                loadData();
            }
        }
    }

    /**
     * Only the first request of the chain is cancelled here. The later ThemeApi and MarketApi
     * callbacks instead return early when the fragment is not resumed.
     */
    @Override
    public void onPauseHook() {
        cancelRequest();
    }

    /**
     * Reloads on every visibility change, first or not, but only while resumed.
     */
    @Override
    public void onUserVisible(boolean isFirstVisible) {
        if (isResumedState()) {
            loadData();
        }
    }

    /**
     * All four buttons build the same share. The iv and pv buttons also log a page-view event,
     * while ev and sv do not.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.iv) {
            shareContent();
            TeachStatManager.trackPageView("ggxqy086");
        } else if (v.getId() == IdRes.ev) {
            shareContent();
        } else if (v.getId() == IdRes.pv) {
            shareContent();
            TeachStatManager.trackPageView("ggxqy087");
        } else if (v.getId() == IdRes.sv) {
            shareContent();
        }
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.bi);
    }

    // region Internal
    private void onDataLoaded(MarketDataSet dataSet) {
        // First callback of the load chain. It returns without touching the UI when the fragment
        // is not resumed, which also ends the chain. Otherwise it always ends in queryStockStatus,
        // even when the request failed.
        if (!isResumedState()) {
            return;
        }

        // On failure the topic adapter keeps its previous rows, because setBusinessData is only
        // called on success.
        if (dataSet.isSuccessful()) {
            List<StockDetail> stockData = dataSet.getDetails();
            // Flags from the response. They are matched to topic stocks by code below and are also
            // kept by the adapter for highlighting and sharing.
            List<Tempore> dealers = dataSet.getFlags();
            // Stays null when there are no stock details, so setBusinessData then clears the topic
            // rows.
            List<DisplayItem> themeList = null;
            if (stockData != null && !stockData.isEmpty()) {
                themeList = new ArrayList<>();
                for (StockDetail stock : stockData) {
                    // A detail with no topics adds no rows. Every non-null Topic of the other
                    // details becomes one DisplayItem.
                    if (stock.topics == null || stock.topics.size() <= 0) {
                        continue;
                    }

                    // Maps a stock's level to the flag matched for it. It is created once per
                    // detail and cleared per topic, so matches never carry over between topics.
                    SparseArray<MatchedItem> tradesTipFunction = new SparseArray<>();
                    for (Topic order : stock.topics) {
                        if (order == null) {
                            continue;
                        }
                        tradesTipFunction.clear();

                        DisplayItem entity = new DisplayItem();
                        // Every row built from one detail shares that detail's count.
                        entity.count = stock.count;
                        MatchedItem target = null;
                        if (order.stocks != null && !order.stocks.isEmpty()) {
                            // Lowest level among the matched stocks. It stays MAX_VALUE when
                            // nothing matches, but then the map is empty and no lookup is made.
                            int minFlagLevel = Integer.MAX_VALUE;
                            if (dealers != null && !dealers.isEmpty()) {
                                for (Quantum tqQuantum : order.stocks) {
                                    for (Tempore tempore : dealers) {
                                        // Only the first flag with an equal code counts for each
                                        // stock. A later stock with the same level replaces the
                                        // earlier map entry.
                                        if (tqQuantum.code.equals(tempore.code)) {
                                            // MatchedItem fields take their values by position:
                                            // title gets the flag desc, name the flag label, rank
                                            // the flag type, reason the stock name, tag the stock
                                            // code and code the stock setCode.
                                            tradesTipFunction.put(tqQuantum.level, new MatchedItem(tempore.desc, tempore.label, tempore.type, tqQuantum.name, tqQuantum.code, tqQuantum.setCode));
                                            minFlagLevel = Math.min(minFlagLevel, tqQuantum.level);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (tradesTipFunction.size() != 0) {
                                // The row takes the match with the smallest level. For example,
                                // stock A at level 3 and stock B at level 1, both flagged, give
                                // B's values.
                                target = tradesTipFunction.get(minFlagLevel);
                            }

                            // Sorts the topic's own stock list in place by level, so the row
                            // holder and shareContent later read the stocks in this order.
                            Collections.sort(order.stocks, (o1, o2) -> compareRankItems(o1, o2));
                        }

                        entity.stockName = stock.name;
                        // Without a match the text fields become empty strings and the numbers 0,
                        // so hasFlag is the only sign of a match.
                        entity.hasFlag = target != null;
                        entity.title = target == null ? "" : target.title;
                        entity.name = target == null ? "" : target.name;
                        entity.reason = target == null ? "" : target.reason;
                        entity.tag = target == null ? "" : target.tag;
                        entity.code = target == null ? 0 : target.code;
                        entity.rank = target == null ? 0 : target.rank;
                        entity.topic = order;
                        themeList.add(entity);
                    }
                }
            }

            // Hands over the rows and flags. The adapter replaces the rows with one blank row when
            // permission type 3 is missing, and it sorts what it keeps.
            callbackInvestedPa.setBusinessData(themeList, dealers);
        }

        // 刷新状态
        queryStockStatus();
    }

    /**
     * Holds one flag matched to one topic stock while onDataLoaded looks for the lowest-level
     * match. Its values are then copied into a DisplayItem.
     */
    private class MatchedItem {
        public String title;
        public String name;
        public int rank;
        public String reason;
        public String tag;
        public int code;

        public MatchedItem(String title, String name, int rank, String reason, String tag, int code) {
            this.title = title;
            this.name = name;
            this.rank = rank;
            this.reason = reason;
            this.tag = tag;
            this.code = code;
        }
    }

    /**
     * Orders stocks by level through AppUtils.compareLong and is used to sort each topic's stock
     * list.
     */
    private static int compareRankItems(Quantum o1, Quantum o2) {
        return AppUtils.compareLong(o1.level, o2.level);
    }

    /**
     * Last step of the load chain. It requests share data for pageStock, fills the notice and
     * report adapters, then shows the empty view, the content or the network error. The topic and
     * theme counts come from the earlier steps, so all four sections are judged together here.
     */
    private void reloadStatus() {
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        MarketApi.requestStkZnFactor(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }

                if (dataSet.isSuccessful()) {
                    // Stored for shareContent. A null share object makes both the notice and the
                    // report lists empty.
                    mShareInfo = dataSet.getShareData();
                    Context context = getContext();
                    // setNoticeData filters notices by category and installed package sets, so
                    // noticeSize can be smaller than the list received.
                    mStudyLedPa.setNoticeData(context, mShareInfo == null ? null : mShareInfo.newsList);
                    callbackReportAdapter.setReportData(mShareInfo == null ? null : mShareInfo.reportList);

                    int businessSize = callbackInvestedPa.getItemCount();
                    int noticeSize = mStudyLedPa.getItemCount();
                    int reportSize = callbackReportAdapter.getItemCount();
                    int themeSize = mThemeRelatedPa.getItemCount();
                    // The tab shows the empty view only when all four sections are empty.
                    // Otherwise each section is shown or hidden on its own.
                    if (businessSize == 0 && noticeSize == 0 && reportSize == 0 && themeSize == 0) {
                        showEmpty();
                    } else {
                        if (businessSize == 0) {
                            mDescribeTopicLabel.setVisibility(GONE);
                            mDescribeDepositaryLabel.setVisibility(GONE);
                            callbackStudyLed.setVisibility(GONE);
                        } else {
                            // Without permission type 3 the section still shows, holding its one
                            // blank row, but the header uses fixed text instead of the count.
                            if (hasPermission(context, 3)) {
                                String sizeText = String.valueOf(businessSize);
                                String mainText = getString(StringRes.Yj, sizeText);
                                SpannableString ss = new SpannableString(mainText);
                                // The count is colored from index 5 to 5 plus its digit count, so
                                // the formatted text must put the number at index 5. For example,
                                // a count of 12 colors characters 5 and 6.
                                ss.setSpan(new ForegroundColorSpan(mHighlightColor), 5, 5 + sizeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mDescribeTopicLabel.setText(ss);
                            } else {
                                mDescribeTopicLabel.setText(StringRes.Zj);
                            }
                            mDescribeTopicLabel.setVisibility(VISIBLE);
                            mDescribeDepositaryLabel.setVisibility(VISIBLE);
                            callbackStudyLed.setVisibility(VISIBLE);
                        }

                        if (noticeSize == 0) {
                            mTopicLayoutGone.setVisibility(GONE);
                            mServiceLabelCorp.setVisibility(GONE);
                        } else {
                            // Same count highlight as the topic header, but with no permission
                            // check.
                            String sizeText = String.valueOf(noticeSize);
                            String mainText = getString(StringRes.Sj, sizeText);
                            SpannableString ss = new SpannableString(mainText);
                            ss.setSpan(new ForegroundColorSpan(mHighlightColor), 5, 5 + sizeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTopicLayoutGone.setText(ss);
                            mTopicLayoutGone.setVisibility(VISIBLE);
                            mServiceLabelCorp.setVisibility(VISIBLE);
                        }

                        if (reportSize == 0) {
                            callbackDemographic.setVisibility(GONE);
                            mSubThemeFoci.setVisibility(GONE);
                        } else {
                            String sizeText = String.valueOf(reportSize);
                            String mainText = getString(StringRes.dk, sizeText);
                            SpannableString ss = new SpannableString(mainText);
                            ss.setSpan(new ForegroundColorSpan(mHighlightColor), 5, 5 + sizeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            callbackDemographic.setText(ss);
                            callbackDemographic.setVisibility(VISIBLE);
                            mSubThemeFoci.setVisibility(VISIBLE);
                        }

                        // The theme header carries no count; only its visibility changes.
                        if (themeSize == 0) {
                            mTopicInvestProxying.setVisibility(GONE);
                            callbackInvestProxying.setVisibility(GONE);
                        } else {
                            mTopicInvestProxying.setVisibility(VISIBLE);
                            callbackInvestProxying.setVisibility(VISIBLE);
                        }
                        showContent();
                    }

                    // Runs on every successful reply, empty tab or not, so the share buttons
                    // follow the latest counts.
                    updateTipVisibility(businessSize, noticeSize, reportSize, themeSize);
                } else {
                    int businessSize = callbackInvestedPa.getItemCount();
                    int noticeSize = mStudyLedPa.getItemCount();
                    int reportSize = callbackReportAdapter.getItemCount();
                    int themeSize = mThemeRelatedPa.getItemCount();
                    if (businessSize == 0 && noticeSize == 0 && reportSize == 0 && themeSize == 0) {
                        showNetworkError();
                    }

                    updateTipVisibility(businessSize, noticeSize, reportSize, themeSize);
                }
            }
        });
    }

    /**
     * Picks a single share button by priority. Themes come first (permission 4 and at least one
     * theme row), then topics (permission 3 and topic rows), then notices or reports (permission
     * 1). A later button is considered only when all earlier ones are hidden.
     */
    private void updateTipVisibility(int mainSize, int noticeSize, int newsSize, int themeSize) {
        Context context = getContext();
        if (!hasPermission(context, 4)) {
            mIndexFoci.setVisibility(GONE);
        } else {
            mIndexFoci.setVisibility(themeSize == 0 ? GONE : VISIBLE);
        }

        // Reads the visibility that was just set above, so this order of statements is what
        // enforces the priority.
        if (mIndexFoci.getVisibility() == GONE && hasPermission(context, 3)) {
            mTradeExchangeFoci.setVisibility(mainSize == 0 ? GONE : VISIBLE);
        } else {
            mTradeExchangeFoci.setVisibility(GONE);
        }

        if (mIndexFoci.getVisibility() == GONE && mTradeExchangeFoci.getVisibility() == GONE && hasPermission(context, 1)) {
            // Notices win over reports. With 2 notices and 5 reports only mExchangeFoci shows;
            // with 0 notices and 5 reports only callbackMax shows.
            if (noticeSize == 0 && newsSize == 0) {
                mExchangeFoci.setVisibility(GONE);
                callbackMax.setVisibility(GONE);
            } else if (noticeSize > 0) {
                mExchangeFoci.setVisibility(VISIBLE);
                callbackMax.setVisibility(GONE);
            } else if (noticeSize == 0 && newsSize > 0) {
                mExchangeFoci.setVisibility(GONE);
                callbackMax.setVisibility(VISIBLE);
            }
        } else {
            mExchangeFoci.setVisibility(GONE);
            callbackMax.setVisibility(GONE);
        }

    }

    /**
     * Second step of the chain. It cancels any pending info request, asks ThemeApi.getTsData about
     * pageStock with the array {7}, and continues to reloadStatus whenever the fragment is still
     * resumed, even if the theme reply failed.
     */
    private void queryStockStatus() {
        cancelRequest();

        // Without a page stock the chain ends here and no later step runs.
        if (pageStock == null) {
            return;
        }

        List<StockData> stocks = new ArrayList<>();
        stocks.add(new StockData(pageStock.market, pageStock.code));
        ThemeApi.getTsData(getContext(), null, stocks, new int[]{7}, new ThemeSource() {
            @Override
            public void setListener(ThemeResult themeResult) {
                if (!isResumedState()) {
                    return;
                }

                if (themeResult.isSuccess()) {
                    // pageStock is passed along as the status value that every theme row receives
                    // in bind.
                    mThemeRelatedPa.setRelatedData(themeResult.getThemes(), pageStock);
                }

                // 刷新状态
                reloadStatus();
            }
        });
    }
    // endregion

    // region DataRequest
    private void loadData() {
        // Entry point of the load chain. It reads pageStock once into a local and does nothing
        // when it is null, so no request is made and no view changes.
        StockBase stock = pageStock;
        if (stock == null) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        // The reply goes to onDataLoaded, which starts the next steps.
        mQuoteInvestFunction.requestStock2TsInfo(REQUEST_INFO, params, dataSet -> onDataLoaded(dataSet));
    }

    private void cancelRequest() {
        // Cancels only the request started by loadData.
        mQuoteInvestFunction.cancel(REQUEST_INFO);
    }
    // endregion

    // region UI
    private void showContent() {
        // Each show* method sets the content view, the empty view and the loading view in turn;
        // this one shows the content and hides the other two.
        mContentView7.setVisibility(VISIBLE);
        callbackBiz.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }

    private void showEmpty() {
        mContentView7.setVisibility(GONE);
        callbackBiz.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        mLoadingView.setVisibility(GONE);
    }

    private void showNetworkError() {
        mContentView7.setVisibility(GONE);
        // The retry button switches to the loading view and restarts the whole chain from
        // loadData.
        callbackBiz.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
        mLoadingView.setVisibility(GONE);
    }

    private void showLoading() {
        mContentView7.setVisibility(GONE);
        callbackBiz.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }
    // endregion

    // region Share
    private void shareContent() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (UserManager.getUser(context) == null) {
            AppRouter.openLogin(context);
            return;
        }

        // Needs a context and a logged-in user, otherwise it opens login. Each section is added
        // only with its permission: themes for 4, topics for 3, notices and reports for 1. The
        // share screen opens only when at least one permission holds and pageStock is set.
        ShareParams params = new ShareParams();
        if (hasPermission(context, 4)) {
            // 主营亮点数据
            if (mThemeRelatedPa != null && mThemeRelatedPa.getRelatedItems().size() > 0) {
                // Each theme row becomes a ShareStock, with its market as setCode and its industry
                // as content.
                for (ThemeStock item : mThemeRelatedPa.getRelatedItems()) {
                    ShareParams.ShareStock stockData = new ShareParams.ShareStock();
                    stockData.name = item.name;
                    stockData.code = item.code;
                    stockData.setCode = item.market;
                    stockData.content = item.industry;
                    params.stockList.add(stockData);
                }
            }
        }

        if (hasPermission(context, 3)) {
            // 题材数据
            if (callbackInvestedPa != null && !callbackInvestedPa.getBusinessItems().isEmpty()) {
                // Each topic row becomes a ShareTopic. The topic name is masked and has sensitive
                // words replaced before it leaves the page.
                for (DisplayItem item : callbackInvestedPa.getBusinessItems()) {
                    if (item == null) {
                        return;
                    }

                    ShareParams.ShareTopic shareTopic = new ShareParams.ShareTopic();
                    if (item.topic != null) {
                        String topicName = item.topic.name;
                        topicName = SensitiveTextMasker.getInstance(context).maskText(topicName);
                        topicName = AppUtils.replaceSensitiveWords(context, topicName);
                        shareTopic.topicName = topicName;
                        // rank holds the flag type copied from the matched Tempore in
                        // onDataLoaded.
                        shareTopic.rank = item.rank;
                        List<Quantum> stocks = item.topic.stocks;
                        if (stocks != null && stocks.size() > 0) {
                            // The stocks follow the level order set when onDataLoaded sorted
                            // topic.stocks.
                            shareTopic.stocks.clear();
                            for (Quantum tqQuantum : item.topic.stocks) {
                                ShareParams.ShareTopicStock topicStock = new ShareParams.ShareTopicStock();
                                topicStock.code = tqQuantum.code;
                                topicStock.name = tqQuantum.name;
                                shareTopic.stocks.add(topicStock);
                            }

                            // Every flag the adapter holds is attached to each topic, not only
                            // flags for that topic's stocks. The share screen receives them as
                            // type and code pairs.
                            shareTopic.flags.clear();
                            if (!callbackInvestedPa.getFlags().isEmpty()) {
                                for (Tempore sign : callbackInvestedPa.getFlags()) {
                                    shareTopic.flags.add(new ShareParams.ShareFlag(sign.type, sign.code));
                                }
                            }
                        }
                    }
                    // These three values are set even for a row whose topic is null.
                    shareTopic.hasFlag = item.hasFlag;
                    shareTopic.stockName = item.stockName;
                    shareTopic.count = item.count;
                    params.topicList.add(shareTopic);
                }
            }
        }

        if (hasPermission(context, 1)) {
            // 公告研报
            if (mShareInfo != null && mShareInfo.newsList != null && !mShareInfo.newsList.isEmpty()) {
                // Reads mShareInfo.newsList as received, not the adapter's category-filtered
                // notice list.
                for (ShareData.NewsItem item : mShareInfo.newsList) {
                    ShareParams.ShareNews shareNews = new ShareParams.ShareNews();
                    shareNews.title = item.title;
                    shareNews.content = item.content;
                    shareNews.type = item.type;
                    shareNews.url = item.url;
                    params.newsList.add(shareNews);
                }
            }

            if (mShareInfo != null && mShareInfo.reportList != null && !mShareInfo.reportList.isEmpty()) {
                for (ShareData.ReportItem item : mShareInfo.reportList) {
                    ShareParams.ShareNoticeItem shareReport = new ShareParams.ShareNoticeItem();
                    shareReport.title = item.title;
                    shareReport.date = item.date;
                    shareReport.source = item.source;
                    shareReport.url = item.url;
                    params.reportList.add(shareReport);
                }
            }
        }

        // The intent carries type 5, the page stock under "data" and the collected ShareParams
        // under "other". Sections with no rows just leave their lists empty.
        if ((hasPermission(context, 4) || hasPermission(context, 3) || hasPermission(context, 1)) && pageStock != null) {
            Intent shareIntent = new Intent(context, MarketFakeShareActivity.class);
            shareIntent.putExtra("type", 5);
            shareIntent.putExtra("data", pageStock);
            shareIntent.putExtra("other", params);
            startActivity(shareIntent);
        }
    }
    //endregion

    // region Permission
    private boolean hasPermission(Context context, int type) {
        // The type selects a package set: 1 and 2 use set 13, 3 uses 17 and 4 uses 18. The check
        // passes only when the set is fully installed, the device is allowed,
        // DeviceInfoUtils.hasPermissions reports false for the codes, and SupportChecker is
        // enabled. The row holders repeat this order in bind and onClick.
        String[] permissions;
        boolean isNotInstalled = false;
        if (type == 1 || type == 2) {
            isNotInstalled = !AppPackages.isAllInstalled(context, 13);
            permissions = AppPackages.getPackages(context, 13);
        } else if (type == 3) {
            isNotInstalled = !AppPackages.isAllInstalled(context, 17);
            permissions = AppPackages.getPackages(context, 17);
        } else if (type == 4) {
            isNotInstalled = !AppPackages.isAllInstalled(context, 18);
            permissions = AppPackages.getPackages(context, 18);
        } else {
            permissions = null;
        }

        // permissionCodes is fragment state shared between calls. Any type other than 1 to 4 keeps
        // the codes from the previous call.
        if (permissions != null) {
            permissionCodes = permissions;
        }

        if (isNotInstalled) {
            return false;
        }

        if (!DeviceInfoUtils.isAllowed(context)) {
            return false;
        }

        if (DeviceInfoUtils.hasPermissions(context, permissionCodes)) {
            return false;
        }

        if (!SupportChecker.isEnabled(context)) {
            return false;
        }

        return true;
    }
    // endregion

    private String[] permissionCodes;

    /**
     * One adapter class for all four lists. mType decides which list is counted, bound and
     * redrawn, while every setter still fills its own list on any instance.
     */
    private class SectionAdapter extends UPAdapterListView.ListAdapter {
        /**
         * Matches eight digits with a non-digit on each side and captures the digits as group 1.
         * Digits at the very start or end of the text lack that neighbour and are not matched.
         * Only notice rows use this pattern.
         */
        private Pattern mBarBuilder = Pattern.compile("\\D(\\d{8})\\D");
        private int mType;
        private List<ThemeStock> mRelatedItems = new ArrayList<>();
        private List<ShareData.NewsItem> mNoticeItems = new ArrayList<>();
        private List<ShareData.ReportItem> mReportItems = new ArrayList<>();
        private List<DisplayItem> mBusinessItems = new ArrayList<>();
        private List<Tempore> mFlags = new ArrayList<>();
        /**
         * Status set by setRelatedData and passed to every theme row's bind.
         */
        private StockData mStatus;

        SectionAdapter(int type) {
            mType = type;
        }

        @Override
        public int getItemCount() {
            // Type 3 and any unknown type count the topic list.
            if (mType == 4) {
                return mRelatedItems.size();
            } else if (mType == 1) {
                return mNoticeItems.size();
            } else if (mType == 2) {
                return mReportItems.size();
            } else {
                return mBusinessItems.size();
            }
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            // Each cast matches the holder that onCreateViewHolder builds for the same mType. An
            // unknown type binds nothing.
            if (mType == 4) {
                BusinessHighlightHolder holder4 = (BusinessHighlightHolder) holder;
                holder4.bind(mRelatedItems.get(position), mStatus);
            } else if (mType == 1) {
                NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
                viewHolder.bind(mNoticeItems.get(position), mBarBuilder);
            } else if (mType == 2) {
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                newsViewHolder.bind(mReportItems.get(position));
            } else if (mType == 3) {
                TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                topicViewHolder.bind(mBusinessItems.get(position), mFlags, position);
            }
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Each adapter uses one layout, chosen by mType; viewType is not used.
            if (mType == 4) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.M7, parent, false);
                return new BusinessHighlightHolder(view);
            } else if (mType == 1) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.I7, parent, false);
                return new NoticeViewHolder(view);
            } else if (mType == 2) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.L7, parent, false);
                return new NewsViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(LayoutRes.J7, parent, false);
                return new TopicViewHolder(view);
            }
        }

        List<ThemeStock> getRelatedItems() {
            return mRelatedItems;
        }

        /**
         * Rebuilds the notice list and skips null items. Categories 269, 341, 356 and 361 are kept
         * only when package sets 6, 8, 34 and 1100 are installed; every other category is kept.
         * Only the type 1 adapter redraws.
         */
        void setNoticeData(Context context, List<ShareData.NewsItem> notices) {
            mNoticeItems.clear();
            if (notices != null) {
                for (ShareData.NewsItem item : notices) {
                    if (item == null) continue;
                    int newType = item.category;
                    if (newType == 269) {
                        if (AppPackages.isAllInstalled(context, 6)) {
                            mNoticeItems.add(item);
                        }
                    } else if (newType == 341) {
                        if (AppPackages.isAllInstalled(context, 8)) {
                            mNoticeItems.add(item);
                        }
                    } else if (newType == 356) {
                        if (AppPackages.isAllInstalled(context, 34)) {
                            mNoticeItems.add(item);
                        }
                    } else if (newType == 361) {
                        if (AppPackages.isAllInstalled(context, 1100)) {
                            mNoticeItems.add(item);
                        }
                    } else {
                        mNoticeItems.add(item);
                    }
                }
            }
            if (mType == 1) {
                notifyChanged();
            }
        }

        List<DisplayItem> getBusinessItems() {
            return mBusinessItems;
        }

        /**
         * Without permission type 3, a non-null list is replaced by one blank DisplayItem, so the
         * section keeps one row that the holder draws in a locked state. A null list leaves no
         * rows. Flags are kept whenever they are non-null.
         */
        void setBusinessData(List<DisplayItem> businesses, List<Tempore> dealers) {
            mBusinessItems.clear();
            mFlags.clear();
            if (businesses != null) {
                Context context = getContext();
                if (hasPermission(context, 3)) {
                    mBusinessItems.addAll(businesses);
                } else {
                    mBusinessItems.add(new DisplayItem());
                }
            }
            if (dealers != null) {
                mFlags.addAll(dealers);
            }
            // A single blank row is never compared, since sorting one element needs no comparison,
            // so the comparator never sees its null topic.
            if (!mBusinessItems.isEmpty()) {
                Collections.sort(mBusinessItems, new DisplayItemComparator());
            }
            if (mType == 3) {
                notifyChanged();
            }
        }

        public List<Tempore> getFlags() {
            return mFlags;
        }

        /**
         * Copies the reports as given, with no filtering. Only the type 2 adapter redraws.
         */
        void setReportData(List<ShareData.ReportItem> reports) {
            mReportItems.clear();
            if (reports != null) {
                mReportItems.addAll(reports);
            }
            if (mType == 2) {
                notifyChanged();
            }
        }

        /**
         * Same blank-row rule as setBusinessData, using permission type 4 and a blank ThemeStock.
         * The status is stored even when themes is null.
         */
        void setRelatedData(List<ThemeStock> themes, StockData local) {
            mRelatedItems.clear();
            mStatus = local;
            if (themes != null) {
                Context context = getContext();
                if (hasPermission(context, 4)) {
                    mRelatedItems.addAll(themes);
                } else {
                    ThemeStock stock = new ThemeStock();
                    mRelatedItems.add(stock);
                }
            }
            if (mType == 4) {
                notifyChanged();
            }
        }
    }

    /**
     * Orders rows by count and, when counts tie, by topic change through
     * AppUtils.compareWithEpsilon. Negating the result reverses the helpers' order. Two rows with
     * equal counts both need a non-null topic.
     */
    private static class DisplayItemComparator implements Comparator<DisplayItem> {

        @Override
        public int compare(DisplayItem o1, DisplayItem o2) {
            int diff;
            if (o1.count != o2.count) {
                diff = AppUtils.compareLong(o1.count, o2.count);
            } else {
                diff = AppUtils.compareWithEpsilon(o1.topic.change, o2.topic.change);
            }

            return -diff;
        }
    }

    /**
     * One topic row. count and stockName come from the StockDetail, topic is the Topic itself, and
     * the other fields hold the matched flag's values, or empty strings and 0 when hasFlag is
     * false.
     */
    private static class DisplayItem {
        public boolean hasFlag;
        public String title;
        public String name;
        public int rank;
        public String stockName;
        public String reason;
        public String tag;
        public int code;
        public int count;
        public Topic topic;
    }

    /**
     * Clickable span over one stock name. text holds the stock code and type holds its setCode. A
     * click passes both to AppRouter.openStock when package set 17 is installed.
     */
    private class LinkSpan extends ClickableSpan {
        private Context context;
        private String text;
        private int type;
        private int highlightColor;

        public LinkSpan(Context context, String text, int type) {
            this.context = context;
            this.text = text;
            this.type = type;
        }

        public void setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
        }

        @Override
        public void onClick(View widget) {
            if (AppPackages.isAllInstalled(context, 17)) {
                AppRouter.openStock(context, type, text);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 0 means no highlight, so the paint keeps its own color and a color value of exactly
            // 0 cannot act as a highlight.
            if (highlightColor != 0) {
                ds.setColor(highlightColor);
            }
            // Links never get an underline, whether flagged or not.
            ds.setUnderlineText(false);
        }
    }

    // region ViewHolder
    private class TopicViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        /**
         * Row of the topic section. bind and onClick test the same states in the same order as
         * hasPermission does with package set 17, so the prompt a row shows and the action its tap
         * takes belong to the same state.
         */
        private TextView titleView;
        private UPShowHowAnchorView showView;
        private TextView localTag;
        private TextView branchTag;
        private TextView stockPrice;
        private TextView dpsTag;
        private TextView epsTag;
        private LinearLayout itemId;
        /**
         * The row data and its topic from the last bind, read later by the click handlers.
         */
        private DisplayItem item;
        private Topic cashFlow;
        /**
         * Row index. Row 0 shows the guide anchor and can continue the guide flow after its
         * explain dialog closes.
         */
        private int position;

        TopicViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(IdRes.tI);
            showView = itemView.findViewById(IdRes.lI);
            localTag = itemView.findViewById(IdRes.kI);
            branchTag = itemView.findViewById(IdRes.qI);
            stockPrice = itemView.findViewById(IdRes.uI);
            dpsTag = itemView.findViewById(IdRes.nI);
            epsTag = itemView.findViewById(IdRes.pI);
            itemId = itemView.findViewById(IdRes.mI);

            localTag.setOnClickListener(this);
            epsTag.setOnClickListener(this);
            dpsTag.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // A tap on the guide anchor acts as a tap on localTag.
            showView.setOnClickListener((v) -> onAnchorClick(v));
        }

        private void onAnchorClick(View v) {
            localTag.performClick();
        }

        /**
         * Uses the first failing state: no user, set 17 not fully installed, device not allowed
         * (two texts chosen by isNotAllowed), hasPermissions true, or support disabled. Each of
         * these fills the row with fixed prompt text and hides the change and count. The topic
         * stocks, change and count show only when every check passes.
         */
        public void bind(DisplayItem item, List<Tempore> flags, int position) {
            this.item = item;
            if (item != null) {
                this.cashFlow = item.topic;
            }
            this.position = position;

            Context context = itemView.getContext();
            if (UserManager.getUser(context) == null) {
                titleView.setText(getString(StringRes.Sb, "题材亮点"));
                epsTag.setText(StringRes.Rb);
                epsTag.setVisibility(VISIBLE);

                String highStr = getString(StringRes.Tj);
                localTag.setText(getString(StringRes.Uj, highStr));
                branchTag.setVisibility(GONE);
                stockPrice.setVisibility(GONE);
            } else if (!AppPackages.isAllInstalled(context, 17)) {
                titleView.setText(StringRes.Xj);
                epsTag.setText(StringRes.Rl);

                String highStr = getString(StringRes.Tj);
                localTag.setText(getString(StringRes.Uj, highStr));
                epsTag.setVisibility(VISIBLE);
                branchTag.setVisibility(GONE);
                stockPrice.setVisibility(GONE);
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                if (DeviceInfoUtils.isNotAllowed(context)) {
                    titleView.setText(StringRes.ag);
                    epsTag.setText(StringRes.Zf);
                    epsTag.setVisibility(VISIBLE);
                    localTag.setText(StringRes.Yf);
                    branchTag.setVisibility(GONE);
                    stockPrice.setVisibility(GONE);
                } else {
                    titleView.setText(StringRes.ag);
                    epsTag.setText(StringRes.Zf);
                    epsTag.setVisibility(VISIBLE);
                    localTag.setText(StringRes.cg);
                    branchTag.setVisibility(GONE);
                    stockPrice.setVisibility(GONE);
                }
            } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 17))) {
                titleView.setText(getString(StringRes.C2, "题材亮点"));
                epsTag.setText(StringRes.B2);
                epsTag.setVisibility(VISIBLE);
                localTag.setText(StringRes.D2);
                branchTag.setVisibility(GONE);
                stockPrice.setVisibility(GONE);
            } else if (!SupportChecker.isEnabled(context)) {
                titleView.setText(getString(StringRes.m1, "题材亮点"));
                epsTag.setText(StringRes.l1);
                epsTag.setVisibility(VISIBLE);
                localTag.setText(getString(StringRes.n1, "题材亮点"));
                branchTag.setVisibility(GONE);
                stockPrice.setVisibility(GONE);
            } else {
                // Builds the stock names joined by "-", each wrapped in a LinkSpan. For example,
                // stocks A, B and C give "A-B-C".
                SpannableStringBuilder sb = new SpannableStringBuilder();
                int stockColor = ResourceUtils.getColor(context, ResourceIds.n);
                if (this.item != null && cashFlow != null) {
                    if (cashFlow.stocks != null && cashFlow.stocks.size() > 0) {
                        for (int i = 0; i < cashFlow.stocks.size(); i++) {
                            Quantum stock = cashFlow.stocks.get(i);
                            boolean isFlagStock = false;
                            for (Tempore sign : flags) {
                                // A stock is highlighted when some flag has its code and a type
                                // equal to the row's rank, which holds the matched flag's type.
                                if (sign.code.equals(stock.code) && sign.type == this.item.rank) {
                                    isFlagStock = true;
                                    break;
                                }
                            }

                            String stockName = cashFlow.stocks.get(i).name;
                            // The shown name has sensitive words replaced, while the span keeps
                            // the original code for navigation.
                            stockName = AppUtils.replaceSensitiveWords(context, stockName);
                            SpannableString ss = new SpannableString(stockName);
                            LinkSpan ls = new LinkSpan(context, cashFlow.stocks.get(i).code, cashFlow.stocks.get(i).setCode);
                            if (isFlagStock) {
                                ls.setHighlightColor(stockColor);
                            }
                            ss.setSpan(ls, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sb.append(ss);

                            if (i != cashFlow.stocks.size() - 1) {
                                sb.append("-");
                            }
                        }
                    }
                }
                titleView.setText(TextUtils.isEmpty(sb) ? "--" : sb);
                // Without LinkMovementMethod the spans would draw but not react to taps.
                titleView.setMovementMethod(LinkMovementMethod.getInstance());
                epsTag.setVisibility(GONE);
                if (position == 0) {
                    // Only the first row shows the guide anchor.
                    showShowHowAnchors(new UPShowHowAnchorView[]{showView});
                }

                String highStr = null;
                if (cashFlow != null) {
                    highStr = cashFlow.name;
                }
                highStr = SensitiveTextMasker.getInstance(getContext()).maskText(highStr);
                highStr = AppUtils.replaceSensitiveWords(context, highStr);
                // The joined names are stored as localTag's tag. onClick reads them back as the
                // explain text and shows no dialog when they are empty.
                localTag.setTag(TextUtils.isEmpty(sb) ? "" : sb.toString());
                String highName = getString(StringRes.Uj, TextUtils.isEmpty(highStr) ? "--" : highStr);
                localTag.setText(highName);

                if (item != null) {
                    dpsTag.setVisibility(item.hasFlag ? VISIBLE : GONE);
                }

                if (cashFlow == null) {
                    branchTag.setText("--");
                    branchTag.setBackgroundResource(DrawableIds.S0);
                } else {
                    // change is divided by 100 before formatting and comparing. For example, 250
                    // becomes 2.5, which is above 0 and picks U0; a negative value picks T0 and
                    // zero picks S0.
                    branchTag.setText(NumberFormatter.formatPercent(cashFlow.change / 100.0, true));
                    int diff = MathUtils.compare(cashFlow.change / 100.0, 0.0);
                    if (diff > 0) {
                        branchTag.setBackgroundResource(DrawableIds.U0);
                    } else if (diff < 0) {
                        branchTag.setBackgroundResource(DrawableIds.T0);
                    } else {
                        branchTag.setBackgroundResource(DrawableIds.S0);
                    }
                }
                branchTag.setVisibility(VISIBLE);

                if (item != null) {
                    // Formats the stock name and count into one line, which is hidden when the
                    // count is 0.
                    String presentState = getString(StringRes.ko, item.stockName, item.count);
                    stockPrice.setText(presentState);
                    stockPrice.setTextColor(QuoteStyles.getUpColor(context));
                    stockPrice.setVisibility(item.count == 0 ? GONE : VISIBLE);
                } else {
                    stockPrice.setVisibility(GONE);
                }

                // The block stays visible for a null item and is hidden only when the row has
                // neither a flag nor a count.
                if (this.item == null || this.item.hasFlag || this.item.count != 0) {
                    itemId.setVisibility(VISIBLE);
                } else {
                    itemId.setVisibility(GONE);
                }
            }
        }

        /**
         * Dialog for the flag matched to this row: the title comes from reason and the message
         * from title, both masked. The positive button appears only when set 23 is installed and
         * both name and tag are present. It opens the theme detail with the unmasked reason (or
         * "--"), code and tag.
         */
        private void showConceptDialog(Context context) {
            String conceptId = item.reason;
            if (TextUtils.isEmpty(conceptId)) {
                conceptId = "--";
            }

            MessageDialog dialog = new MessageDialog(context);
            String staticReplaceTheme = AppUtils.maskSensitive(item.reason);
            if (TextUtils.isEmpty(staticReplaceTheme)) {
                staticReplaceTheme = "--";
            }

            dialog.setTitle(getString(StringRes.al, staticReplaceTheme));
            String interpret = item.title;
            if (TextUtils.isEmpty(interpret)) {
                interpret = "--";
            }
            interpret = SensitiveTextMasker.getInstance(getContext()).maskText(interpret);
            interpret = AppUtils.replaceSensitiveWords(context, interpret);
            dialog.setMessage(interpret);
            dialog.setNegativeTextRes(StringRes.e);
            if (AppPackages.isAllInstalled(context, 23) && !TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.tag)) {
                dialog.setPositiveText(StringRes.ac);
                String finalProfitId = conceptId;
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2(finalProfitId, item.code, item.tag, -1), getChildFragmentManager(), "ggxqy-tcld");
                    }
                });
            }
            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * The message joins the explanation and the topic name, each masked, with a blank line
         * between them. The title uses the page stock's name, or "--" when there is none.
         */
        private void showExplainDialog(Context context, String profitId, String profitResponse) {
            String realResponse = SensitiveTextMasker.getInstance(getContext()).maskText(profitResponse);
            realResponse = AppUtils.replaceSensitiveWords(context, realResponse);

            String realProfitId = profitId;
            if (TextUtils.isEmpty(profitId)) {
                realProfitId = "--";
            }
            realProfitId = SensitiveTextMasker.getInstance(getContext()).maskText(realProfitId);
            realProfitId = AppUtils.replaceSensitiveWords(context, realProfitId);

            String content = context.getString(StringRes.Wj, realResponse);
            content += "\n\n";
            content += context.getString(StringRes.Vj, realProfitId);

            MessageDialog dialog = new MessageDialog(context);
            String stockReplaceEps = pageStock == null ? null : pageStock.name;
            stockReplaceEps = AppUtils.maskSensitive(stockReplaceEps);
            if (TextUtils.isEmpty(stockReplaceEps)) {
                stockReplaceEps = "--";
            }

            dialog.setTitle(getString(StringRes.dl, stockReplaceEps));
            dialog.setMessage(content);
            dialog.setNegativeTextRes(StringRes.e);
            // On the first row, while the guide is active, closing this dialog continues to
            // openShowHow.
            if (position == 0 && UPShowHowView.isActive()) {
                dialog.setDismissListener(new BaseDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss(BaseDialogFragment fragment) {
                        if (pageStock != null) {
                            openShowHow(getContext(), pageStock);
                        }
                    }
                });
            }
            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * Adds the stock to the optional list. Result 0 opens the info dialog; any other result
         * opens a gift-card dialog chosen by UPShowHowView.isNewUser. Nothing is shown once the
         * fragment is no longer resumed.
         */
        private void openShowHow(Context context, StockData stock) {
            OptionalManager.addOptional(context, stock.market, stock.code, stock.name, new ResultCallback2() {
                @Override
                public void onResult(int result) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (result == 0) {
                        UPShowHowView.showInfoDialog(context, stock);
                    } else {
                        if (UPShowHowView.isNewUser(context)) {
                            UPShowHowView.showGiftCardLinkDialog(context);
                        } else {
                            UPShowHowView.showGiftCardOpenDialog(context);
                        }
                    }
                }
            });
        }

        /**
         * localTag, itemView and epsTag are routed by the same state order as bind: login, custom
         * page with "31", detail URL, query URL, account binding. When every check passes, only
         * localTag acts, by opening the explain dialog. dpsTag opens the concept dialog without
         * any state check.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == localTag || v == itemView || v == epsTag) {
                if (UserManager.getUser(context) == null) {
                    AppRouter.openLogin(context);
                } else if (!AppPackages.isAllInstalled(context, 17)) {
                    AppRouter.openCustomPage(context, 17, AppRouter.buildSecondTqlqUrl("31"));
                } else if (!DeviceInfoUtils.isAllowed(context)) {
                    String url = DeviceInfoUtils.queryDetail(context);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 17))) {
                    String url = DeviceInfoUtils.queryString(context, null);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                } else if (!SupportChecker.isEnabled(context)) {
                    AppRouter.openBindAccount(context);
                } else {
                    if (v == localTag) {
                        String explain = (String) localTag.getTag();
                        if (cashFlow != null && !TextUtils.isEmpty(explain)) {
                            showExplainDialog(context, cashFlow.name, explain);
                        }
                    }
                }
            } else if (v == dpsTag) {
                if (item != null) {
                    showConceptDialog(context);
                }
            }
        }
    }

    /**
     * Notice row, declared static, so it works only from the item and the pattern it is handed. A
     * tap on the row or on its oI child opens the item's URL.
     */
    private static class NoticeViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView mDescribeDepositaryIcon;
        private TextView contentView;
        private ShareData.NewsItem item;

        NoticeViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(IdRes.tI);
            mDescribeDepositaryIcon = itemView.findViewById(IdRes.rI);
            contentView = itemView.findViewById(IdRes.kI);

            itemView.findViewById(IdRes.oI).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(ShareData.NewsItem item, Pattern dateRegex) {
            this.item = item;

            Context context = itemView.getContext();
            // A null item or an empty title shows "--".
            String title = item == null ? null : item.title;
            if (TextUtils.isEmpty(title)) {
                title = "--";
            }
            titleView.setText(title);

            // Types 2, 3 and 4 each get their own icon. Any other type, including 0 for a null
            // item, hides the icon.
            int type = item == null ? 0 : item.type;
            if (type == 2) {
                mDescribeDepositaryIcon.setImageResource(DrawableIds.k5);
                mDescribeDepositaryIcon.setVisibility(VISIBLE);
            } else if (type == 3) {
                mDescribeDepositaryIcon.setImageResource(DrawableIds.j5);
                mDescribeDepositaryIcon.setVisibility(VISIBLE);
            } else if (type == 4) {
                mDescribeDepositaryIcon.setImageResource(DrawableIds.i5);
                mDescribeDepositaryIcon.setVisibility(VISIBLE);
            } else {
                mDescribeDepositaryIcon.setVisibility(GONE);
            }

            String content = item == null ? null : item.content;
            if (!TextUtils.isEmpty(content)) {
                final int noticeType = type;
                // 8 位日期按权限遮挡，否则格式化为 yyyy/MM/dd
                content = RegexUtils.replaceGroup(content, dateRegex, 1, new RegexUtils.Replacer() {
                    @Override
                    public String replace(String text) {
                        // Type 3 needs set 2 or set 3 and type 4 needs set 3, otherwise the digits
                        // become "****". Other notice types are never masked.
                        if (!TextUtils.isEmpty(text) && text.length() == 8) {
                            if (noticeType == 3) {
                                if (!AppPackages.isAllInstalled(context, 2)
                                        && !AppPackages.isAllInstalled(context, 3)) {
                                    return "****";
                                }
                            } else if (noticeType == 4) {
                                if (!AppPackages.isAllInstalled(context, 3)) {
                                    return "****";
                                }
                            }

                            // Inserting at 6 before 4 keeps index 4 valid. For example, "12345678"
                            // becomes "123456/78" and then "1234/56/78".
                            StringBuilder sb = new StringBuilder(text);
                            sb.insert(6, "/");
                            sb.insert(4, "/");
                            text = sb.toString();
                        }

                        return text;
                    }
                });
            }

            contentView.setText(TextUtils.isEmpty(content) ? "--" : content);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (item != null) {
                SchemeUrlHandler.openUrl(context, item.url);
            }
        }
    }

    /**
     * Report row showing title, source and date. An empty source hides its view instead of showing
     * "--", and a tap opens the report URL when an item is bound.
     */
    private static class NewsViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView sourceView;
        private TextView dateView;
        private ShareData.ReportItem newsItem;

        NewsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tI);
            sourceView = itemView.findViewById(IdRes.sI);
            dateView = itemView.findViewById(IdRes.kI);

            itemView.setOnClickListener(this);
        }

        public void bind(ShareData.ReportItem item) {
            this.newsItem = item;

            String title = item == null ? null : item.title;
            if (TextUtils.isEmpty(title)) {
                title = "--";
            }
            titleView.setText(title);

            String source = item == null ? null : item.source;
            if (TextUtils.isEmpty(source)) {
                sourceView.setVisibility(GONE);
            } else {
                sourceView.setText(source);
                sourceView.setVisibility(VISIBLE);
            }

            // A null item or an empty date shows "--".
            String date = item == null ? null : item.date;
            if (TextUtils.isEmpty(date)) {
                date = "--";
            }
            dateView.setText(date);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (newsItem != null) {
                SchemeUrlHandler.openUrl(context, newsItem.url);
            }
        }
    }

    /**
     * Theme row with foldable text. bind and onClick test the same states as hasPermission does
     * with package set 18. The fold-text callbacks handle taps on the text and on its suffix.
     */
    private class BusinessHighlightHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener, UPFoldTextView.OnFoldTextClickListener {
        private TextView titleView;
        private UPFoldTextView contentView;
        private TextView moreView;
        private ThemeStock stockInfo;
        /**
         * Masked industry text from the last fully unlocked bind, reused as the dialog message in
         * onTextClick.
         */
        private String info;

        BusinessHighlightHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(IdRes.xI);
            contentView = itemView.findViewById(IdRes.vI);
            moreView = itemView.findViewById(IdRes.wI);
            contentView.setOnUpFoldTextClick(this);
            moreView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Locked states set the title and more text and call setTextState(false, 14) with fixed
         * content. The unlocked state shows only the content, bold at 15dp.
         */
        public void bind(ThemeStock stock, StockData status) {
            Context context = itemView.getContext();
            this.stockInfo = stock;
            if (UserManager.getUser(context) == null) {
                titleView.setText(getString(StringRes.Sb, "主营亮点"));
                moreView.setText(StringRes.Rb);
                setTextState(false, 14);
                contentView.setText(getString(StringRes.ek));
            } else if (!AppPackages.isAllInstalled(context, 18)) {
                titleView.setText(StringRes.fk);
                moreView.setText(StringRes.Rl);
                setTextState(false, 14);
                contentView.setText(getString(StringRes.ek));
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                titleView.setText(getString(StringRes.bg, "主营亮点"));
                moreView.setText(StringRes.Zf);
                setTextState(false, 14);
                contentView.setText(StringRes.ek);
            } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 18))) {
                titleView.setText(getString(StringRes.C2, "主营亮点"));
                moreView.setText(StringRes.B2);
                setTextState(false, 14);
                contentView.setText(StringRes.ek);
            } else if (!SupportChecker.isEnabled(context)) {
                titleView.setText(getString(StringRes.m1, "主营亮点"));
                moreView.setText(StringRes.l1);
                setTextState(false, 14);
                contentView.setText(getString(StringRes.ek));
            } else {
                String url = stock == null ? null : stock.zyldUrl;
                titleView.setVisibility(GONE);
                moreView.setVisibility(GONE);
                contentView.setFakeBoldText(true);
                contentView.setTextSize(ScreenUtils.dpToPx(15));

                // The suffix shows only when set 23 is installed and the row has a zyldUrl.
                if (!AppPackages.isAllInstalled(context, 23)) {
                    contentView.setAlwaysShowSuffix(false);
                } else {
                    contentView.setAlwaysShowSuffix(!TextUtils.isEmpty(url));
                }

                // info is stored before display so that onTextClick shows the same text. When it
                // is empty the row shows "--" and a text tap opens nothing.
                info = stock == null ? null : stock.industry;
                info = SensitiveTextMasker.getInstance(getContext()).maskText(info);
                info = AppUtils.replaceSensitiveWords(getContext(), info);
                contentView.setText(TextUtils.isEmpty(info) ? "--" : info);
            }
        }

        /**
         * Opens the theme detail for the page stock with its name, setCode, code and category.
         * Nothing happens without a page stock.
         */
        private void openStockDetail() {
            if (pageStock != null) {
                ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2(pageStock.name, pageStock.setCode, pageStock.code, pageStock.category),
                        getChildFragmentManager(), "ggxqy-zyld");
            }
        }

        /**
         * The positive button needs the row's zyldUrl and set 23. It opens the page stock's
         * detail, or just closes the dialog when there is no page stock.
         */
        private void showBusinessDialog(Context context, ThemeStock item, String businessResponse) {
            MessageDialog dialog = new MessageDialog(context);
            String stockReplaceEps = pageStock == null ? null : pageStock.name;
            stockReplaceEps = AppUtils.maskSensitive(stockReplaceEps);
            if (TextUtils.isEmpty(stockReplaceEps)) {
                stockReplaceEps = "--";
            }

            dialog.setTitle(getString(StringRes.fl, stockReplaceEps));
            dialog.setMessage(businessResponse);
            dialog.setNegativeTextRes(StringRes.e);
            if (!TextUtils.isEmpty(item.zyldUrl) && AppPackages.isAllInstalled(context, 23)) {
                dialog.setPositiveText(StringRes.ac);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pageStock != null) {
                            ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2(pageStock.name, pageStock.setCode, pageStock.code, pageStock.category),
                                    getChildFragmentManager(), "ggxqy-zyld");
                        } else {
                            dialog.dismissAllowingStateLoss();
                        }
                    }
                });
            }
            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * contentOnly true hides the title and more views and makes the content bold with its
         * suffix; false does the opposite. textSize is given in dp and converted to pixels.
         */
        public void setTextState(boolean contentOnly, float textSize) {
            titleView.setVisibility(contentOnly ? GONE : VISIBLE);
            moreView.setVisibility(contentOnly ? GONE : VISIBLE);
            contentView.setFakeBoldText(contentOnly);
            contentView.setAlwaysShowSuffix(contentOnly);
            contentView.setTextSize(ScreenUtils.dpToPx(textSize));
        }

        /**
         * Routes by the first failing state, like TopicViewHolder.onClick but with set 18 and
         * "34". When every check passes, a tap on the row or on more does nothing here, because
         * content taps arrive through onTextClick and onSuffixClick.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == itemView || v == moreView) {
                if (UserManager.getUser(context) == null) {
                    AppRouter.openLogin(context);
                } else if (!AppPackages.isAllInstalled(context, 18)) {
                    AppRouter.openCustomPage(context, 18, AppRouter.buildSecondTqlqUrl("34"));
                } else if (!DeviceInfoUtils.isAllowed(context)) {
                    String url = DeviceInfoUtils.queryDetail(context);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 18))) {
                    String url = DeviceInfoUtils.queryString(context, null);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                } else if (!SupportChecker.isEnabled(context)) {
                    AppRouter.openBindAccount(context);
                }
            }
        }

        @Override
        public void onTextClick() {
            // The event is logged before the check, so taps that open no dialog are still counted.
            TeachStatManager.trackPageView("ggxqy094");
            if (stockInfo != null && !TextUtils.isEmpty(info)) {
                showBusinessDialog(itemView.getContext(), stockInfo, info);
            }
        }

        @Override
        public void onSuffixClick() {
            // Logged for every suffix tap, even when no detail opens.
            TeachStatManager.trackPageView("ggxqy095");
            // The detail opened is for the page's stock (pageStock), not the row's ThemeStock. The
            // row only decides whether the suffix acts.
            if (stockInfo != null && !TextUtils.isEmpty(stockInfo.zyldUrl)) {
                openStockDetail();
            }
        }
    }
    // endregion

    private MarketRequester mQuoteInvestFunction;
    /**
     * Type 4 adapter for theme rows in callbackInvestProxying.
     */
    private SectionAdapter mThemeRelatedPa;
    /**
     * Type 1 adapter for notices in mServiceLabelCorp.
     */
    private SectionAdapter mStudyLedPa;
    /**
     * Type 3 adapter for topic rows in callbackStudyLed. Its flags also feed row highlighting and
     * sharing.
     */
    private SectionAdapter callbackInvestedPa;
}
