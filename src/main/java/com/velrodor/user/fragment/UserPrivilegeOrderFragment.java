/*
 * Shows one tab of the user's privilege orders as a pull-to-refresh list and lets the user start
 * payment for an order awaiting payment. The parent fragment does the loading: callbackToRefresh
 * hands it the tab type through PrivilegeOrderRequester and receives the result through
 * OrderListCallback. That result feeds UserOrderAdapter and then selects the list, empty or error
 * state. The progress bar and empty view are shared by the show methods, so each of them sets
 * both. Within this class onItemClick is reached from an item's status label, and it acts only on
 * status 180 by opening UserOrderPayActivity.
 */
package com.velrodor.user.fragment;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.user.entity.OrderInfo;
import com.velrodor.user.R;
import com.velrodor.user.activity.UserOrderPayActivity;
import com.velrodor.user.adapter.UserItemDecoration;
import com.velrodor.user.util.OrderEntityCodec;
import com.velrodor.user.util.OrderIconMapper;

import java.util.List;

/**
 * 订单列表Fragment
 */
public class UserPrivilegeOrderFragment extends UserBaseFragment implements UPPullToRefreshBase.OnRefreshListener {

    /**
     * Tab types; getFragmentTitle maps each to a title string, and the value is passed unchanged
     * to the parent's loader.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_WAITING_PAYMENT = 1;
    public static final int TYPE_COMPLETE = 2;

    /**
     * Tab type; set by instantiate and passed through typeArgument before each use instead of
     * being read directly.
     */
    private int mType;

    private View mProgressBar;
    private UPEmptyView mEmptyView;
    private UPPullToRefreshRecyclerView mRefreshView;

    private UserOrderAdapter mAdapter;

    /**
     * Keeps the type both in the field and in the fragment arguments built by typeArguments.
     */
    public static UserPrivilegeOrderFragment instantiate(int type) {
        UserPrivilegeOrderFragment fragment = new UserPrivilegeOrderFragment();
        fragment.mType = type;
        fragment.setArguments(typeArguments(type));
        return fragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_user_order_sub_fragment;
    }

    @Override
    public void initView(View rootView) {
        mProgressBar = rootView.findViewById(R.id.up_user_progress_bar);
        mEmptyView = (UPEmptyView) rootView.findViewById(R.id.up_user_empty_view);

        mRefreshView = (UPPullToRefreshRecyclerView) rootView.findViewById(R.id.up_user_order_sub_recycler_view);
        // 只支持下拉刷新
        mRefreshView.setOnRefreshListener(this);
        // 设置空视图
        mRefreshView.setEmptyView(mEmptyView);

        // Layout manager, decoration and adapter go on the inner RecyclerView, not on the
        // pull-to-refresh wrapper.
        RecyclerView recyclerView = mRefreshView.getRefreshableView();
        // 设置线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置item分割线
        recyclerView.addItemDecoration(new UserItemDecoration(getContext(),
                getResources().getDimensionPixelSize(R.dimen.up_user_divider_space_height), new UserItemDecoration.SpaceCallback() {
            @Override
            public boolean isGroupBoundary(int childPosition) {
                return true;
            }
        }));
        // 设置Adapter
        recyclerView.setAdapter(mAdapter = new UserOrderAdapter());
    }

    @Override
    public void startRefreshData() {
        callbackToRefresh(false);
    }

    @Override
    public String getFragmentTitle(Context context) {
        // The type is resolved before choosing; any value other than the three constants yields a
        // null title.
        mType = typeArgument(mType);
        return mType == TYPE_ALL ? context.getString(R.string.up_user_order_all)
                : mType == TYPE_WAITING_PAYMENT ? context.getString(R.string.up_user_order_waiting_payment)
                : mType == TYPE_COMPLETE ? context.getString(R.string.up_user_order_complete) : null;
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        callbackToRefresh(true);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
    }

