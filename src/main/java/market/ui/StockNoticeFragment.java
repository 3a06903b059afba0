/*
 * Shows the notices for the stock bound to the page, in a RecyclerView where a notice adapter is
 * followed by a one-row footer through a ConcatAdapter. requestNotices either fetches the list
 * directly or first loads header columns, and picking a column in onSelected clears the list and
 * fetches again. Every network and read-id callback drops its result unless the page is resumed.
 * Each result ends in one of four view states: content, empty, network error or loading. The
 * shared readIds list, filled from ReadNewsStore and extended on click, decides each title's
 * color.
 */
package market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfo2;
import app.api.RequestApi;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPNewsTagView;
import com.velrodor.market.view.MarketStockNoticeHeaderView;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import drawable.BadgeDrawable;
import app.news.ReadNewsStore;
import listeners.StatusListener;
import news.model.ExtraItem;
import news.model.NewsItem;
import news.model.NewsPageResult;
import news.model.TagItem;
import res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.span.CenteredImageSpan;
import app.stat.TeachStatManager;
import app.market.data.StockData;
import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;
import user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class StockNoticeFragment extends CallbackBaseActivity implements MarketStockNoticeHeaderView.OnColumnSelectedListener {

    /**
     * Ids of notices marked read; bind colors a title by membership, and onClick appends an id
     * only if it is not already present.
     */
    private final ArrayList<String> readIds = new ArrayList();
    private RecyclerView recyclerView;
    private UPEmptyView emptyView;
    private View loadingView;
    private MarketStockNoticeHeaderView headerView;
    private NoticeAdapter noticeAdapter;
    private FooterAdapter footerAdapter;
    /**
     * tagSize and the two colors are resolved once in initView so that binding a row does not read
     * resources again.
     */
    private int tagSize;
    private int highlightColor;
    private int normalColor;
    /**
     * Set only after the read-id callback runs while the page is resumed; until then each
     * loadData(1) queries the store again.
     */
    private boolean isReadLoaded = false;

    // Maps the market and stock type to the notice request type; 23 uses the column header
    private int getNewType(int c, int type) {
        // Market is checked before type, so market 2 with type 16 still gives 55; market 7 gives
        // 58, any other market with type 16 gives 58, and everything else falls to 23.
        if (c == 2) return 55;
        else if (c == 7) return 58;
        else if (type == 16) return 58;
        return 23;
    }

    @Override
    public void onPageShow() {
        // Each show of a resumed page requests again, even when rows are already listed.
        if (!isResumedState()) {
            return;
        }
        requestNotices();
    }

    @Override
    public void onPageRefresh() {
        if (!isResumedState()) {
            return;
        }
        // Refresh only reloads an empty list, so a refresh does not discard rows already shown.
        if (noticeAdapter.getItemCount() == 0) {
            requestNotices();
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void setPageStock(StockData pageStock) {
        // Computed before the super call replaces this.pageStock; it is true only for a change
        // from no stock to a stock, so a later switch between stocks triggers nothing here.
        boolean bind = this.pageStock == null && pageStock != null;
        super.setPageStock(pageStock);
        if (bind && isResumedState()) {
            requestNotices();
            updateFooter();
        }
    }

    @Override
    public void onSelected(int position, ExtraItem item) {
        // Clearing before loading hides the previous column's rows, and a failed fetch then
        // reaches the network error state because the list is empty.
        noticeAdapter.setData(null);
        showLoading();
        if (this.pageStock != null) {
            int newType = getNewType(this.pageStock.market, this.pageStock.type);
            fetchNoticeList(this.pageStock, item, newType);
        }
        if (item != null) {
            // Only column types 1 to 3 send a page-view event; other types and a null item send
            // none.
            if (item.type == 1) {
                TeachStatManager.trackPageView("1016201");
            } else if (item.type == 2) {
                TeachStatManager.trackPageView("1016202");
            } else if (item.type == 3) {
                TeachStatManager.trackPageView("1016203");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_stock_notice_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.stock_notice_title);
    }

    @Override
    public void initView(View rootView) {
        Context context = this.getContext();
        Resources resources = this.getResources();
        headerView = rootView.findViewById(IdRes.id_msnf_headerview);
        headerView.setOnTabSelectedListener(this);

        recyclerView = rootView.findViewById(IdRes.id_msnf_recycleView);
        emptyView = rootView.findViewById(IdRes.id_msnf_emptyView);
        loadingView = rootView.findViewById(IdRes.id_msnf_loadingView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The same inset is passed for both sides of the divider, and setIncludeLast draws a
        // divider after the final row as well.
        int dimensionPixelSize = resources.getDimensionPixelSize(DimenRes.list_divider_inset);
        DividerDecoration decoration = new DividerDecoration(context, dimensionPixelSize, dimensionPixelSize);
        decoration.setIncludeLast(true);
        recyclerView.addItemDecoration(decoration);

        noticeAdapter = new NoticeAdapter();
        footerAdapter = new FooterAdapter();
        // The footer row always follows the notice rows; FooterAdapter only switches its own count
        // between 0 and 1.
        recyclerView.setAdapter(new ConcatAdapter(noticeAdapter, footerAdapter));
        tagSize = resources.getDimensionPixelSize(DimenRes.news_tag_text_size);
        highlightColor = ResourceUtils.getColor(context, ColorRes.news_read_title);
        normalColor = ResourceUtils.getColor(context, ColorRes.news_unread_title);
    }

    @Override
    public void loadData(int type) {
        // Type 1 loads read ids if still missing and requests only for an empty list; type 2
        // reloads whenever the page is resumed; other values do nothing.
        if (type == 1) {
            if (!isReadLoaded) {
                loadReadIds(this.getContext());
            }
            if (noticeAdapter.getItemCount() == 0) {
                this.requestNotices();
            }
        } else if (type == 2) {
            if (!isResumedState()) {
                return;
            }
            this.requestNotices();
        }
    }

    private void requestNotices() {
        if (this.pageStock == null) {
            return;
        }
        StockData c = this.pageStock;
        int newType = getNewType(c.market, c.type);
        // Types other than 23 hide the header and fetch with no column filter.
        if (newType != 23) {
            headerView.setVisibility(View.GONE);
            fetchNoticeList(this.pageStock, null, newType);
            return;
        }
        // On success the header takes the columns; with none, the header is hidden and the empty
        // state shown without any notice request, otherwise notices for the selected column are
        // fetched.
        RequestApi.queryColumnInfo(this.getContext(), 0, new StatusListener() {
            @Override
            public void onStatus(NewsPageResult result) {
                // A response that arrives after the page stopped being resumed must not touch its
                // views.
                if (!StockNoticeFragment.this.isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    StockNoticeFragment.this.headerView.setColumnData(result.getExtras());
                    if (StockNoticeFragment.this.headerView.getDataCount() == 0) {
                        StockNoticeFragment.this.headerView.setVisibility(View.GONE);
                        StockNoticeFragment.this.showEmpty();
                    } else {
                        // newType is always 23 here, while pageStock is read when the response
                        // arrives, so it is the stock bound at that moment.
                        StockNoticeFragment.this.fetchNoticeList(pageStock, StockNoticeFragment.this.headerView.getSelectedItem(), newType);
                        StockNoticeFragment.this.headerView.setVisibility(View.VISIBLE);
                    }
                } else if (StockNoticeFragment.this.headerView.getDataCount() == 0) {
                    StockNoticeFragment.this.headerView.setVisibility(View.GONE);
                    StockNoticeFragment.this.showNetworkError();
                }
            }
        });
    }

    private void fetchNoticeList(StockData c, ExtraItem extra, int type) {
        UserInfo2 userInfo = UserManager.getUserInfo(this.getContext());
        // With no logged-in user an empty user id is sent.
        String userId = userInfo != null ? userInfo.getUserId() : "";
        // A null array means no column filter; otherwise the selected column is sent as a
        // one-element array.
        ExtraItem[] items = extra != null ? new ExtraItem[]{extra} : null;

        RequestApi.queryColumnsByCode(this.getContext(), userId, type, c.code, items, new StatusListener() {
            @Override
            public void onStatus(NewsPageResult result) {
                if (!StockNoticeFragment.this.isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    noticeAdapter.setData(result.getNewsList());
                    // The footer is updated after setData so that its 20-row check sees the new
                    // count.
                    updateFooter();
                    if (noticeAdapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                } else if (noticeAdapter.getItemCount() == 0) {
                    showNetworkError();
                }
            }
        });
    }

    private void loadReadIds(Context context) {
        ReadNewsStore.getInstance(context).queryReadIdsOnMain(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(List<String> ids) {
                // Returning here leaves isReadLoaded false, so the next loadData(1) asks again.
                if (!StockNoticeFragment.this.isResumedState()) return;
                StockNoticeFragment.this.readIds.clear();
                if (ids != null) {
                    StockNoticeFragment.this.readIds.addAll(ids);
                }
                // Rows are rebound only when there are rows whose title colors may change.
                if (noticeAdapter.getItemCount() != 0) {
                    noticeAdapter.notifyDataSetChanged();
                }
                StockNoticeFragment.this.isReadLoaded = true;
            }
        });
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        recyclerView.setVisibility(View.GONE);
        // Retry shows the loading view and reruns the whole request, including the column query
        // when type 23 applies.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestNotices();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updateFooter() {
        // Needs a bound stock whose type passes either QuoteStyles check and at least 20 notices;
        // with 19 rows the footer is hidden and with 20 it shows.
        if (this.pageStock != null && (QuoteStyles.isType1To4(this.pageStock.type) || QuoteStyles.isType6To8(this.pageStock.type)) && noticeAdapter.getItemCount() >= 20) {
            footerAdapter.showFooter();
        } else {
            footerAdapter.hideFooter();
        }
    }

    /**
     * Keeps the notice last bound so that a click acts on the row's current item.
     */
    private class NoticeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView summaryView;
        private TextView timeView;
        private TextView sourceView;
        private View divider;
        private ViewGroup moreLayout;
        private NewsItem notice;

        public NoticeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.id_msni_title);
            summaryView = itemView.findViewById(IdRes.id_msni_summary);
            timeView = itemView.findViewById(IdRes.id_msni_time);
            divider = itemView.findViewById(IdRes.id_msni_hotDivider);
            sourceView = itemView.findViewById(IdRes.id_msni_source);
            moreLayout = itemView.findViewById(IdRes.id_msni_moreContainer);
            // Two click targets share one listener, and onClick tells them apart by view id.
            itemView.findViewById(IdRes.id_msni_container).setOnClickListener(this);
            moreLayout.setOnClickListener(this);
        }

        public void bind(NewsItem notice, int position) {
            this.notice = notice;
            Context context = this.itemView.getContext();

            String title = notice == null ? null : notice.title;
            if (TextUtils.isEmpty(title)) {
                title = "--";
            }
            // A type 1 tag wins and stops the scan; types 2 and 3 both set tagType 2 and later
            // tags overwrite earlier ones. For example [3 with value 5, 2 with value 9] gives
            // tagValue 5 and titleValue 9, while [2 with value 9, 1 with value 4] gives tagType 1,
            // titleValue 4 and tagValue 0.
            int tagType = 0;
            int tagValue = 0;
            int titleValue = 0;
            if (notice != null && notice.tags != null) {
                for (TagItem tag : notice.tags) {
                    if (tag == null) {
                        continue;
                    }
                    if (tag.tagType == 1) {
                        tagType = 1;
                        titleValue = tag.tagValue;
                        break;
                    }
                    if (tag.tagType == 2) {
                        tagType = 2;
                        titleValue = tag.tagValue;
                    } else if (tag.tagType == 3) {
                        tagType = 2;
                        tagValue = tag.tagValue;
                    }
                }
            }
            // An empty tag text means the title is shown plain, with no badge.
            UPNewsTagView.TagStyle tagStyle = UPNewsTagView.buildTag(context, tagType, titleValue, tagValue, true);
            if (TextUtils.isEmpty(tagStyle.text)) {
                titleView.setText(title);
            } else {
                BadgeDrawable badge = BadgeDrawable.builder().config().textSize(tagSize).textColor(-1).done().build(tagStyle.text, tagStyle.color);
                // The drawable needs bounds before the image span can measure and draw it.
                badge.setBounds(0, 0, badge.getIntrinsicWidth(), badge.getIntrinsicHeight());

                // The leading character is replaced by the tag badge
                SpannableString spannable = new SpannableString("0 " + title);
                // The span covers only index 0, and the space after it keeps the badge apart from
                // the title text.
                spannable.setSpan(new CenteredImageSpan(badge), 0, 1, 1);
                titleView.setText(spannable);
            }
            // A null notice, or one not found in readIds, gets the normal color.
            titleView.setTextColor(notice != null && readIds.contains(notice.newsId) ? highlightColor : normalColor);
            if (notice != null && !TextUtils.isEmpty(notice.summary)) {
                summaryView.setText(notice.summary);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
            if (notice != null) {
                // The timestamp is in seconds; the long literal makes the product long, so a value
                // such as 1,700,000,000 times 1000 does not overflow an int.
                timeView.setText(AppUtils.formatSmartDateDefault(notice.timestamp * 1000L, false));
            } else {
                timeView.setText("--");
            }
            String source = null;
            // The source label comes from the first non-null tag of type 6 or 7; with none, the
            // source view is hidden.
            if (notice != null && notice.tags != null) {
                for (TagItem tag : notice.tags) {
                    if (tag == null) {
                        continue;
                    }
                    if (tag.tagType == 6 || tag.tagType == 7) {
                        source = tag.title;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(source)) {
                sourceView.setVisibility(View.GONE);
            } else {
                sourceView.setText(source);
                sourceView.setVisibility(View.VISIBLE);
            }
            // The divider shows only when tagMap holds a non-null value under key 14.
            boolean showBottom = notice != null && notice.tagMap != null && notice.tagMap.get(14) != null;

            divider.setVisibility(showBottom ? View.VISIBLE : View.GONE);
            // The more link appears only on the first row and only when the header's selected
            // column has type 3; a hidden header with no selection gives null and hides it.
            if (position == 0) {
                ExtraItem item = headerView.getSelectedItem();
                moreLayout.setVisibility(item != null && item.type == 3 ? View.VISIBLE : View.GONE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            if (id == IdRes.id_msni_container) {
                // Opening a notice marks it read once: the store persists the id, readIds gets it
                // and every row is rebound so the title color changes.
                if (notice != null) {
                    SchemeUrlHandler.openUrl(context, notice.toUrl);
                    if (!readIds.contains(notice.newsId)) {
                        ReadNewsStore.getInstance(context).markRead(notice.newsId);
                        readIds.add(notice.newsId);
                        noticeAdapter.notifyDataSetChanged();
                    }
                }
            } else if (id == IdRes.id_msni_moreContainer) {
                // The more link opens a fixed page and records a page view.
                SchemeUrlHandler.openUrl(context, "https://notices.example/ggzx");
                TeachStatManager.trackPageView("ggxqy063");
            }
        }
    }

    private class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * setData copies entries into this list, so the caller's list is not kept.
         */
        private List<NewsItem> items = new ArrayList();

        /**
         * The last notice's id is sent to the news page as the bi parameter; an empty list gives
         * null and the parameter is left out.
         */
        public NewsItem getLastItem() {
            if (!items.isEmpty()) {
                return items.get(items.size() - 1);
            }
            return null;
        }

        /**
         * A null list clears the rows, followed by a full rebind.
         */
        public void setData(List<NewsItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NoticeHolder) holder).bind(items.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_stock_notice_item, parent, false);
            return new NoticeHolder(view);
        }
    }

    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The guards in hideFooter and showFooter skip notifying when the state does not change.
         */
        private boolean visible = false;

        public void hideFooter() {
            if (visible) {
                visible = false;
                notifyDataSetChanged();
            }
        }

        public void showFooter() {
            if (!visible) {
                visible = true;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return visible ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_stock_notice_footer, parent, false);
            return new FooterHolder(view);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FooterHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a bound stock the click does nothing.
            if (pageStock != null) {
                openNewsPage(v.getContext(), pageStock);
            }
        }
    }

    /**
     * Builds the news page query from the stock's market and code, its name if present, the last
     * notice id, and the selected column's type, count and ids.
     */
    private void openNewsPage(Context context, StockData stock) {
        Uri.Builder builder = Uri.parse("https://stocknews.example/news").buildUpon();
        builder.appendQueryParameter("type", "2");
        builder.appendQueryParameter("mc", String.valueOf(stock.market));
        builder.appendQueryParameter("sc", stock.code);
        if (!TextUtils.isEmpty(stock.name)) {
            builder.appendQueryParameter("sn", stock.name);
        }
        builder.appendQueryParameter("channel", "guniuniu");
        NewsItem last = noticeAdapter.getLastItem();
        if (last != null) {
            builder.appendQueryParameter("bi", last.newsId);
        }
        ExtraItem item = headerView.getSelectedItem();
        if (item != null) {
            builder.appendQueryParameter("ct", String.valueOf(item.type));
            builder.appendQueryParameter("crt", String.valueOf(item.count));
            if (item.ids != null) {
                StringBuilder idBuilder = new StringBuilder();
                // Ids are joined with underscores, so [4, 7, 9] gives "4_7_9" and an empty array
                // sends an empty cas value.
                for (int i = 0; i < item.ids.length; i++) {
                    idBuilder.append(item.ids[i]);
                    if (i < item.ids.length - 1) {
                        idBuilder.append("_");
                    }
                }
                builder.appendQueryParameter("cas", idBuilder.toString());
            }
        }
        SchemeUrlHandler.openUrl(context, builder.toString());
    }
}
