/*
 * Shows a paged, pull-to-refresh list of pre-market briefs in which one item at a time is expanded
 * with its detail and live stock quotes. loadData fetches a page through PreMarketBriefRepo; page
 * 1 replaces the list and selects item 0. selectItem fills the flagged item from a detail fetch or
 * from mDetailCache, builds its styled text with buildContentText, scrolls to it and hands its
 * stocks to loadStockQuotes. Each callback checks mResumed, which onResume and onPause toggle.
 * Sharing draws the on-screen item into a bitmap in share styling, then restores the live styling.
 */
package com.velrodor.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.BitmapUtils;
import app.common.PermissionUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.share.UPLongImageShareActivity;
import com.velrodor.common.widget.UPAdapterFlowView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.teach.R;

import briefs.BriefCallback;
import briefs.BriefResult;
import briefs.PreMarketBriefRepo;

import home.feed.PreDiskListAdapter;
import home.feed.StickyHeaderDecoration;

import teach.dialog.AijdDialog;

import app.compat.ResourceUtils;

import com.velrodor.base.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 盘前必读
 */
public class HomePreDiskMustReadInfoActivity extends BaseActivity implements
        View.OnClickListener, UPPullToRefreshBase.OnRefreshListener,
        PreDiskListAdapter.ItemActionListener {

    private View                          mProgressBar;
    private RecyclerView                  mRecyclerView;
    private LinearLayoutManager           mLayoutManager;
    private UPPullToRefreshRecyclerView   mRefreshView;
    private UPEmptyView                   mUPEmptyView;
    private PreDiskListAdapter            mAdapter;
    /**
     * Every quote request uses id 0, so cancel(0) in onPause and in loadStockQuotes drops
     * whichever request is still pending.
     */
    private MarketRequester               mDataLoader;

    private int                           mTitleColor;
    private int                           mContentColor;

    /**
     * Quotes keyed by UPMarketDataCache.quoteKey(setCode, code). This accumulates across
     * selections and is never cleared, so the adapter always receives every quote fetched so far.
     */
    private SparseArray<StockData> mStockDatas = new SparseArray<>();
    /**
     * Brief details keyed by content id; pull-down refresh and onDestroy clear it.
     */
    private Map<String, BriefResult.BriefDetail> mDetailCache = new HashMap<>();
    /**
     * One-based number of the last page requested; it is raised before a pull-up load and lowered
     * again by rollBackPage when that load fails or lands while paused.
     */
    private int       mPageIndex   = 1;
    /**
     * Callbacks that arrive while this is false drop their results.
     */
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_pre_disk_must_read_info_activity);
        findViewById(R.id.home_pre_disk_must_read_info_back_btn)
                .setOnClickListener(this);

        mRefreshView = (UPPullToRefreshRecyclerView) findViewById(
                R.id.home_pre_disk_must_read_info_refresh_view);
        mRefreshView.setLoadMoreEnabled(true);
        mRefreshView.setOnRefreshListener(this);

        mRecyclerView = mRefreshView.getRefreshableView();
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PreDiskListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new StickyHeaderDecoration(this, mAdapter));
        // Each selection calls notifyDataSetChanged, and with no animator the rows redraw in place
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter.itemListener = this;

        mProgressBar = findViewById(
                R.id.home_pre_disk_must_read_info_progress_bar);
        mUPEmptyView = (UPEmptyView) findViewById(
                R.id.home_pre_disk_must_read_info_empty_view);
        mRefreshView.setEmptyView(mUPEmptyView);

        mDataLoader = new MarketRequester(this, 10000);

        mTitleColor = getResources().getColor(
                R.color.up_home_pre_disk_must_read_info_item_title_text_color);
        mContentColor = getResources().getColor(
                R.color.up_home_pre_disk_must_read_info_item_content_text_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDetailCache.clear();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        mDataLoader.cancel(0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Loads only while the list is empty, so coming back from the share screen keeps the
        // current list, page and selection.
        if (mAdapter.getItemCount() == 0) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_pre_disk_must_read_info_back_btn) {
            finish();
        }
    }

    // ── 下拉刷新 / 加载更多监听 ──

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // Clearing the cache makes every brief refetch its detail after a refresh.
        mDetailCache.clear();
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        // The page is advanced before loading so the callback can compare against it; a failed
        // load steps it back.
        mPageIndex++;
        loadData();
    }

    // ── Item 操作监听 ──

    @Override
    public void onItemClick(BriefResult.BriefDetail data, int position) {
        selectItem(mAdapter.getItems(), position);
    }

    @Override
    public void onAiClick(final BriefResult.BriefDetail data) {
        // The insight is stored on the item by selectItem or by the fetch below, so later taps
        // open the dialog without a request.
        if (data.getInsight() != null) {
            AijdDialog.show(data.getInsight(),
                    getSupportFragmentManager(),
                    "home_pqjd_aijd_dialog");
            return;
        }
        // A brief not opened yet holds only its titles: its insight comes with its detail, as
        // selectItem fetches it.
        PreMarketBriefRepo.fetchDetail(this, data.getContentId(), new BriefCallback() {
            @Override
            public void onResult(BriefResult result) {
                // A result that arrives after pause is discarded, and the insight is not kept for
                // the next tap.
                if (mResumed && result.isSuccess() && result.getDetail() != null) {
                    data.setInsight(result.getDetail().getInsight());
                    AijdDialog.show(data.getInsight(),
                            getSupportFragmentManager(),
                            "home_pqjd_aijd_dialog");
                }
            }
        });
    }

    @Override
    public void onShareClick(int position) {
        Activity activity = this;
        String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // This tap only requests permission and returns without capturing, so the share happens on
        // a later tap once access is granted.
        if (!PermissionUtils.hasPermissions(activity, permissions)) {
            PermissionUtils.requestPermissions(activity, permissions);
            return;
        }
        Bitmap bm = captureItemBitmap(position);
        String path = BitmapUtils.saveLongScreenshot(activity, bm);
        // captureItemBitmap returns null when the row is not on screen, and then nothing is
        // shared.
        if (bm != null && !TextUtils.isEmpty(path)) {
            Intent intent = new Intent(activity,
                    UPLongImageShareActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("time", com.velrodor.base.utils.NumberFormatter
                    .formatDate(mAdapter.getItems().get(position).getCreateTime()));
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        }
    }

    // ── ItemView 选中 / 取消选中 ──

    private void selectItem(final List<BriefResult.BriefDetail> items,
                            final int position) {
        // Clears every flag first so that only the chosen item is flagged.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setFlagged(false);
        }
        items.get(position).setFlagged(true);
        final String qid = items.get(position).getContentId();
        // Item 0 is refetched on every selection even when cached, while other items reuse their
        // cached detail; tapping item 3 a second time takes the synchronous else branch.
        if (!mDetailCache.containsKey(qid) || position == 0) {
            showProgress();
            PreMarketBriefRepo.fetchDetail(
                    this, qid, new BriefCallback() {
                        @Override
                        public void onResult(BriefResult result) {
                            // Hides the progress bar so it does not stay up after a paused fetch;
                            // the item is left unfilled and uncached.
                            if (!mResumed) {
                                hideLoading();
                                return;
                            }
                            if (result.isSuccess() && result.getDetail() != null) {
                                mDetailCache.put(qid, result.getDetail());
                                // List items arrive with titles only; the detail fields are copied
                                // onto the item the adapter holds.
                                items.get(position).setStocks(result.getDetail().getStocks());
                                items.get(position).setInsight(result.getDetail().getInsight());
                                items.get(position).setContent(result.getDetail().getContent());
                                items.get(position).setRichInsight(buildContentText(result.getDetail().getContent()));
                            }
                            // Runs on failure too, so the new flag still shows and quotes load for
                            // whatever stocks the item already has.
                            mAdapter.notifyDataSetChanged();
                            scrollToItem(position);
                            loadStockQuotes(items.get(position).getStocks(), position);
                            hideLoading();
                        }
                    });
        } else {
            // Cached path: the same steps as the callback, run at once with no progress bar.
            BriefResult.BriefDetail cached = mDetailCache.get(qid);
            items.get(position).setStocks(cached.getStocks());
            items.get(position).setInsight(cached.getInsight());
            items.get(position).setContent(cached.getContent());
            items.get(position).setRichInsight(buildContentText(cached.getContent()));
            mAdapter.notifyDataSetChanged();
            scrollToItem(position);
            loadStockQuotes(items.get(position).getStocks(), position);
        }
    }

    // ── 数据加载 ──

    private void loadData() {
        // Captured so the callback can tell whether pull-down refresh or rollback moved mPageIndex
        // in the meantime.
        final int page = mPageIndex;
        PreMarketBriefRepo.fetchPage(
                this, page,
                new BriefCallback() {
                    @Override
                    public void onResult(BriefResult result) {
                        if (!mResumed) {
                            // Rolls the page back so the next pull-up asks for the same page
                            // again.
                            rollBackPage(page);
                            return;
                        }
                        // A later page that a pull-down refresh overtook is not appended to the
                        // new list.
                        if (page > mPageIndex) {
                            return;
                        }
                        if (result.isSuccess()) {
                            if (result.getBriefs() == null
                                    || result.getBriefs().isEmpty()) {
                                // An empty later page shows nothing and keeps mPageIndex; for
                                // example, an empty page 3 leaves it at 3, so the next pull-up
                                // requests page 4.
                                if (page == 1) {
                                    showEmpty();
                                }
                                return;
                            }
                            if (page == 1) {
                                // Replacing the list also auto-selects item 0, which fetches its
                                // detail and quotes.
                                mAdapter.setItems(result.getBriefs());
                                selectItem(mAdapter.getItems(), 0);
                                showList();
                            } else {
                                mAdapter.addItems(result.getBriefs());
                            }
                        } else {
                            // Only a first-page failure replaces the screen with the network error
                            // view; a later page just steps back.
                            rollBackPage(page);
                            if (page == 1) {
                                showNetworkError();
                            }
                        }
                    }
                });
        // Called right after the request is issued, not from the callback, so the refresh
        // indicator is dismissed independently of the result.
        mRefreshView.onRefreshComplete();
    }

    private void rollBackPage(int page) {
        // Steps back only when the failed page is still the current one and above 1; if page 3
        // fails while mPageIndex is 3 it becomes 2, but after a pull-down reset to 1 it is left
        // alone.
        if (page > 1 && mPageIndex == page) {
            mPageIndex = page - 1;
        }
    }

    // ── 行情拉取 ──

    private void loadStockQuotes(List<StockData> stocks, final int position) {
        // Cancels first, so selecting an item with no stocks still drops the previous item's
        // pending quote request.
        mDataLoader.cancel(0);
        if (stocks == null || stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        for (StockData data : stocks) {
            if (data != null) {
                params.addField(data.market, data.code);
            }
        }
        // All-null stock lists end here without a request.
        if (params.getFieldCount() == 0) {
            return;
        }
        mDataLoader.requestStockHq(0, params,
                new DataCallback() {
                    @Override
                    public void onData(MarketDataSet data) {
                        if (!mResumed) {
                            return;
                        }
                        if (data.isSuccessful()) {
                            if (data.getStocks() == null
                                    || data.getStocks().isEmpty()) {
                                return;
                            }
                            for (StockData stockData : data.getStocks()) {
                                if (stockData != null) {
                                    int key = UPMarketDataCache
                                            .quoteKey(stockData.market, stockData.code);
                                    // quoteKey merges a stock shared by several briefs into one
                                    // entry, overwritten by the newest quote.
                                    mStockDatas.put(key, stockData);
                                }
                            }
                            // The adapter gets the whole accumulated array along with the position
                            // of the item that asked for it.
                            mAdapter.updateQuotes(mStockDatas,
                                    position);
                        }
                    }
                });
    }

    // ── UI 工具 ──

    private void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mUPEmptyView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        mUPEmptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        // Hides the list itself; showList is what makes it visible again.
        mRefreshView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mUPEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
    }

    private void showList() {
        mRefreshView.setVisibility(View.VISIBLE);
        mUPEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        mUPEmptyView.showWithButton(
                UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry always restarts from the first page.
                        mPageIndex = 1;
                        loadData();
                    }
                });
        mProgressBar.setVisibility(View.GONE);
    }

    private void scrollToItem(final int position) {
        // Item 0 is never scrolled to.
        if (position == 0) return;
        try {
            // Posted so it runs after the layout pass that follows notifyDataSetChanged.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View itemVoew = mLayoutManager.findViewByPosition(position);
                    if (itemVoew == null) {
                        // An unlaid-out row is off screen, so it is brought to the top; a laid-out
                        // row is moved only when its top is cut off above the viewport.
                        mLayoutManager.scrollToPositionWithOffset(position, 0);
                    } else {
                        boolean _selected = itemVoew.getTop() < 0;
                        if (_selected) {
                            mLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private SpannableStringBuilder buildContentText(
            List<BriefResult.BriefItem> content) {
        // With no content, no styled text is built and null is returned.
        if (content == null || content.isEmpty()) {
            return null;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int itemPos = 0;
        int lastPos = content.size() - 1;
        // Finds the last non-null entry so it alone ends with a single newline; for [A, B, null]
        // lastPos is 1, A gets "\n\n" and B gets "\n".
        while (lastPos > 0 && content.get(lastPos) == null) {
            lastPos--;
        }
        for (BriefResult.BriefItem item : content) {
            // Null entries still advance itemPos so it stays aligned with lastPos.
            if (item == null) {
                itemPos++;
                continue;
            }
            // The title line is tinted, bold and 18dp; the body below it only gets the content
            // color.
            SpannableString text = new SpannableString(
                    item.getTitle() + "\n");
            text.setSpan(new ForegroundColorSpan(mTitleColor), 0,
                    text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(
                    new AbsoluteSizeSpan(ScreenUtils.dp2px(18f)), 0,
                    text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text);

            text = new SpannableString(item.getContent()
                    + ((lastPos != itemPos) ? "\n\n" : "\n"));
            text.setSpan(new ForegroundColorSpan(mContentColor), 0,
                    text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(text);
            itemPos++;
        }
        return builder;
    }

    // ── 截图 ──

    private Bitmap captureItemBitmap(final int position) {
        Bitmap bm = null;
        if (mRecyclerView != null) {
            // Only a row currently laid out can be drawn; otherwise the method returns null.
            View itemVoew = mLayoutManager.findViewByPosition(position);
            if (itemVoew != null) {
                RelativeLayout listLayout = itemVoew.findViewById(
                        R.id.home_pre_disk_must_read_info_item_list_ll);
                if (listLayout != null) {
                    // Switches to the share styling before drawing and restores the live styling
                    // right after, so the visible list is unchanged.
                    applyItemStyle(listLayout, itemVoew, false);
                    // The height is capped at eight screen heights; with a 2000px screen a 20000px
                    // layout yields a 16000px bitmap.
                    int height = Math.min(listLayout.getHeight(),
                            ScreenUtils.getScreenHeight(this) * 8);
                    // RGB_565 has no alpha channel, so the canvas is filled with white before the
                    // layout draws over it.
                    bm = Bitmap.createBitmap(listLayout.getWidth(), height,
                            Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bm);
                    canvas.drawColor(getResources().getColor(
                            R.color.up_common_image_color_white));
                    listLayout.draw(canvas);
                    applyItemStyle(listLayout, itemVoew, true);
                }
            }
        }
        return bm;
    }

    // isLive 为 false 时切换为分享截图样式
    private void applyItemStyle(RelativeLayout layout, View itemView,
                                boolean isLive) {
        try {
            layout.setBackground(isLive
                    ? ResourceUtils.getDrawable(this,
                    R.drawable.home_list_pre_disk_must_read_bg)
                    : ResourceUtils.getDrawable(this,
                    R.drawable.home_list_pre_disk_must_read_share_bg));

            View iconView = itemView.findViewById(
                    R.id.home_pre_disk_must_read_info_item_list_top_icon);
            if (iconView != null) {
                // The top icon is visible only in live styling and is left out of the screenshot.
                iconView.setVisibility(isLive
                        ? View.VISIBLE : View.GONE);
            }

            UPAdapterFlowView flowView = (UPAdapterFlowView) itemView.findViewById(
                    R.id.home_pre_disk_must_read_info_item_stock_list);
            if (flowView != null && flowView.getChildCount() > 0) {
                // Each stock chip's background and name text color swap between the live pair and
                // the share pair.
                for (int j = 0; j < flowView.getChildCount(); j++) {
                    LinearLayout itemLlt = (LinearLayout) flowView
                            .getChildAt(j);
                    if (itemLlt != null) {
                        itemLlt.setBackground(isLive
                                ? ResourceUtils.getDrawable(this,
                                R.drawable.home_list_pre_disk_must_read_list_stock_itemview_bg)
                                : ResourceUtils.getDrawable(this,
                                R.drawable.home_list_pre_disk_must_read_list_stock_itemview_share_bg));
                        TextView nameTv = (TextView) itemLlt
                                .findViewById(R.id.home_list_pre_disk_must_read_list_stock_itemview_name);
                        if (nameTv != null) {
                            nameTv.setTextColor(isLive
                                    ? Color.parseColor("#7680AF")
                                    : Color.parseColor("#B0824A"));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
