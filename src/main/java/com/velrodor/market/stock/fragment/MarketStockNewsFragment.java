package com.velrodor.market.stock.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.adapter.MarketStockNewsAdapter;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.sdk.market.StockItem;
import listeners.StatusListener;
import news.model.NewsPageResult;
import news.service.NewsService;
import user.UserManager;
import account.UserInfo;

/**
 * 个股资讯界面
 */
public class MarketStockNewsFragment extends MarketBaseFragment {
    /** 新闻 */
    public static final int NEWS_TYPE_NEWS = 1;
    /** 公告 */
    public static final int NEWS_TYPE_NOTICE = 2;
    /** 研报 */
    public static final int NEWS_TYPE_RESEARCH = 3;

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private UPEmptyView mErrorView;
    private View mLoadingView;

    private MarketStockNewsAdapter mAdapter;
    private int mNewsType;

    private UPDividerItemDecoration mDivider;

    public static MarketStockNewsFragment newInstance(int type, StockItem stockItem) {
        MarketStockNewsFragment fragment = new MarketStockNewsFragment();
        fragment.mNewsType = type;
        fragment.mData = stockItem;
        return fragment;
    }

    public int getNewsType() {
        return mNewsType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mNewsType = savedInstanceState.getInt("news_type");
            mData = savedInstanceState.getParcelable("data");
        }
    }

    @Override
    public String getFragmentTitle(Context context) {
        if (mNewsType == NEWS_TYPE_NOTICE) {
            return context.getString(MarketResources.string.up_market_stock_factor_tab_notice);
        } else if (mNewsType == NEWS_TYPE_RESEARCH) {
            return context.getString(MarketResources.string.up_market_stock_factor_tab_research);
        } else if (mData != null && (ChangeColors.isNewsCategory(mData.category) || mData.setCode == 2 || ChangeColors.isNewsMarket(mData.setCode))) {
            return context.getString(MarketResources.string.up_market_stock_factor_tab_news);
        } else {
            return context.getString(MarketResources.string.up_market_stock_factor_tab_zx);
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_stock_news_fragment;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(MarketResources.id.up_market_list_view);
        mEmptyView = view.findViewById(MarketResources.id.up_market_empty_view);
        mErrorView = (UPEmptyView) view.findViewById(MarketResources.id.up_market_error_view);
        mLoadingView = view.findViewById(MarketResources.id.up_market_loading_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int padding = getResources().getDimensionPixelSize(MarketResources.dimen.up_base_ui_item_padding_left);
        mDivider = new UPDividerItemDecoration(getContext(), padding, padding);
        mRecyclerView.addItemDecoration(mDivider);
        mAdapter = new MarketStockNewsAdapter(getContext(), mNewsType);
        mRecyclerView.setAdapter(mAdapter);
        mErrorView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                startRefreshData(0);
            }
        });
    }

    private View createFooterView(final Context context) {
        View view = LayoutInflater.from(context).inflate(MarketResources.layout.up_market_stock_news_footer, mRecyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri.Builder builder = Uri.parse("https://news.example/news").buildUpon();

                if (mNewsType == NEWS_TYPE_NOTICE) {
                    builder.appendQueryParameter("type", "2");
                } else if (mNewsType == NEWS_TYPE_RESEARCH) {
                    builder.appendQueryParameter("type", "3");
                } else if (mData.category == 6) {
                    builder.appendQueryParameter("type", "4");
                } else if (mData.category == 8) {
                    builder.appendQueryParameter("type", "5");
                } else if (mData.category == 7) {
                    builder.appendQueryParameter("type", "6");
                } else {
                    builder.appendQueryParameter("type", "1");
                }

                builder.appendQueryParameter("", String.valueOf(mData.setCode));
                builder.appendQueryParameter("", mData.code);
                if (!TextUtils.isEmpty(mData.name)) {
                    builder.appendQueryParameter("", mData.name);
                }
                builder.appendQueryParameter("channel", "");

                PageLauncher.open(context, builder.toString());
            }
        });
        return view;
    }

    @Override
    public void initWithData(View view, @NonNull StockItem data) {
        mAdapter.setSetCode(data.setCode);
        if (ChangeColors.isNewsCategory(data.category) || ChangeColors.isMoreNewsCategory(data.category)) {
            mAdapter.clearFooterViews();
            mAdapter.addFooterView(createFooterView(getContext()));
            mDivider.setEnableFooterDivider(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("news_type", mNewsType);
        outState.putParcelable("data", mData);
    }

    @Override
    public void startRefreshData(int reason) {
        if (mData != null) {
            String userId = "";
            UserInfo userInfo = UserManager.getUser(getContext());
            if (userInfo != null) {
                userId = userInfo.getUid();
            }
            NewsService.getInstance(getContext()).queryNewsDetail(userId, getRequestType(mData.setCode, mData.category), mData.code, "", new StatusListener() {
                @Override
                public void onStatus(NewsPageResult result) {
                    mLoadingView.setVisibility(View.GONE);
                    if (result != null && result.isSuccess()) {
                        mErrorView.setVisibility(View.GONE);
                        if (result.getNewsList() != null && result.getNewsList().size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.GONE);
                            mAdapter.setNewsListData(result.getNewsList());
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showErrorView();
                    }
                }
            });
        }
    }

    @Override
    public void stopRefreshData() {

    }

    private void showErrorView() {
        if (mEmptyView.getVisibility() == View.VISIBLE || mRecyclerView.getVisibility() == View.VISIBLE) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    private int getRequestType(int setCode, int category) {
        if (mNewsType == NEWS_TYPE_NOTICE) {
            if (setCode == 2) {
                return 55;
            }
            return 23;
        } else if (mNewsType == NEWS_TYPE_RESEARCH) {
            if (setCode == 2) {
                return 0x100;
            }
            return 24;
        }

        if (setCode == 8) {
            return 10;
        } else if (setCode == 2) {
            return 54;
        } else if (ChangeColors.isNewsMarket(setCode)) {
            return 51;
        } else if (setCode == 16) {
            return 67;
        } else if (setCode == 17) {
            return 68;
        } else if (category == 18) {
            return 83;
        } else if (category == 6) {
            return 40;
        } else if (category == 8) {
            return 41;
        } else if (category == 7) {
            return 42;
        } else if (category == 5) {
            return 11;
        } else if (category == 15) {
            return 14;
        } else if (category == 13) {
            return 44;
        } else if (category == 9) {
            return 43;
        } else if (category == 17) {
            return 70;
        }
        return 22;
    }
}
