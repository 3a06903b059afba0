/*
 * Builds a market feed from five adapters joined in one ConcatAdapter: topics, stock messages,
 * anomaly-stock banners, a paged anomaly-stock list, and a footer that is added once every row is
 * loaded. loadData with reason 1 refreshes the first three sections, and loads the first feed page
 * only until paging starts; reason 2 resets paging and reloads everything. A pull-up advances
 * pageOffset by pageSize and appends the next page. While the list is moving, every request is
 * skipped and the scheduled refresh is cancelled. When the list settles, banners reload if they
 * are on screen, and during trading hours each banner reply schedules another reload through the
 * Handler. captureScreenshot renders the rows offscreen into one tall bitmap.
 */
package app.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.RequestApi;
import app.api.ResultHolder;
import app.market.ui2.PlaceholderAdapter;
import app.market.ui2.SuperviseAdapter;
import app.market.ui2.SuperviseListAdapter;
import app.market.ui2.TickListAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;

import android.util.LruCache;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;

import db.AlarmApi;
import db.AlarmResult;

import listeners.GenericCallback;

import model.Settings;

import news.model.FundNotice;
import news.model.NewsItem2;


import com.velrodor.base.utils.ScreenUtils;

import java.util.List;

/**
 * handleMessage receives the delayed message that loadBanners posts and turns it into the next
 * banner reload.
 */
