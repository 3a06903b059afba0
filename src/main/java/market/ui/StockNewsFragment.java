package market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPNewsTagView;
import com.velrodor.market.view.MarketStockNewsTabHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import account.UserInfo2;
import app.api.RequestApi;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import drawable.BadgeDrawable;
import app.fields.QuoteFormatter;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;
import app.market.theme.SearchFragment;
import app.news.ReadNewsStore;
import app.res.R;
import app.span.CenteredImageSpan;
import app.stat.TeachStatManager;
import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;
import user.UserManager;
import app.compat.ResourceUtils;
import listeners.StatusListener;
import news.model.NewsItem;
import news.model.NewsPageResult;
import news.model.TagItem;

/**
 * 个股热点新闻页
 */
public class StockNewsFragment extends CallbackBaseActivity implements MarketStockNewsTabHost.OnTabChangeListener, View.OnClickListener {

    /**
     * 当前排序类型(0/1)
     */
    private int mSortType = 0;

    /**
     * 原始新闻列表(分页数据)
     */
    private List<NewsItem> mNewsList = new ArrayList<>();
    /**
     * 排序后的新闻列表
     */
    private List<NewsItem> mSortNewsList = new ArrayList<>();
    /**
     * 新闻列表Adapter
     */
    private NewsAdapter mNewsAdapter;
    /**
     * 底部加载更多Adapter
     */
    private FooterAdapter mFooterAdapter;
    /**
     * 标题前标签图标的宽度(像素)
     */
    private int mTagWidth;
    /**
     * 已读文章标题的文字颜色
     */
    private int mReadColor;
    /**
     * 未读文章标题的文字颜色
     */
    private int mUnreadColor;

    private RecyclerView mRecyclerView;
    private UPEmptyView mEmptyView;
    private View mLoadingView;

    private final ArrayList<String> mReadNewsIds = new ArrayList<>();
    private boolean mReadIdsLoaded = false;
    private SearchFragment mMarketStockFilterFragment;

    @Override
    public void onPageShow() {
        if (isResumedState())
            loadNews(null);
    }

    @Override
    public void onPageRefresh() {
        if (isResumedState() && mNewsAdapter.getItemCount() == 0) {
            loadNews(null);
        }
    }

    @Override
    public void setPageStock(final StockData stockData) {
        boolean isFirst = pageStock == null && stockData != null;
        super.setPageStock(stockData);
        if (isFirst && isResumedState()) {
            loadNews(null);
            updateLoadMoreState();
        }
    }

    @Override
    public void onPauseHook() {
        dismissFilter();
    }

