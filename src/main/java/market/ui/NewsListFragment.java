package market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfo2;
import app.api.RequestApi;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPNewsTagView;
import app.common.AppUtils;
import app.common.QuoteStyles;
import drawable.BadgeDrawable;
import app.news.ReadNewsStore;
import listeners.StatusListener;
import app.market.data.StockData;
import news.model.NewsItem;
import news.model.NewsPageResult;
import news.model.TagItem;
import res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.span.CenteredImageSpan;
import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;
import user.UserManager;
import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends CallbackBaseActivity {
    private UPEmptyView emptyView;
    private FooterAdapter footerAdapter;
    private int colorRead;
    private int colorUnread;
    private RecyclerView listView;
    private View loadingView;
    private NewsAdapter adapter;
    private final ArrayList<String> readIds = new ArrayList<>();
    private int tagTextSize;
    private boolean readIdsLoaded = false;

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_stock_news;
    }

    @Override
    public void initView(View root) {
        Context context = getContext();
        Resources res = getResources();
        listView = root.findViewById(IdRes.stock_news_list);
        emptyView = root.findViewById(IdRes.stock_news_empty);
        loadingView = root.findViewById(IdRes.stock_news_loading);

        listView.setLayoutManager(new LinearLayoutManager(context));
        int divH = res.getDimensionPixelSize(DimenRes.divider_height);
        DividerDecoration dd = new DividerDecoration(context, divH, divH);
        dd.setIncludeLast(true);
        listView.addItemDecoration(dd);

        adapter = new NewsAdapter();
        footerAdapter = new FooterAdapter();
        listView.setAdapter(new ConcatAdapter(adapter, footerAdapter));

        tagTextSize = res.getDimensionPixelSize(DimenRes.news_tag_text_size);
        colorRead = ResourceUtils.getColor(context, ColorRes.news_read_text_color);
        colorUnread = ResourceUtils.getColor(context, ColorRes.news_unread_text_color);
    }

    @Override
    public void loadData(int step) {
        if (step == 1) {
            if (!readIdsLoaded)
                loadReadIds(getContext());
            if (adapter.getItemCount() == 0)
                loadNews();
        } else if (step == 2) {
            if (isResumedState())
                loadNews();
        }
    }

    @Override
    public void onPageShow() {
        if (isResumedState())
            loadNews();
    }

    @Override
    public void onPageRefresh() {
        if (isResumedState() && adapter.getItemCount() == 0)
            loadNews();
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void setPageStock(StockData stockData) {
        boolean reload = this.pageStock == null && stockData != null;
        super.setPageStock(stockData);
        if (reload && isResumedState()) {
            loadNews();
            updateFooter();
        }
    }

    private void loadReadIds(Context context) {
        ReadNewsStore.getInstance(context).queryReadIdsOnMain(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(List<String> ids) {
                if (!isResumedState())
                    return;
                readIds.clear();
                if (ids != null)
                    readIds.addAll(ids);
                if (adapter.getItemCount() != 0)
                    adapter.notifyDataSetChanged();
                readIdsLoaded = true;
            }
        });
    }

    private void loadNews() {
        if (this.pageStock == null)
            return;
        UserInfo2 userInfo = UserManager.getUserInfo(getContext());
        String uid = userInfo != null ? userInfo.getUid() : "";
        Context context = getContext();
        RequestApi.queryNewsDetail(context, uid, mapTypeToCode(pageStock.type, pageStock.subType), pageStock.code, "", new StatusListener() {
            @Override
            public void onStatus(NewsPageResult result) {
                if (!isResumedState()) return;
                if (result.isSuccess()) {
                    adapter.setItems(result.getNewsList());
                    updateFooter();
                    if (adapter.getItemCount() == 0)
                        showEmptyData();
                    else
                        showList();
                } else if (adapter.getItemCount() == 0) {
                    showNetworkError();
                }
            }
        });
    }

    // Maps the stock's market type and sub type to the category code of the news request.
    private int mapTypeToCode(int type, int subType) {
        if (type == 8)
            return 10;
        if (type == 2)
            return 54;
        if (QuoteStyles.isType13To15(type))
            return 51;
        if (type == 16)
            return 67;
        if (type == 17)
            return 68;
        if (subType == 18)
            return 83;
        if (subType == 6)
            return 40;
        if (subType == 8)
            return 41;
        if (subType == 7)
            return 42;
        if (subType == 5)
            return 11;
        if (subType == 15)
            return 14;
        if (subType == 13)
            return 44;
        if (subType == 9)
            return 43;
        if (subType == 17)
            return 70;
        if (subType == 19)
            return 100;
        return 22;
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyData() {
        listView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        listView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.empty_network_message), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadNews();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<NewsItem> items = new ArrayList<>();

        @Nullable
        public NewsItem getLastItem() {
            if (!items.isEmpty())
                return items.get(items.size() - 1);
            return null;
        }

        public void setItems(@Nullable List<NewsItem> items) {
            this.items.clear();
            if (items != null)
                this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((NewsViewHolder) holder).bind(items.get(position), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_stock_news, parent, false));
        }
    }

    private class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private NewsItem item;
        private TextView titleView;
        private TextView summaryView;
        private TextView timeView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.stock_news_title);
            summaryView = itemView.findViewById(IdRes.stock_news_source);
            timeView = itemView.findViewById(IdRes.stock_news_time);
            itemView.setOnClickListener(this);
        }

        public void bind(NewsItem item, int position) {
            this.item = item;
            Context context = itemView.getContext();
            String title = item == null ? null : item.title;
            if (TextUtils.isEmpty(title))
                title = "";
            // A tag of kind 1 wins over all others; kinds 2 and 3 both give tag type 2.
            int tagType = 0;
            int valueColor = 0, value = 0;
            if (item != null && item.tags != null) {
                for (TagItem tag : item.tags) {
                    if (tag == null)
                        continue;
                    int tagType1 = tag.tagType;
                    if (tagType1 == 1) {
                        tagType = 1;
                        valueColor = tag.tagValue;
                        break;
                    }
                    if (tagType1 == 2) {
                        tagType = 2;
                        valueColor = tag.tagValue;
                    } else if (tagType1 == 3) {
                        tagType = 2;
                        value = tag.tagValue;
                    }
                }
            }
            UPNewsTagView.TagStyle tag = UPNewsTagView.buildTag(context, tagType, valueColor, value, true);
            if (TextUtils.isEmpty(tag.text)) {
                titleView.setText(title);
            } else {
                BadgeDrawable drawable = BadgeDrawable.builder()
                        .beginConfig()
                        .fontSize(tagTextSize)
                        .textColor(Color.WHITE)
                        .endConfig()
                        .build(tag.text, tag.color);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The leading placeholder character is replaced by the tag image.
                SpannableString title1 = new SpannableString("0 " + title);
                title1.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
                titleView.setText(title1);
            }
            boolean isRead = item != null && readIds.contains(item.newsId);
            titleView.setTextColor(isRead ? colorRead : colorUnread);
            if (item == null || TextUtils.isEmpty(item.source)) {
                summaryView.setVisibility(View.GONE);
            } else {
                summaryView.setText(item.source);
                summaryView.setVisibility(View.VISIBLE);
            }
            if (item != null)
                timeView.setText(AppUtils.formatSmartDateDefault(item.timestamp * 1000L, false));
            else
                timeView.setText("--");
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == itemView && item != null) {
                SchemeUrlHandler.openUrl(context, item.toUrl);
                boolean isRead = readIds.contains(item.newsId);
                if (!isRead) {
                    ReadNewsStore.getInstance(context).markRead(item.newsId);
                    readIds.add(item.newsId);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean footerVisible = false;

        public void showFooter() {
            if (!footerVisible) {
                footerVisible = true;
                notifyDataSetChanged();
            }
        }

        public void hideFooter() {
            if (footerVisible) {
                footerVisible = false;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return footerVisible ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_stock_news_more, parent, false));
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (pageStock != null)
                openNewsUrl(v.getContext(), pageStock);
        }
    }

    private void updateFooter() {
        if (pageStock != null && (QuoteStyles.isType1To4(pageStock.subType) || QuoteStyles.isType6To8(pageStock.subType))
                && adapter.getItemCount() >= 20)
            footerAdapter.showFooter();
        else
            footerAdapter.hideFooter();
    }
    private void openNewsUrl(Context context, StockData stockData) {
        Uri.Builder ub = Uri.parse("https://news.example/news").buildUpon();
        if (stockData.subType == 6)
            ub.appendQueryParameter("type", "4");
        else if (stockData.subType == 8)
            ub.appendQueryParameter("type", "5");
        else if (stockData.subType == 7)
            ub.appendQueryParameter("type", "6");
        else
            ub.appendQueryParameter("type", "1");
        ub.appendQueryParameter("", String.valueOf(stockData.type));
        ub.appendQueryParameter("", stockData.code);
        if (!TextUtils.isEmpty(stockData.name))
            ub.appendQueryParameter("", stockData.name);
        ub.appendQueryParameter("channel", "");
        NewsItem lastNews = adapter.getLastItem();
        if (lastNews != null)
            ub.appendQueryParameter("", lastNews.newsId);
        SchemeUrlHandler.openUrl(context, ub.toString());
    }

    @Override
    public String getPageNameFor(Context context) {
        if(pageStock != null){
            if (QuoteStyles.isType1To4(pageStock.subType)) {
                return context.getString(StringRes.news_page_title_market);
            } else if (pageStock.type == 2 || QuoteStyles.isType13To15(pageStock.type)) {
                return context.getString(StringRes.news_page_title_market);
            }
        }
        return context.getString(StringRes.news_page_title);
    }
}