public class MarketFeedFragment extends BaseFragment
        implements Handler.Callback {

    private Handler handler;
    private RecyclerView recyclerView;

    private SuperviseAdapter titleAdapter;
    private SuperviseListAdapter stockAdapter;
    private TickListAdapter bannerAdapter;
    private TickListAdapter newsAdapter;
    private PlaceholderAdapter footerAdapter;
    private ConcatAdapter concatAdapter;
    private LinearLayoutManager layoutManager;
    private View loadingView;

    /**
     * Rows requested per feed page. pageOffset is the first row of the latest page asked for and
     * moves in steps of pageSize, for example 0, 10, 20. It is stepped back when a page request is
     * skipped or fails.
     */
    private int pageSize = 10;
    private int pageOffset = 0;
    /**
     * Taken only from the first-page reply; later pages are compared against it to decide whether
     * every row has arrived.
     */
    private int totalCount;
    /**
     * Becomes true on the first pull-up, so later reason-1 reloads leave the appended pages alone.
     */
    private boolean initialLoaded = false;
    /**
     * Once true, a pull-up only ends the refresh indicator instead of requesting another page.
     */
    private boolean allLoaded = false;

    //自动刷新间隔 ms
    public final int refreshIntervalMs = 6000;
    /**
     * Set by scrollListener; each of the four load methods returns early while it is true.
     */
    private boolean scrolling = false;

    @Override
    public int getLayoutId() {
        return LayoutRes.marketFeedFragment;
    }

    @Override
    public String getPageNameFor(Context ctx) {
        return ctx.getString(StringRes.marketFeedTitle);
    }

    @Override
    public void initView(View view) {
        Context ctx = getContext();

        loadingView = view.findViewById(IdRes.marketFeedLoading);
        UPPullToRefreshNestedScrollLayout scrollLayout = view.findViewById(IdRes.marketFeedRefreshLayout);
        scrollLayout.setMode(UPPullToRefreshBase.Mode.BOTH);
        setRefreshView(scrollLayout);
        scrollLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(IdRes.marketFeedList);
        layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // The fragment itself handles the messages. onDestroy nulls this handler, which is why
        // cancelScheduledRefresh checks for null.
        handler = new Handler(this);

         setupAdapters();
    }

    private void setupAdapters() {
        titleAdapter = new SuperviseAdapter();
        stockAdapter = new SuperviseListAdapter();
        bannerAdapter = new TickListAdapter(100);
        newsAdapter = new TickListAdapter(101);
        footerAdapter = new PlaceholderAdapter();
        // The footer is left out here; loadFeed adds or removes it as the loaded count reaches
        // totalCount. The order given here fixes the global positions that isAdapterVisible
        // computes.
        concatAdapter = new ConcatAdapter(titleAdapter, stockAdapter, bannerAdapter,newsAdapter);
        recyclerView.setAdapter(concatAdapter);
    }

    /**
     * 判断给定适配器的条目是否落在当前可见范围内
     */
    private boolean isAdapterVisible(RecyclerView.Adapter<?> adapter) {
        // Finds the section's global range by summing the item counts of the adapters before it.
        // Example: topics with 2 rows and messages with 3 rows put a 1-row banner section at
        // position 5, which counts as visible when first ≤ 5 ≤ last. It returns false when the
        // layout reports no visible rows (-1).
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        boolean visible = false;
        for (int i = 0; i < concatAdapter.getAdapters().size(); i++) {
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> item = concatAdapter.getAdapters().get(i);
            if (item == adapter) {
                int offset = 0;
                for (int j = 0; j < i; j++) {
                    offset += concatAdapter.getAdapters().get(j).getItemCount();
                }
                int start = offset;
                int end = offset + item.getItemCount() - 1;
                if (first != -1 && last != -1 && end >= first && start <= last) {
                    return true;
                }
            }
        }
        return visible;
    }

    @Override
    public void loadData(int reason) {
        Context ctx = getContext();
        // Reason 1 refreshes the sections in place. The feed is fetched at the current offset only
        // while no pull-up has happened.
        if (reason == 1) {
            loadTopicList(ctx);
            loadStockList(ctx);
            loadBanners(ctx);
            if (!initialLoaded) {
                loadFeed(ctx);
            }
        } else if (reason == 2) {
            // Reason 2 resets paging and cancels any pending banner refresh even when not resumed;
            // the requests are issued only while resumed.
            pageOffset = 0;
            totalCount = 0;
            initialLoaded = false;
            cancelScheduledRefresh();
            if (isResumedState()) {
                loadTopicList(ctx);
                loadStockList(ctx);
                loadBanners(ctx);
                loadFeed(ctx);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        // Set even when everything is already loaded, so later reason-1 reloads do not replace the
        // appended pages.
        initialLoaded = true;
        if (!allLoaded) {
            loadingView.setVisibility(View.VISIBLE);
            // Example: an offset of 0 becomes 10, so the request asks for rows 10 to 19.
            pageOffset += pageSize;
            loadFeed(getContext());
        } else {
            finishRefresh();
        }
    }

    @Override
    public void onPauseHook() {
        cancelScheduledRefresh();
    }


    private void cancelScheduledRefresh() {
        if (handler != null) {
            // A null token removes every pending message, which cancels the timed banner reload.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 监听滑动状态
     *    1.停止滑动：scrolling=false(允许获取新数据)；当存在行情横幅数据，且横幅在可见区域，刷新横幅数据
     *    2.滑动中：scrolling=true(禁止获取新数据)，隐藏加载框，完成刷新，取消刷新定时器
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                // Reloads only when banner rows exist and are on screen. This also re-arms the
                // timed refresh that was cancelled when scrolling began, because loadBanners
                // schedules the next one.
                if (!bannerAdapter.getItems().isEmpty() && isAdapterVisible(bannerAdapter)) {
                    loadBanners(getContext());
                }
            } else {
                // Any non-idle state (dragging or settling) hides the loading view and ends the
                // pull indicator, so no load stays pending while requests are blocked.
                loadingView.setVisibility(View.GONE);
                finishRefresh();
                cancelScheduledRefresh();
                scrolling = true;
            }
        }
    };

    /**
     * A failed reply leaves the current topics in place; a successful reply with a null or empty
     * list clears them.
     */
    private void loadTopicList(Context context) {
        if (scrolling) {
            return;
        }
        RequestApi.fetchColumns(context, null, new GenericCallback<List<FundNotice>>() {
            @Override
            public void onResult(ResultHolder<List<FundNotice>> result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<FundNotice> items = result.getData();
                    if (items == null || items.isEmpty()) {
                        titleAdapter.clearItems();
                    } else {
                        titleAdapter.setItems(items);
                    }
                }
            }
        });
    }

    /**
     * Same rules as loadTopicList, for the stock message section.
     */
    private void loadStockList(Context context) {
        if (scrolling) {
            return;
        }

        RequestApi.fetchMessages(context, null, new GenericCallback<List<NewsItem2>>() {
            @Override
            public void onResult(ResultHolder<List<NewsItem2>> result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<NewsItem2> items = result.getData();
                    if (items == null || items.isEmpty()) {
                        stockAdapter.clear();
                    } else {
                        stockAdapter.setItems(items);
                    }
                }
            }
        });
    }

    /**
     * Banner rows come from queryAnomalyStocks. A reply that is not successful leaves the current
     * rows unchanged.
     */
    private void loadBanners(Context context) {
        if (scrolling) {
            return;
        }
        AlarmApi.queryAnomalyStocks(context,
                0, null, new AlarmApi.Callback() {
                    @Override
                    public void onResult(AlarmResult result) {
                        if (!isResumedState()) {
                            return;
                        }

                        // The scheduling below sits outside this success check, so a failed reply
                        // also posts the next reload while the market is trading and the banners
                        // are visible. Each reply posts at most one message.
                        if (result.isSuccess()) {
                            List<Settings> settings = result.getAnomalyStocks();
                            if (settings == null || settings.isEmpty()) {
                                bannerAdapter.clear();
                            } else {
                                bannerAdapter.setItems(settings);
                            }
                        }
                        //如果处于交易时间段，则刷新banner
                        if (TradeDateManager.isTradingNow(getContext())
                                && isAdapterVisible(bannerAdapter)) {
                            //每6秒刷新一次
                            handler.sendEmptyMessageDelayed(0, refreshIntervalMs);
                        }
                    }
                });
    }

    /**
     * A pull-up has already advanced the offset. Stepping it back, for example from 10 to 0, means
     * the same page is requested next time. At offset 0 there is nothing to undo.
     */
    private void loadFeed(Context context) {
        if (scrolling) {
            if (pageOffset > 0) {
                pageOffset -= pageSize;
            }
            return;
        }

        int type = 0;
        String code = null;
        int index = pageOffset;
        int count = pageSize;
        boolean pager = true;
        // order is true only for the first page.
        boolean order = pageOffset == 0;
        AlarmApi.queryAnomalyStockPage(context,
                type, code, index, count, pager, order, new AlarmApi.Callback() {
                    @Override
                    public void onResult(AlarmResult result) {
                        if (!isResumedState()) {
                            return;
                        }

                        // Any reply that arrives while resumed hides the pull-up loading view,
                        // whatever its outcome.
                        loadingView.setVisibility(View.GONE);
                        if (result.isSuccess()) {
                            if (pageOffset == 0) {
                                totalCount = result.getTotal();
                            }

                            List<Settings> settings = result.getAnomalyStocks();
                            if (settings != null && !settings.isEmpty()) {
                                // The first page replaces the rows and later pages append to them;
                                // an empty page changes nothing.
                                if (pageOffset == 0) {
                                    newsAdapter.setItems(settings);
                                } else {
                                    newsAdapter.addItems(settings);
                                }
                            }
                            // Example: with totalCount 25, offsets 0, 10 and 20 yield 25 rows, so
                            // allLoaded is set and the footer is appended. A first reply with
                            // total 0 and no rows also counts as fully loaded.
                            if (newsAdapter.getItems().size() >= totalCount) {
                                allLoaded = true;
                                concatAdapter.addAdapter(footerAdapter);
                            } else {
                                allLoaded = false;
                                concatAdapter.removeAdapter(footerAdapter);
                            }
                        } else if (pageOffset > 0) {
                            // A failed later page rolls the offset back, so the next pull-up
                            // retries the same rows.
                            pageOffset -= pageSize;
                        }
                        // Ends the refresh indicator after both success and failure.
                        finishRefresh();
                    }
                });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message triggers a banner reload. loadBanners may post the next one, so refreshes
        // repeat every refreshIntervalMs while trading and visible.
        loadBanners(getContext());
        return true;
    }

    @Override
    public void onDestroy() {
        // Dropping the handler makes later cancelScheduledRefresh calls skip removing messages.
        handler = null;
        super.onDestroy();
    }

    /**
     * Binds every item off screen and stacks the rows into one bitmap. It returns null when there
     * is no list or adapter, or when the rows have no height.
     */
    public Bitmap captureScreenshot() {
        if (recyclerView == null) {
            return null;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return null;
        }
        Bitmap bitmap = null;
        int count = adapter.getItemCount();

        Paint paint = new Paint();
        // cacheSize is an eighth of the maximum heap measured in KB, and it becomes the LruCache's
        // max size. The height cap is eight screen heights minus 100 px; for example, a 2000 px
        // screen gives 15900.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacsheMaxHeight = ScreenUtils.getScreenHeight(recyclerView.getContext()) * 8;
        cacsheMaxHeight -= 100;
        cacheSize /= 8;

        LruCache<Integer, Bitmap> bitmapLruCache = new LruCache<>(cacheSize);
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            // The cap is checked before each row, so the row that first pushes totalHeight past it
            // is still included.
            if (totalHeight > cacsheMaxHeight) {
                break;
            }

            // Each row gets a fresh holder from the adapter instead of the views on screen.
            // ConcatAdapter routes the view type and the bind to the right section by global
            // position.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // The width is fixed to the list's width and the height is left unspecified, so each
            // row takes its natural height before layout.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY)
                    , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            Bitmap bitmap2 = holder.itemView.getDrawingCache();
            // When the drawing cache yields nothing, the laid-out view is drawn directly into a
            // new RGB_565 bitmap of its own size.
            if (null == bitmap2) {
                bitmap2 = Bitmap.createBitmap(holder.itemView.getWidth(), holder.itemView.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap2);
                holder.itemView.draw(canvas);
            }

            if (bitmap2 != null) {
                bitmapLruCache.put(i, bitmap2);
            }
            totalHeight += holder.itemView.getMeasuredHeight();
        }

        // Only when every measured row height was zero is there nothing to stack.
        if (totalHeight == 0) {
            return null;
        }
        bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = recyclerView.getBackground();
        int height = 0;
        // The list background is painted only when it is a ColorDrawable; any other background is
        // not drawn.
        if (bgDrawable instanceof ColorDrawable) {
            ColorDrawable lBgDrawable = (ColorDrawable) bgDrawable;
            int bgColor = lBgDrawable.getColor();
            canvas.drawColor(bgColor);
        }

        // Rows are drawn top to bottom at the running height; an index with no cached bitmap is
        // skipped. Each row bitmap is recycled right after it is drawn.
        for (int i = 0; i < count; i++) {
            Bitmap bmp = bitmapLruCache.get(i);
            if (null == bmp) {
                continue;
            }

            if (height > totalHeight) {
                continue;
            }

            canvas.drawBitmap(bmp, 0, height, paint);

            height += bmp.getHeight();
            bmp.recycle();
        }

        return bitmap;
    }
}
