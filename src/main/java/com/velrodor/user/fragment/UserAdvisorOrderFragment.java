/*
 * Shows one filtered list of advisor trade orders inside the tabbed order page, as one of three
 * pages (all, awaiting payment, completed). The page does not load data itself. Each refresh goes
 * through callbackToRefresh to the parent fragment's AdvisorOrderRefreshProvider, which answers
 * through an AdvisorOrderCallback. The callback puts the list into AdvisorOrderAdapter and then
 * shows the list, an empty view or a network-error view with a retry button. Tapping the status
 * button of an order whose tradeState is 1 opens the payment activity with that order encoded in
 * the intent.
 */
package com.velrodor.user.fragment;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.user.entity.OrderEntity;
import com.velrodor.user.UserResource;
import com.velrodor.user.activity.UserOrderPayActivity;
import com.velrodor.user.adapter.UserItemDecoration;
import com.velrodor.user.util.OrderEntityCodec;
import com.velrodor.user.util.OrderIconMapper;

import java.util.List;

/**
 * 高手交易次子订单列表页
 */
public class UserAdvisorOrderFragment extends UserBaseFragment implements UPPullToRefreshBase.OnRefreshListener {

    private View mProgressBar;
    private UPEmptyView mEmptyView;
    private UPPullToRefreshRecyclerView mRefreshView;

    /**
     * Page filter: 0 all, 1 awaiting payment, 2 completed. The methods that read it first restore
     * it from the arguments, because a re-created instance starts with 0 here.
     */
    private int mType;

    /**
     * Set once in initView; the refresh callback and onItemClick both read it, so neither may run
     * before the view is built.
     */
    private AdvisorOrderAdapter mAdapter;

    /**
     * 初始化高手交易次子订单列表页
     *
     * @param type 0：全部，1：待付款，2：已完成
     * @return 高手交易次子订单列表页
     */
    public static UserAdvisorOrderFragment instantiate(int type) {
        // The type is set on the field and kept in the arguments. 0, 1 and 2 are the only values
        // getFragmentTitle maps to a title; any other value gives a null title.
        UserAdvisorOrderFragment fragment = new UserAdvisorOrderFragment();
        fragment.mType = type;
        fragment.setArguments(typeArguments(type));
        return fragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return UserResource.layout.up_user_order_sub_fragment;
    }

    @Override
    public void initView(View rootView) {
        mProgressBar = rootView.findViewById(UserResource.id.up_user_progress_bar);
        mEmptyView = (UPEmptyView) rootView.findViewById(UserResource.id.up_user_empty_view);
        mRefreshView = (UPPullToRefreshRecyclerView) rootView.findViewById(UserResource.id.up_user_order_sub_recycler_view);
        mRefreshView.setEmptyView(mEmptyView);
        mRefreshView.setOnRefreshListener(this);

        RecyclerView recycleView = mRefreshView.getRefreshableView();
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The callback reports every position as a group boundary, so the decoration treats every
        // item the same way.
        recycleView.addItemDecoration(new UserItemDecoration(getContext(), getResources().getDimensionPixelSize(UserResource.dimen.up_user_divider_space_height),
                new UserItemDecoration.SpaceCallback() {
                    @Override
                    public boolean isGroupBoundary(int position) {
                        return true;
                    }
                }));
        recycleView.setAdapter(mAdapter = new AdvisorOrderAdapter());
    }

    @Override
    public void startRefreshData() {
        // Called by the base class on start or activation. Passing false lets the parent answer
        // from its cache instead of fetching again.
        callbackToRefresh(false);
    }