    @Override
    public void onTabChanged(final int sortType) {
        mSortType = sortType;
        if (mSortNewsList.size() >= 2) {
            sortNews();
            mNewsAdapter.notifyDataSetChanged();
        }
        // 统计
        if (sortType == 1) {
            TeachStatManager.trackPageView("");
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.btn_filter) {
            // 过滤
            showFilterDialog();
            TeachStatManager.trackPageView("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.up_fragment_stock_news;
    }

    @Override
    public String getPageNameFor(final Context context) {
        return context.getString(R.string.widget_market_stock_hot_title);
    }

    @Override
    public void initView(final View rootView) {
        final Context context = getContext();
        final Resources res = getResources();
        final MarketStockNewsTabHost tabHost = rootView.findViewById(R.id.tabhost_news);
        tabHost.setCallback(this);
        rootView.findViewById(R.id.btn_filter).setOnClickListener(this);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mLoadingView = rootView.findViewById(R.id.loading_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        int dim = res.getDimensionPixelSize(R.dimen.up_divider_line_size);
        DividerDecoration divider = new DividerDecoration(context, dim, dim);
        divider.setIncludeLast(true);
        mRecyclerView.addItemDecoration(divider);
        mNewsAdapter = new NewsAdapter();
        mFooterAdapter = new FooterAdapter();
        ConcatAdapter concatAdapter = new ConcatAdapter(mNewsAdapter, mFooterAdapter);
        mRecyclerView.setAdapter(concatAdapter);

        mTagWidth = res.getDimensionPixelSize(R.dimen.up_news_tag_icon_width);
        mReadColor = ResourceUtils.getColor(context, R.color.up_text3_9FARGB);
        mUnreadColor = ResourceUtils.getColor(context, R.color.up_text1_262733);
    }

    @Override
    public void loadData(int dataType) {
        if (dataType == 1) {
            if (!mReadIdsLoaded) {
                // 加载已读列表
                loadReadIds(getContext());
            }
            if (mNewsAdapter.getItemCount() == 0) {
                loadNews(null);
            }
        } else if (dataType == 2) {
            if (isResumedState()) {
                loadNews(null);
            }
        }
    }

    private int getPageSize(int type, int market) {
        if (type == 2)
            return 256;
        return 24;
    }

    private void dismissFilter() {
        if (mMarketStockFilterFragment != null) {
            mMarketStockFilterFragment.cancelRequests();
        }
    }

    private void loadNews(final String pageCursor) {
        if (pageStock == null) {
            return;
        }
        final UserInfo2 userInfo=UserManager.getUser(getContext());
        String user_id="";
        if (userInfo!=null){
            user_id=userInfo.getUid();
        }
        RequestApi.queryNewsDetail(getContext(),user_id,getPageSize(pageStock.type, pageStock.market), pageStock.code, TextUtils.isEmpty(pageCursor) ? "" : pageCursor, new StatusListener() {
            @Override
            public void onStatus(NewsPageResult result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    if (TextUtils.isEmpty(pageCursor)) {
                        // 加载分页第一页时需要清空列表
                        mNewsList.clear();
                    }
                    List<NewsItem> list = result.getNewsList();
                    if (list != null) {
                        mNewsList.addAll(list);
                    }

                    mSortNewsList.clear();
                    if (!mNewsList.isEmpty()) {
                        mSortNewsList.addAll(mNewsList);
                    }
                    if (!mSortNewsList.isEmpty()) {
                        sortNews();
                    }
                    mNewsAdapter.notifyDataSetChanged();
                    updateLoadMoreState();

                    if (mNewsAdapter.getItemCount() == 0) {
                        showEmptyData();
                    } else {
                        showList();
                    }
                } else {
                    if (mNewsAdapter.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    private void loadReadIds(final Context context) {
        ReadNewsStore.getInstance(context).queryReadIdsOnMain(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(final List<String> ids) {
                if (!isResumedState()) {
                    return;
                }
                mReadNewsIds.clear();
                if (ids != null) {
                    mReadNewsIds.addAll(ids);
                }
                if (mNewsAdapter.getItemCount() != 0) {
                    mNewsAdapter.notifyDataSetChanged();
                }
                mReadIdsLoaded = true;
            }
        });
    }

    private void showList() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showEmptyData() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        mRecyclerView.setVisibility(View.GONE);
        String errorText = getString(R.string.up_view_empty_desc_network);
        mEmptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, errorText, null, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showLoading();
                loadNews(null);
            }
        });
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void showFilterDialog() {
        if (mMarketStockFilterFragment == null) {
            mMarketStockFilterFragment = new SearchFragment(pageStock);
        }
        mMarketStockFilterFragment.show(getChildFragmentManager(), "");
    }

    private void sortNews() {
        Collections.sort(mSortNewsList, new Comparator<NewsItem>() {
            @Override
            public int compare(final NewsItem o1, final NewsItem o2) {
                if (mSortType == 0) {
                    return AppUtils.compareLong(o2.timestamp, o1.timestamp);
                } else {
                    return AppUtils.compareLong(o2.page, o1.page);
                }
            }
        });
    }

    private void updateLoadMoreState() {
        if (pageStock != null && ((QuoteStyles.isType1To4(pageStock.market) || QuoteStyles.isType6To8(pageStock.market)) && mNewsAdapter.getItemCount() >= 20)) {
            mFooterAdapter.showFooter();
        } else {
            mFooterAdapter.hideFooter();
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FooterHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!mNewsList.isEmpty()) {
                loadNews(mNewsList.get(mNewsList.size() - 1).newsId);
            }
        }
    }

    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.up_news_footer, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private class NewsItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private NewsItem item;

        private TextView titleView;
        private TextView sourceView;
        private TextView commentCountView;
        private TextView timeView;
        private UPNewsTagView tagView;
        private TextView summaryView;
        private ViewGroup container;

        public NewsItemHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.sourceView = itemView.findViewById(R.id.tv_author);
            this.commentCountView = itemView.findViewById(R.id.tv_reply_count);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.tagView = itemView.findViewById(R.id.tag_dir_view);
            this.summaryView = itemView.findViewById(R.id.label_summary);
            this.container = itemView.findViewById(R.id.recommend_container);

            itemView.findViewById(R.id.item_view).setOnClickListener(this);
            this.container.setOnClickListener(this);
        }

        public void bind(final NewsItem item, final int position) {
            this.item = item;
            final Context context = itemView.getContext();
            final String title = item == null ? null : item.title;
            final String titleStr = TextUtils.isEmpty(title) ? "" : title;

            int neutralCount = 0;
            int calledPrice = 0, positiveCount = 0;
            if (item != null && item.tags != null) {
                for (TagItem tagItem : item.tags) {
                    if (tagItem == null) {
                        continue;
                    }
                    if (tagItem.tagType == 1) {
                        neutralCount = 1;
                        calledPrice = tagItem.tagValue;
                        break;
                    } else if (tagItem.tagType == 2) {
                        calledPrice = tagItem.tagValue;
                        neutralCount = 2;
                    } else if (tagItem.tagType == 3) {
                        positiveCount = tagItem.tagValue;
                        neutralCount = 2;
                    }
                }
            }
            UPNewsTagView.TagStyle style = UPNewsTagView.buildTag(context, neutralCount, calledPrice, positiveCount, true);

            if (TextUtils.isEmpty(style.text)) {
                titleView.setText(titleStr);
            } else {
                final BadgeDrawable drawable = BadgeDrawable.builder()
                        .config()
                        .width(mTagWidth)
                        .textColor(Color.WHITE)
                        .endConfig()
                        .build(style.text, style.color);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                final SpannableString spannableString = new SpannableString("0 " + titleStr);
                spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
                titleView.setText(spannableString);
            }
            // 已读文章使用已读颜色
            int titleColor = (item != null && mReadNewsIds.contains(item.newsId)) ? mReadColor : mUnreadColor;
            titleView.setTextColor(titleColor);

            String source = item == null ? null : item.source;
            sourceView.setText(TextUtils.isEmpty(source) ? "--" : source);

            // 评论数
            if (item != null && item.page > 0) {
                commentCountView.setText(context.getString(R.string.up_comment_count, item.page));
            } else {
                commentCountView.setText("");
            }
            // 发布时间
            if (item != null) {
                timeView.setText(AppUtils.formatSmartDateDefault(item.timestamp * 1000L, false));
            } else {
                timeView.setText("--");
            }
            boolean isCombinationTabHost = pageStock == null ? false : (pageStock.type != 2 && !QuoteStyles.isType13To15(pageStock.type));
            if (!isCombinationTabHost) {
                tagView.setVisibility(View.GONE);
            } else {
                int upValue = -1;
                if (item != null && item.tags != null) {
                    for (TagItem tagItem : item.tags) {
                        if (tagItem == null) {
                            continue;
                        }
                        if (tagItem.tagType == 3) {
                            upValue = tagItem.tagValue;
                            break;
                        }
                    }
                }
                tagView.setTagData(2, 0, upValue);
                tagView.setVisibility(View.VISIBLE);
            }
            if (item != null && item.price != null && !AppUtils.isZero(item.price.highPrice)) {
                String valueStr = NumberFormatter.format(item.price.lowPrice, 2);
                if (!AppUtils.isEqual(item.price.lowPrice, item.price.highPrice)) {
                    valueStr = valueStr + "~" + NumberFormatter.format(item.price.highPrice, 2);
                }
                valueStr = context.getString(R.string.up_news_expect_value_fmt, valueStr);
                summaryView.setText(valueStr);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
            container.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            if (v.getId() == R.id.item_view) {
                if (item != null) {
                    SchemeUrlHandler.openUrl(context, item.toUrl);
                    if (!mReadNewsIds.contains(item.newsId)) {
                        // 未读，标记为已读，同时添加到已读列表
                        ReadNewsStore.getInstance(context).markRead(item.newsId);
                        mReadNewsIds.add(item.newsId);
                        mNewsAdapter.notifyDataSetChanged();
                    }
                }
            } else if (v.getId() == R.id.recommend_container) {
                if (pageStock != null) {
                    SchemeUrlHandler.openUrl(context, AppRouter.buildStockDetailWebUrl(pageStock.code, QuoteFormatter.toDisplayIndex(pageStock.type), pageStock.name));
                }
                TeachStatManager.trackPageView("");
            }
        }
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.up_listitem_stock_news, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NewsItemHolder itemHolder = (NewsItemHolder) holder;
            itemHolder.bind(mSortNewsList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mSortNewsList.size();
        }
    }

}