    /**
     * Position must be valid for mAdapter, which the view holder checks before calling. Orders
     * with any other status are ignored, so tapping the label of an order with status 200 does
     * nothing.
     */
    public void onItemClick(View parent, int position) {
        OrderInfo order = mAdapter.getItem(position);
        if (order.status == 180) {
            // 待支付，可点击支付
            Intent intent = new Intent(getActivity(), UserOrderPayActivity.class);
            // The order travels encoded under the extra key order_entity, so the receiving screen
            // has to use the same key.
            intent.putExtra("order_entity", OrderEntityCodec.encode(order));
            startActivity(intent);
        }
    }

    /**
     * Asks the parent fragment to load this tab; the parent must exist and implement
     * PrivilegeOrderRequester, otherwise the cast fails. The answer arrives later in the callback,
     * possibly after the view is gone.
     */
    private void callbackToRefresh(boolean isPullDown) {
        mType = typeArgument(mType);
        ((PrivilegeOrderRequester) getParentFragment()).onPrivilegeOrderRefresh(mType, isPullDown, new OrderListCallback() {
            @Override
            public void onOrderListLoaded(List<OrderInfo> orderList, boolean success) {
                // A null context means the fragment is detached, so the result is dropped without
                // touching any view.
                if (getContext() != null) {
                    // Set before choosing a state, so a failed load with a null list also clears
                    // rows shown earlier.
                    mAdapter.setData(orderList);
                    // Only a pull-down leaves the wrapper refreshing; the initial load and the
                    // retry skip this.
                    if (mRefreshView.isRefreshing()) {
                        mRefreshView.onRefreshComplete();
                    }
                    // Null and zero-size lists both count as no data; success then decides between
                    // the empty state and the retryable error state.
                    if (orderList == null || orderList.size() == 0) {
                        // 没有数据
                        if (success) {
                            // 显示空视图
                            showEmptyView();
                        } else {
                            // 显示错误视图
                            showErrorView();
                        }
                    } else {
                        // 有数据
                        showRecycleView();
                    }
                }
            }
        });
    }