    @Override
    public String getFragmentTitle(Context context) {
        // Reads the type from the arguments, which works before the fragment is attached.
        // UserOrderFragment asks for titles before adding the pages.
        mType = typeArgument(mType);
        if (mType == 0) {
            return context.getString(UserResource.string.up_user_order_all);
        } else if (mType == 1) {
            return context.getString(UserResource.string.up_user_order_waiting_payment);
        } else if (mType == 2) {
            return context.getString(UserResource.string.up_user_order_complete);
        } else {
            return null;
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // A user pull passes true, so the provider skips its cache and fetches from the network.
        callbackToRefresh(true);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    /**
     * Called from the holder's status-button click with a checked adapter position. Only unpaid
     * orders (tradeState 1, the ones bound with the pay button) react; all other states ignore the
     * tap.
     */
    public void onItemClick(View view, int position) {
        OrderEntity entity = mAdapter.getItem(position);
        if (entity.tradeState == 1) {
            final Intent intent = new Intent(getActivity(), UserOrderPayActivity.class);
            // The order travels as an encoded extra under "order_entity", which the pay activity
            // must read with the same key.
            intent.putExtra("order_entity", OrderEntityCodec.encode(entity));
            startActivity(intent);
        }
    }

    private void callbackToRefresh(final boolean fromUser) {
        mType = typeArgument(mType);
        // The parent must implement AdvisorOrderRefreshProvider. UserOrderFragment does; any other
        // parent fails here with a ClassCastException.
        AdvisorOrderRefreshProvider provider = (AdvisorOrderRefreshProvider) getParentFragment();
        provider.onAdvisorOrderRefresh(mType, fromUser, new AdvisorOrderCallback() {
            @Override
            public void onOrdersLoaded(List<OrderEntity> dataList, boolean dataValid) {
                if (getContext() != null) { // check fragment does not detach;
                    // The data is set before the pull indicator is released, so the list is
                    // current when the indicator hides. The same list reference skips the redraw
                    // inside setData.
                    mAdapter.setData(dataList);
                    if (mRefreshView.isRefreshing()) {
                        mRefreshView.onRefreshComplete();
                    }
                    // A null or empty list shows the empty view only when the provider marks the
                    // data valid. For example, an empty list from a successful fetch shows "no
                    // orders", while null after a failed fetch with no cached data shows the error
                    // view.
                    if (dataList == null || dataList.size() == 0) {
                        if (dataValid) {
                            showEmptyView();
                        } else {
                            showErrorView();
                        }
                    } else {
                        showRecycleView();
                    }
                }
            }
        });
    }


    private void showEmptyView() {
        mEmptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeOrder, getString(UserResource.string.up_user_order_empty_text));
        mProgressBar.setVisibility(View.GONE);
    }

    private void showErrorView() {
        // The retry button hides the empty view, shows the spinner and asks again without forcing.
        // The provider still fetches when it has no cached list for this type.
        mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                callbackToRefresh(false);
            }
        });
        mProgressBar.setVisibility(View.GONE);
    }

    private void showRecycleView() {
        // Each view helper hides the spinner. Without this, a spinner shown by retry would stay
        // visible over the result.
        mEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        mEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the list last handed over by the refresh callback. The list is not copied, so it is
     * the same object the parent keeps in its cache.
     */
    private class AdvisorOrderAdapter extends RecyclerView.Adapter<UserOrderViewHolder> {
        List<OrderEntity> mOrderList;
        boolean mShowOrderSign = false;

        @Override
        public UserOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The fragment's context is used for inflation; passing the parent with attach false
            // lets the item keep its layout params without being added twice.
            return new UserOrderViewHolder(LayoutInflater.from(getContext()).
                    inflate(UserResource.layout.up_user_order_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(UserOrderViewHolder holder, int position) {
            OrderEntity entity = mOrderList.get(position);
            holder.noView.setText(getString(UserResource.string.up_user_order_no, entity.orderNo));
            if (mShowOrderSign) {
                String text = entity.orderNo + String.valueOf((int) entity.price) + "SIGN_SALT";
                holder.orderSign.setVisibility(View.VISIBLE);
                holder.orderSign.setText(getString(UserResource.string.up_user_order_sign, NumberFormatter.hash(text)));
            }
            holder.timeView.setText(entity.orderTime);
            // The price text comes from a format string. Only its part from index 3 to the end is
            // colored.
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(UserResource.string.up_user_order_price, entity.price));
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    UserResource.color.up_user_order_price_color)), 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceView.setText(builder);
            // Orders with orderType 5 and productType 2 show the product name through a dedicated
            // format string; all others show the bare name.
            if (entity.orderType == 5 && entity.productType == 2) {
                holder.nameView.setText(getString(UserResource.string.up_user_order_red_package, entity.productName));
            } else {
                holder.nameView.setText(entity.productName);
            }
            // Every branch sets background, text and color. This is needed because holders are
            // recycled, and a row reused after a "pay" row would otherwise keep the pay button
            // background.
            switch (entity.tradeState) {
                case 1:
                    holder.statusView.setBackgroundResource(UserResource.drawable.up_user_order_btn_normal);
                    holder.statusView.setText(UserResource.string.up_user_order_pay);
                    holder.statusView.setTextColor(ContextCompat.getColor(getContext(), UserResource.color.up_common_selected_color));
                    break;
                case 2:
                    holder.statusView.setBackgroundResource(0);
                    holder.statusView.setText(UserResource.string.up_user_order_complete);
                    holder.statusView.setTextColor(ContextCompat.getColor(getContext(), UserResource.color.up_common_selected_color));
                    break;
                default:
                    holder.statusView.setBackgroundResource(0);
                    holder.statusView.setText(UserResource.string.up_user_order_expired);
                    holder.statusView.setTextColor(ContextCompat.getColor(getContext(), UserResource.color.up_common_time_color));
                    break;
            }
            holder.iconView.setImageResource(OrderIconMapper.getIconResId(entity.orderType));
        }

        @Override
        public int getItemCount() {
            // A null list, which is the state before the first callback and after one that
            // delivers null, counts as zero rows.
            return mOrderList != null ? mOrderList.size() : 0;
        }

        private void setData(List<OrderEntity> dataList) {
            // Notifies only when a different list object arrives. Changes made inside the same
            // list object are not redrawn by this call.
            if (mOrderList != dataList) {
                mOrderList = dataList;
                notifyDataSetChanged();
            }
        }

        private OrderEntity getItem(int position) {
            // Throws on a null list or an out-of-range position. This is reached only through
            // onItemClick with a position checked by the holder.
            return mOrderList.get(position);
        }
    }

    /**
     * Binds one order row. Only the status button is clickable; taps elsewhere on the row do
     * nothing.
     */
    private class UserOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView noView;
        private TextView orderSign;
        private TextView timeView;
        private ImageView iconView;
        private TextView nameView;
        private TextView priceView;
        private TextView statusView;

        private UserOrderViewHolder(View itemView) {
            super(itemView);
            noView = (TextView) itemView.findViewById(UserResource.id.up_user_order_no);
            orderSign = (TextView) itemView.findViewById(UserResource.id.up_user_order_sign);
            timeView = (TextView) itemView.findViewById(UserResource.id.up_user_order_time);
            iconView = (ImageView) itemView.findViewById(UserResource.id.up_user_order_icon);
            nameView = (TextView) itemView.findViewById(UserResource.id.up_user_order_name);
            priceView = (TextView) itemView.findViewById(UserResource.id.up_user_order_price);
            View daysView = itemView.findViewById(UserResource.id.up_user_order_days);
            // The remaining-days field of the shared item layout is always hidden on this page.
            daysView.setVisibility(View.GONE);
            statusView = (TextView) itemView.findViewById(UserResource.id.up_user_order_status);
            statusView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or before layout catches
            // up. Such taps are dropped so getItem is never called with -1.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            onItemClick(itemView, pos);
        }
    }

    /**
     * Implemented by the hosting fragment, which owns the order data for all three pages. fromUser
     * true asks it to ignore its cache.
     */
    interface AdvisorOrderRefreshProvider {
        void onAdvisorOrderRefresh(int type, boolean fromUser, AdvisorOrderCallback callback);
    }

    /**
     * dataValid tells an empty result apart from a failed one. dataList may be null.
     */
    interface AdvisorOrderCallback {
        void onOrdersLoaded(List<OrderEntity> dataList, boolean dataValid);
    }
}
