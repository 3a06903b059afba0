/*
 * Shows the order page as a ViewPager of three child pages, either privilege orders or advisor
 * trade orders, opened on the requested sub-tab. It holds the order lists for all three sub-types
 * and serves them to the children through two provider interfaces. A child's request either gets
 * the cached list or triggers a UserManager fetch, and the response is split into per-sub-type
 * lists. The cache lives as long as this fragment, so switching tabs does not refetch unless the
 * user pulls to refresh.
 */
package com.velrodor.user.fragment;

import androidx.viewpager.widget.ViewPager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.velrodor.base.ui.widget.UPTabLayout;
import user.UserManager;
import com.velrodor.sdk.user.entity.OrderEntity;
import com.velrodor.sdk.user.entity.OrderInfo;
import user.ApiResponse;
import user.ResultCallback;
import com.velrodor.user.UserResource;
import com.velrodor.user.view.UserFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页
 */
public class UserOrderFragment extends UserBaseFragment implements UserAdvisorOrderFragment.AdvisorOrderRefreshProvider,
        UserPrivilegeOrderFragment.PrivilegeOrderRequester {

    /**
     * Values for mType, which also choose which kind of child page is built.
     */
    public static final int TYPE_PRIVILEGE = 0;
    public static final int TYPE_ADVISOR = 1;

    private int mType;
    private int mSubType;

    /**
     * Keyed by sub-type 0, 1 or 2. null means nothing cached yet. A missing key inside a present
     * cache means that sub-type had no orders or was never loaded.
     */
    private SparseArray<List<OrderInfo>> mPrivilegeDataList;
    private SparseArray<List<OrderEntity>> mAdvisorDataList;

    /**
     * 初始化订单页
     *
     * @param type    0：特权订单，1：高手交易次订单
     * @param subType 0：全部，1：待付款，2：已完成
     * @return 订单页
     */
    public static UserOrderFragment instantiate(int type, int subType) {
        UserOrderFragment fragment = new UserOrderFragment();
        fragment.mType = type;
        fragment.mSubType = subType;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("subType", subType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return UserResource.layout.up_user_order_fragment;
    }

    @Override
    public void initView(View rootView) {
        // The arguments override the fields, so a re-created instance, whose fields start at 0,
        // gets back its type and sub-tab.
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("type", mType);
            mSubType = args.getInt("subType", mSubType);
        }
        UPTabLayout tabLayout = (UPTabLayout) rootView.findViewById(UserResource.id.up_user_tab_layout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(UserResource.id.up_user_view_pager);
        UserFragmentPagerAdapter adapter = new UserFragmentPagerAdapter(getChildFragmentManager());

        UserBaseFragment[] fragments;
        // Any type other than TYPE_PRIVILEGE builds advisor pages. The array order 0, 1, 2 makes
        // each page index equal its sub-type, which setCurrentItem relies on.
        if (mType == TYPE_PRIVILEGE) {
            fragments = new UserBaseFragment[] {
                    UserPrivilegeOrderFragment.instantiate(0),
                    UserPrivilegeOrderFragment.instantiate(1),
                    UserPrivilegeOrderFragment.instantiate(2) };
        } else {
            fragments = new UserBaseFragment[] {
                    UserAdvisorOrderFragment.instantiate(0),
                    UserAdvisorOrderFragment.instantiate(1),
                    UserAdvisorOrderFragment.instantiate(2) };

        }
        for (UserBaseFragment fragment : fragments) {
            adapter.addFragment(fragment.getFragmentTitle(getContext()), fragment);
        }
        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive. Pages still load only when the base class sees them
        // started and active.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(mSubType);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onPrivilegeOrderRefresh(final int type, boolean fromUser, final UserPrivilegeOrderFragment.OrderListCallback callback) {
        // Any existing cache is served unless the user forced a refresh, even when this sub-type's
        // key is absent. For example, after a successful fetch with no orders, every tab gets null
        // with dataValid true and shows the empty view.
        if (mPrivilegeDataList != null && !fromUser) {
            callback.onOrderListLoaded(mPrivilegeDataList.get(type), true);
        } else {
            UserManager.getPrivilegeOrderList(getContext(), new ResultCallback<List<OrderInfo>>() {
                @Override
                public void onResult(ApiResponse<List<OrderInfo>> result) {
                    List<OrderInfo> dataList = result.getData();
                    if (dataList != null) {
                        // One fetch returns all privilege orders. Each goes into bucket 0, and
                        // orders with status 180 also go into bucket 1, status 200 or 220 into
                        // bucket 2. The cache is rebuilt only when data arrives, so a failed fetch
                        // keeps the old one.
                        mPrivilegeDataList = new SparseArray<>(3);
                        for (OrderInfo entity : dataList) {
                            addOrder(mPrivilegeDataList, 0, entity);
                            if (entity.status == 180) {
                                addOrder(mPrivilegeDataList, 1, entity);
                            } else if (entity.status == 200 || entity.status == 220) {
                                addOrder(mPrivilegeDataList, 2, entity);
                            }
                        }
                    }
                    List<OrderInfo> orders = null;
                    if (mPrivilegeDataList != null) {
                        orders = mPrivilegeDataList.get(type);
                    }
                    // A failed request still counts as valid when an earlier cache has entries, so
                    // the page shows that cached list or an empty view rather than the error view.
                    boolean dataValid = result.isSuccess() || (mPrivilegeDataList != null && mPrivilegeDataList.size() > 0);
                    callback.onOrderListLoaded(orders, dataValid);
                }
            });
        }
    }

    @Override
    public void onAdvisorOrderRefresh(final int type, boolean fromUser, final UserAdvisorOrderFragment.AdvisorOrderCallback callback) {
        // Unlike the privilege path, the cache is used only when this sub-type itself has a list,
        // so a missing bucket always causes a fetch.
        if (mAdvisorDataList != null && mAdvisorDataList.get(type) != null && !fromUser) {
            callback.onOrdersLoaded(mAdvisorDataList.get(type), true);
        } else {
            UserManager.getAdvisorOrderList(getContext(), type, new ResultCallback<List<OrderEntity>>() {
                @Override
                public void onResult(ApiResponse<List<OrderEntity>> result) {
                    List<OrderEntity> dataList = result.getData();
                    if (dataList != null) {
                        // A fetch for type 0 replaces the whole cache and splits it by tradeState:
                        // 1 also goes to bucket 1, 2 to bucket 2. A fetch for type 1 or 2 replaces
                        // only its own bucket, since append with an existing key overwrites it.
                        if (type == 0) {
                            mAdvisorDataList = new SparseArray<>(3);
                            for (OrderEntity entity : dataList) {
                                addOrder(mAdvisorDataList, 0, entity);
                                if (entity.tradeState == 1) {
                                    addOrder(mAdvisorDataList, 1, entity);
                                } else if (entity.tradeState == 2) {
                                    addOrder(mAdvisorDataList, 2, entity);
                                }
                            }
                        } else {
                            if (mAdvisorDataList == null) {
                                mAdvisorDataList = new SparseArray<>(3);
                            }
                            mAdvisorDataList.append(type, dataList);
                        }
                    }
                    List<OrderEntity> orders = null;
                    if (mAdvisorDataList != null) {
                        orders = mAdvisorDataList.get(type);
                    }
                    // For example, if a type 1 fetch fails after an earlier type 0 load, orders is
                    // the cached bucket 1 and dataValid is true, so the page shows the older list
                    // instead of an error.
                    boolean dataValid = result.isSuccess() || (mAdvisorDataList != null && mAdvisorDataList.size() > 0);
                    callback.onOrdersLoaded(orders, dataValid);
                }
            });
        }
    }

    /**
     * Adds entity to the list under type, creating and storing that list on first use, so buckets
     * exist only for sub-types that got at least one order.
     */
    private <T> void addOrder(SparseArray<List<T>> dataList, int type, T entity) {
        List<T> result = dataList.get(type);
        if (result == null) {
            result = new ArrayList<>();
            dataList.append(type, result);
        }
        result.add(entity);
    }
}
