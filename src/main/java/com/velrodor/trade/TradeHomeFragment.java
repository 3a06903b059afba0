/*
 * Builds the trading home screen: a header for the selected broker, buttons for buy, sell and
 * transfer, a flipping list of notice lines with a count, and a broker list inside a
 * pull-to-refresh scroll view. BaseFragment drives it. initView finds the views and wires the
 * clicks. loadData with type 1 also refreshes the broker header, while type 2 reloads only notices
 * and placeholder and then ends the pull refresh. The resume hook reloads notices and placeholder
 * when they look empty. The broker id in mBrokerKey is resolved from TradeConfigManager when empty
 * or set from TradeBrokersActivity's result, and every order, transfer and account action passes
 * it on.
 */
package com.velrodor.trade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.AppUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshScrollView;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;

import app.config.AppConfig2;

import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;

import geo.NameValue;

import java.util.ArrayList;
import java.util.List;

import app.imageload.ImageRequestBuilder;

import app.stat.TeachStatManager;

import user.UserManager;

import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

/**
 * 交易首页
 */
public class TradeHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by refreshBroker: the logo from the broker's iconUrl, the name from its title.
     */
    private ImageView mBrokerLogoIv;
    private TextView mBrokerSwitchTv;

    /**
     * Shown only when the selected id has an open-account URL in TradeConfigManager.
     */
    private TextView mIpoNewTv;

    private AdapterViewFlipper mFlipper;
    private TextListAdapter mTextListAdapter;
    /**
     * Visibility also acts as a flag: onResumeHook asks for notices again whenever this is not
     * visible.
     */
    private TextView mFlipperCountTv;

    private UPAdapterListView mBrokerListView;
    /**
     * Its item count is what onResumeHook checks before calling loadPlaceholder.
     */
    private BrokerListAdapter mBrokerListAdapter;
    private UPEmptyView mEmptyView;
    private View mEmptyHeaderView;


    /**
     * Empty until refreshBroker resolves it or onActivityResult sets it; null counts as empty in
     * the TextUtils checks.
     */
    private String mBrokerKey;

    @Override
    public int getLayoutId() {
        return R.layout.tr_home_fragment;
    }

    @Override
    public void initView(View contentView) {
        Resources res = getResources();
        UPPullToRefreshScrollView refreshScrollView = (UPPullToRefreshScrollView) contentView.findViewById(R.id.tr_home_root_scrollview);
        // Only pulling from the top is enabled. setRefreshView hands the view to the base class,
        // which finishRefresh later stops.
        refreshScrollView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(refreshScrollView);

        // The click target is the switch text, while the broker name is written into a separate
        // view, mBrokerSwitchTv.
        contentView.findViewById(R.id.tr_home_broker_switch_tv).setOnClickListener(this);
        mBrokerLogoIv = (ImageView) contentView.findViewById(R.id.tr_home_broker_logo_iv);
        mBrokerSwitchTv = (TextView) contentView.findViewById(R.id.tr_home_broker_name_tv);
        contentView.findViewById(R.id.tr_home_buy_btn).setOnClickListener(this);
        contentView.findViewById(R.id.tr_home_sell_btn).setOnClickListener(this);
        contentView.findViewById(R.id.tr_home_transfer_btn).setOnClickListener(this);
        (mIpoNewTv = (TextView) contentView.findViewById(R.id.tr_home_ipo_new_tv)).setOnClickListener(this);

        mFlipperCountTv = (TextView) contentView.findViewById(R.id.tr_home_news_count_tv);
        mFlipper = (AdapterViewFlipper) contentView.findViewById(R.id.tr_home_news_flipper);
        AppUtils.animateFlipperUp(mFlipper, res.getDimensionPixelSize(R.dimen.generic_text_item_height_32), 300L);
        // The adapter starts empty; loadNotices fills it.
        mFlipper.setAdapter(mTextListAdapter = new TextListAdapter());

        contentView.findViewById(R.id.tr_home_ipo_tv).setOnClickListener(this);

        mBrokerListView = (UPAdapterListView) contentView.findViewById(R.id.tr_home_broker_list_view);
        mEmptyView = (UPEmptyView) contentView.findViewById(R.id.tr_home_empty_view);
        mEmptyHeaderView = contentView.findViewById(R.id.tr_home_empty_header_layout);
        mBrokerListView.setAdapter(mBrokerListAdapter = new BrokerListAdapter());

        contentView.findViewById(R.id.tr_home_kf_tv).setOnClickListener(this);
    }

    @Override
    public void loadData(int type) {
        // Only type 1 updates the broker header. Only type 2 calls finishRefresh, so the pull
        // indicator is stopped there and not after a type 1 load.
        if (type == 1) {
            refreshBroker();
            loadNotices();
            loadPlaceholder();
            TeachStatManager.trackEnd("1119");
        } else if (type == 2) {
            loadNotices();
            loadPlaceholder();
            finishRefresh();
        }
    }

    @Override
    public void onResumeHook() {
        if (isResumedState()) {
            // The count is hidden both before any load and after an empty one, so an empty notice
            // list is requested again on every resume.
            if (mFlipperCountTv.getVisibility() != View.VISIBLE) {
                loadNotices();
            }
            if (mBrokerListAdapter.getItemCount() == 0) {
                loadPlaceholder();
            }
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the broker switch in onClick. The result code is not checked: any
        // returned data with a non-empty brokerExtra switches the broker.
        if (requestCode == 0 && data != null) {
            String broker = data.getStringExtra("brokerExtra");
            if (!TextUtils.isEmpty(broker)) {
                mBrokerKey = broker;
                // When not resumed, only the id is kept; the header shows it the next time
                // refreshBroker runs, and click actions use it at once.
                if (isResumedState()) {
                    refreshBroker();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context ctx = getContext();
        int id = v.getId();
        if (id == R.id.tr_home_broker_switch_tv) {
            Intent intent = new Intent(ctx, TradeBrokersActivity.class);
            // Uses request code 0, which onActivityResult reads back.
            startActivityForResult(intent, 0);
        } else if (id == R.id.tr_home_buy_btn) {
            AppRouter.openBuyOrder(ctx, 0, "", "", mBrokerKey);
        } else if (id == R.id.tr_home_sell_btn) {
            AppRouter.openSellOrder(ctx, 0, "", "", mBrokerKey);
        } else if (id == R.id.tr_home_transfer_btn) {
            AppRouter.openTransfer(ctx, 0, mBrokerKey);
        } else if (id == R.id.tr_home_ipo_new_tv) {
            AppRouter.openBrokerAccount(ctx, 0, 0, "001", mBrokerKey);
        } else if (id == R.id.tr_home_ipo_tv) {
            SchemeUrlHandler.openUrl(ctx, UrlConstants.newIpoUrl);
            TeachStatManager.trackPageView("1119001");
        } else if (id == R.id.tr_home_kf_tv) {
            // Without a logged-in user this opens login instead of the fixed customer-service URL.
            if (UserManager.getUser(ctx) == null) {
                AppRouter.openLogin(ctx);
            } else {
                SchemeUrlHandler.openUrl(ctx, "https://kf.brokerage.example/app/chat/cs");
            }
        }
    }

    /**
     * Resolves mBrokerKey only when it is empty, and never overwrites a chosen id with the
     * fallback. For example, mBrokerKey "x" unknown with keys ["a1"] shows broker a1 in the
     * header. But hasOpenAccountUrl("x") has no fallback and is false, so the new-IPO entry is
     * hidden.
     */
    private void refreshBroker() {
        Context ctx = getContext();
        if (TextUtils.isEmpty(mBrokerKey)) {
            mBrokerKey = TradeConfigManager.getCurrentBrokerKey(ctx);
        }
        AppConfig2.Broker broker = TradeConfigManager.getBroker(ctx, mBrokerKey);
        if (broker != null) {
            // An empty iconUrl leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(broker.iconUrl)) {
                ImageRequestBuilder.loadUrl(ctx, broker.iconUrl)
                        .placeholder(R.drawable.tr_broker_default)
                        .error(R.drawable.tr_broker_default)
                        .into(mBrokerLogoIv);
            }
            mBrokerSwitchTv.setText(broker.title);
        } else {
            // Reached only when no broker is configured at all, since getBroker otherwise falls
            // back to the first one.
            mBrokerLogoIv.setImageBitmap(null);
            mBrokerSwitchTv.setText("--");
        }

        // The open-account URL is looked up by mBrokerKey itself, not by the broker shown in the
        // header.
        boolean newIpoAvailable = TradeConfigManager.hasOpenAccountUrl(ctx, mBrokerKey) && broker != null;
        mIpoNewTv.setVisibility(newIpoAvailable ? View.VISIBLE : View.GONE);
    }

    private void loadNotices() {
        Context ctx = getContext();
        QuoteRequests.loadAll(ctx, new ResultCallback() {
            @Override
            public void onResult(QuoteInfo result) {
                // A result arriving after the fragment leaves the resumed state is dropped, and
                // the next onResumeHook asks again.
                if (!isResumedState()) {
                    return;
                }
                // Only a result for which isNone is true updates the list; any other result leaves
                // the flipper and count as they were.
                if (result.isNone()) {
                    // Flipping stops before the items are swapped and restarts only for more than
                    // one item. With one notice the count shows "1" and the line stays still; with
                    // zero the count is hidden.
                    mFlipper.stopFlipping();
                    mTextListAdapter.setItems(result.getBids());
                    int count = mTextListAdapter.getCount();
                    if (count == 0) {
                        mFlipperCountTv.setVisibility(View.GONE);
                    } else {
                        mFlipperCountTv.setText(String.valueOf(count));
                        mFlipperCountTv.setVisibility(View.VISIBLE);
                        if (count > 1) {
                            mFlipper.startFlipping();
                        }
                    }
                }
            }
        });
    }

    private void loadPlaceholder() {
    }

    /**
     * Keeps its own copy of the notice pairs. A position out of range yields null, which
     * TextItemHolder shows as "--".
     */
    private static class TextListAdapter extends BaseAdapter {
        private List<NameValue> mList = new ArrayList<>();

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public NameValue getItem(int position) {
            return position >= 0 && position < mList.size() ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context ctx = parent.getContext();
            TextItemHolder holder;
            View view;
            // Reuses convertView and its tagged holder, so each row is inflated once and only
            // rebound afterwards.
            if (convertView == null) {
                view = LayoutInflater.from(ctx).inflate(R.layout.tr_home_notice_item, parent, false);
                holder = new TextItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TextItemHolder) view.getTag();
            }
            holder.bind(getItem(position));
            return view;
        }

        /**
         * Copies the given list, so later changes to the caller's list do not reach the adapter;
         * null gives an empty list.
         */
        void setItems(List<NameValue> list) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Binds brokers from mList into BrokerItemHolder rows; getItemCount is also read by
     * onResumeHook.
     */
    private static class BrokerListAdapter extends UPAdapterListView.ListAdapter {
        private List<AppConfig2.Broker> mList = new ArrayList<>();

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tr_home_broker_item, parent, false);
            return new BrokerItemHolder(v);
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int pos) {
            ((BrokerItemHolder) holder).bind(mList.get(pos));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * A row click opens the broker account page with this row's broker id and openUrl; a row bound
     * to null does nothing.
     */
    private static class BrokerItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private ImageView mIconIv;
        private TextView mNameTv;
        private TextView mDescTv;
        private TextView mTagTv;

        private AppConfig2.Broker broker;

        BrokerItemHolder(View view) {
            super(view);
            mIconIv = (ImageView) view.findViewById(R.id.up_home_broker_icon_iv);
            mNameTv = (TextView) view.findViewById(R.id.up_home_broker_name_tv);
            mDescTv = (TextView) view.findViewById(R.id.up_home_broker_desc_tv);
            mTagTv = (TextView) view.findViewById(R.id.up_home_broker_tag_tv);
            view.setOnClickListener(this);
        }

        /**
         * The broker is stored for onClick before binding. An empty iconUrl leaves the previous
         * image in mIconIv, while null data clears it and shows "--" for name and description.
         */
        public void bind(AppConfig2.Broker data) {
            broker = data;
            Context ctx = itemView.getContext();
            if (data != null) {
                if (!TextUtils.isEmpty(broker.iconUrl)) {
                    ImageRequestBuilder.loadUrl(ctx, broker.iconUrl)
                            .placeholder(R.drawable.tr_broker_default)
                            .error(R.drawable.tr_broker_default)
                            .into(mIconIv);
                }
                mNameTv.setText(broker.title);
                mDescTv.setText(broker.openDesc);
            } else {
                mIconIv.setImageBitmap(null);
                mNameTv.setText("--");
                mDescTv.setText("--");
            }
        }

        @Override
        public void onClick(View v) {
            Context ctx = v.getContext();
            if (broker != null) {
                AppRouter.openBrokerAccountWithUrl(ctx, 0, 0, "001", broker.brokerId, broker.openUrl);
            }
        }
    }

    /**
     * The inflated row root must itself be the TextView; the cast in the constructor would throw
     * otherwise.
     */
    private static class TextItemHolder {
        View itemView;
        private TextView mTextTv;

        TextItemHolder(View v) {
            itemView = v;
            mTextTv = (TextView) v;
        }

        void bind(NameValue data) {
            if (data == null) {
                mTextTv.setText("--");
            } else {
                // Key and value are joined with a full-width space character.
                mTextTv.setText(data.key + "　" + data.value);
            }
        }
    }
}