    private void showEmptyView() {
        mEmptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeOrder, getString(R.string.up_user_order_empty_text));
        mProgressBar.setVisibility(View.GONE);
    }

    private void showErrorView() {
        // The retry button shows the progress bar and repeats the load as a non-pull refresh,
        // whose result goes through the same callback branches.
        mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                callbackToRefresh(false);
            }
        });
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides both overlays so the list shows through.
     */
    private void showRecycleView() {
        mEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * In this class only the error view's retry button calls this.
     */
    private void showLoadingView() {
        mEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the parent fragment, which loads orders for a tab type and answers through
     * the given callback, passing success false on failure.
     */
    interface PrivilegeOrderRequester {

        /**
         * 订单列表请求
         */
        void onPrivilegeOrderRefresh(int type, boolean isPullDown, OrderListCallback callback);

    }

    /**
     * success separates an empty result from a failed one when orderList is null or empty.
     */
    interface OrderListCallback {

        /**
         * 订单列表回调
         *
         * @param orderList 订单列表
         */
        void onOrderListLoaded(List<OrderInfo> orderList, boolean success);

    }

    /**
     * Binds one order row; the click listener is set on the status label, not on the whole row.
     */
    private class UserOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView noView;
        private TextView orderSign;
        private TextView timeView;
        private ImageView iconView;
        private TextView nameView;
        private TextView priceView;
        private TextView daysView;
        private TextView cancelTimeView;
        private TextView statusView;

        private UserOrderViewHolder(View itemView) {
            super(itemView);

            noView = (TextView) itemView.findViewById(R.id.up_user_order_no);
            orderSign = (TextView) itemView.findViewById(R.id.up_user_order_sign);
            timeView = (TextView) itemView.findViewById(R.id.up_user_order_time);
            iconView = (ImageView) itemView.findViewById(R.id.up_user_order_icon);
            nameView = (TextView) itemView.findViewById(R.id.up_user_order_name);
            priceView = (TextView) itemView.findViewById(R.id.up_user_order_price);
            daysView = (TextView) itemView.findViewById(R.id.up_user_order_days);
            cancelTimeView = (TextView) itemView.findViewById(R.id.up_user_order_cancel_time);
            statusView = (TextView) itemView.findViewById(R.id.up_user_order_status);
            statusView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is reported while the adapter data is changing, for example a tap during
            // notifyDataSetChanged, so such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                UserPrivilegeOrderFragment.this.onItemClick(itemView, position);
            }
        }
    }

    /**
     * Renders the list handed over by setData without copying it, so rows reflect the instance
     * from the parent's callback.
     */
    private class UserOrderAdapter extends RecyclerView.Adapter<UserOrderViewHolder> {

        boolean mShowOrderSign = false;
        List<OrderInfo> mOrderList;

        @Override
        public UserOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserOrderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.up_user_order_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(UserOrderViewHolder holder, int position) {
            OrderInfo order = mOrderList.get(position);
            holder.noView.setText(getString(R.string.up_user_order_no, order.orderNo));
            if (mShowOrderSign) {
                String orderSign = order.orderNo + String.valueOf((int) (order.price)) + "SIGN_SALT";
                holder.orderSign.setVisibility(View.VISIBLE);
                holder.orderSign.setText(getString(R.string.up_user_order_sign, NumberFormatter.hash(orderSign)));
            }
            holder.timeView.setText(NumberFormatter.formatDate(order.orderTime));
            // A null or empty iconUrl sets the default drawable directly; otherwise the same
            // drawable serves as placeholder while the image loads.
            if (!TextUtils.isEmpty(order.iconUrl)) {
                ImageLoader.load(getContext(), order.iconUrl)
                        .placeholder(R.drawable.up_user_order_default_icon)
                        .into(holder.iconView);
            } else {
                holder.iconView.setImageResource(R.drawable.up_user_order_default_icon);
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.up_user_order_price, order.price));
            // Colors from character 3 to the end of the formatted price text: with a 10-character
            // string, indices 3 through 9 get the price color. The text must be at least 3
            // characters long for this range to be valid.
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.up_user_order_price_color)),
                    3, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceView.setText(ssb);
            holder.nameView.setText(order.name);
            holder.daysView.setText(getString(R.string.up_user_order_day, OrderIconMapper.formatTime(order.validTime)));
            // Statuses 70, 80 and 90 share the expired label and 200, 210 and 220 the complete
            // label, both with no background; only 180 gets the button background, matching the
            // one status onItemClick acts on.
            switch (order.status) {
                case 70:
                case 80:
                case 90:
                    holder.statusView.setBackgroundResource(0);
                    holder.statusView.setText(R.string.up_user_order_expired);
                    holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.up_common_time_color));
                    break;
                case 180: // 待支付
                    holder.statusView.setBackgroundResource(R.drawable.up_user_order_btn_normal);
                    holder.statusView.setText(R.string.up_user_order_pay);
                    holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.up_common_selected_color));
                    break;
                case 200:
                case 210:
                case 220:
                    holder.statusView.setBackgroundResource(0);
                    holder.statusView.setText(R.string.up_user_order_complete);
                    holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.up_common_selected_color));
                    break;
            }
            // The cancel line is hidden when formatTime returns null or empty and made visible
            // again otherwise, since holders are recycled between orders.
            String cancelTime = OrderIconMapper.formatTime(order.cancelTime);
            if (!TextUtils.isEmpty(cancelTime)) {
                holder.cancelTimeView.setVisibility(View.VISIBLE);
                holder.cancelTimeView.setText(getString(R.string.up_user_order_cancel_time, cancelTime));
            } else {
                holder.cancelTimeView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list, before the first load or after a failed one, yields zero rows.
            return mOrderList != null ? mOrderList.size() : 0;
        }

        private void setData(List<OrderInfo> orderList) {
            // Compares by reference: passing the same list instance again does not notify, so
            // changes inside that list need a new instance to appear.
            if (mOrderList != orderList) {
                mOrderList = orderList;
                notifyDataSetChanged();
            }
        }

        private OrderInfo getItem(int position) {
            return mOrderList.get(position);
        }

    }

}
