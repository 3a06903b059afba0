/*
 * Shows a paged news list in a RecyclerView that chains a one-row header, the news items and an
 * optional footer through a ConcatAdapter. Paging uses lastKey as a cursor: an empty key fetches
 * the first page, and each successful response sets it to the last loaded item's id, so a pull-up
 * fetches the page after it. The footer adapter is attached while another page may follow and
 * removed once a short or empty page arrives. A scroll listener records whether the list is
 * moving, and loadData(Context) skips requests meanwhile. captureListBitmap renders the adapter's
 * rows into one tall bitmap.
 */
package app.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;

import app.api.RequestApi;
import app.api.ResultHolder;
import android.util.LruCache;
import app.fields.MarketIntents;
import app.util.DateFormats;
import app.market.data.StockData;
import app.market.ui2.PlaceholderAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import com.velrodor.base.utils.ScreenUtils;
import listeners.GenericCallback;
import news.model.NewsIdResult;

import java.util.ArrayList;
import java.util.List;

public class InfoListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View loadingView;
    private UPEmptyView emptyView;

    private ConcatAdapter concatAdapter;
    private HeaderAdapter headerAdapter;
    private ItemAdapter itemAdapter;
    private PlaceholderAdapter footerAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Page size sent with each request; a page shorter than this is taken as the last one.
     */
    private final int pageSize = 30;
    /**
     * Paging cursor: while empty, the next response is treated as the first page and replaces the
     * list; otherwise it holds the last loaded item's id and the next page is appended.
     */
    private String lastKey = "";
    /**
     * True while the RecyclerView is dragging or settling; only scrollListener writes it and only
     * loadData(Context) reads it.
     */
    private boolean scrolling = false;

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
    }

    private void showNetworkError() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.info_list_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.info_list_title);
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(IdRes.info_list_recycler);
        UPPullToRefreshNestedScrollLayout refreshLayout = rootView.findViewById(IdRes.refresh_layout);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.BOTH);
        setRefreshView(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        loadingView = rootView.findViewById(IdRes.info_list_loading);
        emptyView = rootView.findViewById(IdRes.info_list_empty);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));

        recyclerView.addOnScrollListener(scrollListener);

        headerAdapter = new HeaderAdapter();
        itemAdapter = new ItemAdapter();
        footerAdapter = new PlaceholderAdapter();
        concatAdapter = new ConcatAdapter(headerAdapter, itemAdapter);
        recyclerView.setAdapter(concatAdapter);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Any state other than SCROLL_STATE_IDLE, that is dragging or settling, counts as
            // scrolling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
            } else {
                scrolling = true;
            }
        }
    };

    @Override
    public void loadData(int loadType) {
        Context context = getContext();
        if (loadType == 1) {
            if (TextUtils.isEmpty(lastKey)) {
                loadData(context);
            }
        } else if (loadType == 2) {
            lastKey = "";
            if (!isResumedState()) {
                return;
            }
            loadData(context);
        }
    }

    @Override
    public void onPauseHook() {

    }

    /**
     * Only stops the pull indicator while the list scrolls. The dropped request is not repeated
     * when scrolling stops.
     */
    public void loadData(Context context) {
        if (scrolling) {
            finishRefresh();
            return;
        }
        // Asks for up to pageSize items after the current cursor.
        RequestApi.queryNewsList(context, null, lastKey, 1, pageSize, new GenericCallback<List<NewsIdResult>>() {
            @Override
            public void onResult(ResultHolder<List<NewsIdResult>> result) {
                // A response arriving after the fragment stops being resumed is dropped, including
                // its finishRefresh call.
                if (!isResumedState()) {
                    return;
                }

                if (result.isSuccess()) {
                    List<NewsIdResult> list = result.getData();
                    // An empty page means no data at all when it was the first page, with footer
                    // attached and the empty view shown. Otherwise it marks the end of the list,
                    // with footer removed and the list kept.
                    if (list == null || list.isEmpty()) {
                        if (TextUtils.isEmpty(lastKey)) {
                            concatAdapter.addAdapter(footerAdapter);
                            showEmpty();
                        } else {
                            concatAdapter.removeAdapter(footerAdapter);
                            showList();
                        }
                    } else {
                        // The cursor still holds its pre-request value here, so an empty key marks
                        // a first page, which replaces the items, and any other key a later page,
                        // which is appended.
                        if (TextUtils.isEmpty(lastKey)) {
                            itemAdapter.setItems(list);
                            showList();
                        } else {
                            itemAdapter.appendItems(list);
                            showList();
                        }

                        // A full page keeps the footer and a short one removes it: with pageSize
                        // 30, a page of 30 keeps it and a page of 12 drops it.
                        if (list.size() < pageSize) {
                            concatAdapter.removeAdapter(footerAdapter);
                        } else {
                            concatAdapter.addAdapter(footerAdapter);
                        }
                    }
                    // The last loaded item's id is the cursor for the next page.
                    if (!itemAdapter.getItems().isEmpty()) {
                        lastKey = itemAdapter.getItems().get(itemAdapter.getItems().size() - 1).id;
                    }
                } else {
                    // Any failure attaches the footer and switches to the network-error view,
                    // whether or not items were already shown.
                    concatAdapter.addAdapter(footerAdapter);
                    showNetworkError();
                }

                finishRefresh();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        Context context = getContext();
        loadData(context);
    }

    /**
     * Holder for the single header row; its four labels come from string resources and never
     * depend on loaded data.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView firstView;
        private TextView secondView;
        private TextView thirdView;
        private TextView fourthView;
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            this.firstView = itemView.findViewById(IdRes.header_first);
            this.secondView = itemView.findViewById(IdRes.header_second);
            this.thirdView = itemView.findViewById(IdRes.header_third);
            this.fourthView = itemView.findViewById(IdRes.header_fourth);

            // The third label is made visible here whatever visibility the layout gives it.
            this.thirdView.setVisibility(View.VISIBLE);
        }

        public void bindHeader() {
            Context context = itemView.getContext();
            firstView.setText(context.getResources().getString(StringRes.info_list_header_first));
            secondView.setText(context.getResources().getString(StringRes.info_list_header_second));
            thirdView.setText(context.getResources().getString(StringRes.info_list_header_third));
            fourthView.setText(context.getResources().getString(StringRes.info_list_header_fourth));
        }
    }

    public class HeaderAdapter extends RecyclerView.Adapter<HeaderHolder> {
        @Override
        public HeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.info_list_header, parent, false));
        }

        @Override
        public void onBindViewHolder(HeaderHolder holder, int position) {
            holder.bindHeader();
        }

        /**
         * Always exactly one row, so the header stays first in the ConcatAdapter even when there
         * are no items.
         */
        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Holder for one news row; it keeps the bound item so clicks on the row or its link view act
     * on the item currently shown.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView sourceView;
        private TextView timeView;
        private TextView summaryView;
        private TextView linkView;

        private Context context;
        private NewsIdResult item;
        private int position;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            context = itemView.getContext();
            this.titleView = itemView.findViewById(IdRes.info_item_title);
            this.sourceView = itemView.findViewById(IdRes.info_item_source);
            this.timeView = itemView.findViewById(IdRes.info_item_time);
            this.summaryView = itemView.findViewById(IdRes.info_item_summary);
            this.linkView = itemView.findViewById(IdRes.info_item_link);

            // The summary is made visible whatever the layout declares, and the link view gets
            // this holder as its click listener too.
            this.summaryView.setVisibility(View.VISIBLE);
            this.linkView.setOnClickListener(this);
        }

        public void bind(NewsIdResult item, int position) {
            // A null item leaves the previous item, position and texts in place.
            if (item == null) return;
            this.item = item;
            this.position = position;

            titleView.setText(item.title);
            sourceView.setText(item.name);
            timeView.setText(DateFormats.formatTimestamp(item.time));
            summaryView.setText(item.summary);
            linkView.setText(context.getResources().getString(StringRes.info_list_link_text));
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();

            if (v == itemView) {
                if (item != null) {
                    StockData stockData = new StockData();
                    stockData.code = item.code;
                    stockData.name = item.name;
                    stockData.title = item.title;
                    MarketIntents.startSingleStock(context, stockData);
                }
            } else if (v == linkView) {
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    SchemeUrlHandler.openUrl(context, item.url);
                }
            }
        }
    }

    /**
     * Owns the loaded news items: setItems replaces them, appendItems extends them, and both
     * refresh the whole adapter with notifyDataSetChanged.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        private List<NewsIdResult> items = new ArrayList<>();

        public void setItems(List<NewsIdResult> news) {
            items.clear();
            if (news != null && !news.isEmpty()) {
                items.addAll(news);
            }
            notifyDataSetChanged();
        }

        public void appendItems(List<NewsIdResult> news) {
            if (news != null && !news.isEmpty()) {
                items.addAll(news);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, which loadData(Context) reads to take the last item's id
         * as the next cursor.
         */
        public List<NewsIdResult> getItems() {
            return this.items;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.info_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    // Renders the adapter's items one below another into a single bitmap, up to about eight screens tall.
    public Bitmap captureListBitmap() {
        Bitmap bitmap = null;
        // Returns null before the view is created; null also comes back when the RecyclerView has
        // no adapter.
        if (recyclerView == null)
            return null;
        // Uses whatever adapter the RecyclerView holds, here the ConcatAdapter, so the header row
        // and any attached footer are rendered too. Each row comes from a freshly created and
        // bound view holder, not from views on screen.
        RecyclerView.Adapter mAdapter = recyclerView.getAdapter();
        if (mAdapter != null) {
            int size = mAdapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            // The cache budget is one eighth of the maximum heap in kilobytes, so a 256 MB heap
            // gives 262144 / 8 = 32768.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // The limit is checked before each row is built, so the last row taken can pass it: on
            // a 2000 px tall screen the limit is 15900, and rows stop only after the running
            // height exceeds that.
            int MAX_HEIGHT = ScreenUtils.getScreenHeight(recyclerView.getContext()) * 8 - 100;
            LruCache bitmapCache = new LruCache<>(cacheSize / 8);
            for (int i = 0; i < size; i++) {
                if (MAX_HEIGHT < height)
                    break;
                RecyclerView.ViewHolder holder = mAdapter.createViewHolder(recyclerView, mAdapter.getItemViewType(i));
                mAdapter.onBindViewHolder(holder, i);
                // Width is forced to the RecyclerView's width and height is left unspecified, so
                // each row measures to its full content height before layout.
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += holder.itemView.getMeasuredHeight();
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap viewCache = holder.itemView.getDrawingCache();
                // When no drawing cache is available, the row is drawn into a new RGB_565 bitmap
                // of its laid-out size.
                if (viewCache == null) {
                    viewCache = Bitmap.createBitmap(holder.itemView.getWidth(), holder.itemView.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(viewCache);
                    holder.itemView.draw(canvas);

                }
                if (viewCache != null) {
                    bitmapCache.put(i, viewCache);
                }
            }
            int w = recyclerView.getMeasuredWidth();
            int h = 0;
            // The output is as wide as the RecyclerView and as tall as the summed row heights. Its
            // background is filled only when the RecyclerView's background is a plain
            // ColorDrawable.
            bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Drawable lBackground = recyclerView.getBackground();
            if (lBackground instanceof ColorDrawable) {
                int lColor = ((ColorDrawable) lBackground).getColor();
                canvas.drawColor(lColor);
            }
            // Rows are stacked top to bottom in adapter order, each drawn at the running offset h,
            // and each row bitmap is recycled right after it is drawn.
            for (int j = 0; j < size; j++) {
                Bitmap childBitmap = (Bitmap) bitmapCache.get(j);
                if (childBitmap != null) {
                    if (h <= height) {
                        canvas.drawBitmap(childBitmap, 0, h, paint);
                        h += childBitmap.getHeight();
                        childBitmap.recycle();
                    }
                }
            }
        }
        return bitmap;
    }
}
