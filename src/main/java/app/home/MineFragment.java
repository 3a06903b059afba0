/*
 * Builds the account screen: a header with avatar, nickname and VIP icon, a collapsible grid of
 * rights shortcuts, a fixed grid of service entries with a badge on the order entry, and an
 * auto-scrolling ad pager. initView binds the views and starts the ad request. loadData with
 * request type 1 refreshes user info, rights and badge count and starts the pager and the message
 * monitor, and onPauseHook stops both. Broadcasts registered in onCreate re-run the same refreshes
 * while the fragment is resumed. Async callbacks drop their results when the fragment is not
 * resumed.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ad.AdCallback;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResponse;
import app.common.AppPackages;
import app.common.AppRouter;
import app.config.AppConfig2.Shortcut;
import app.imageload.ImageRequestBuilder;
import app.mine.MineIconFactory;
import com.velrodor.base.utils.NetworkUtil;
import app.push3.LaunchRelauncher;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import app.ui3.AppConfig2;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.UrlConstants;
import user.ApiResponse;
import user.ResultCallback3;
import user.UserManager;
import account.UserInfo2;
import account.UserInfo3;

import com.velrodor.base.ui.widget.UPAutoScrollViewPager;
import com.velrodor.base.ui.widget.UPCircleImageView;
import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.common.widget.ADPagerAdapter;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.fragment.view.MessageMonitorView;
import com.velrodor.market.alarm.activity.MarketAlarmMainActivity;
import com.velrodor.teach.R;
import com.velrodor.user.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import up.config.ConfigManager;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private UPCircleImageView headImage;
    private ImageView vipImage;
    private TextView nicknameView;
    private TextView usernameView;
    private MessageMonitorView messageIcon;

    private ImageView rightsArrow;
    private UPAdapterGridView rightsGrid;
    private RightsAdapter rightsAdapter;
    private ServiceAdapter serviceAdapter;
    /**
     * Starts true, so the rights grid is shown at first; toggleRights flips this flag together
     * with the grid visibility and the arrow icon.
     */
    private boolean rightsExpanded = true; // GRID视图是否展开显示
    /**
     * Holds the outcome of the last badge-count response; while it is false, a connectivity change
     * that finds the network available requests the badge again.
     */
    private boolean requestOk = false; // 接口请求结果

    private LinearLayout recommendView;
    private UPAutoScrollViewPager adViewPager;
    private UPCirclePageIndicator adIndicator;
    private ADPagerAdapter adAdapter;
    /**
     * Working list of rights shortcuts, filled from config items or fallback icons and then
     * filtered by installed packages before it is handed to rightsAdapter.
     */
    private List<Shortcut> adItems;

    /**
     * Fills the header from stored user info. When logged in, the nickname view shows UserInfo3's
     * nickname if it is non-empty and UserInfo2's otherwise, masked as asterisks in live mode. The
     * username row appears only when a UserInfo3 nickname exists, and it shows UserInfo2's
     * nickname in the formatted string. When logged out, the default head and the login prompt are
     * shown.
     */
    private void refreshUserInfo() {
        // Hidden first so it stays hidden unless the nickname branch below turns it back on.
        usernameView.setVisibility(View.GONE);
        Context context = getContext();
        UserInfo2 userInfo2 = UserManager.getUserInfo2(context);
        if (userInfo2 != null) {
            UserInfo3 userInfo3 = UserManager.getUserInfo3(context);
            boolean hasNickname = userInfo3 != null && !TextUtils.isEmpty(userInfo3.nickName);
            nicknameView.setText(
                    SecretConfig.liveMode ? "******" : hasNickname ? userInfo3.nickName : userInfo2.nickName);
            // The avatar loads only when a URL exists; with no URL the head image keeps whatever
            // it last showed.
            if (userInfo3 != null && !TextUtils.isEmpty(userInfo3.headPicUrl)) {
                ImageRequestBuilder.loadUrl(context, userInfo3.headPicUrl)
                        .error(R.drawable.up_user_mine_default_head)
                        .placeholder(R.drawable.up_user_mine_default_head)
                        .into(headImage);
            }
            if (hasNickname) {
                usernameView.setVisibility(View.VISIBLE);
                usernameView.setText(getString(R.string.up_user_click_name_text,
                        !SecretConfig.liveMode ? userInfo2.nickName : "******"));
            }
        } else {
            headImage.setImageResource(R.drawable.up_user_mine_default_head);
            nicknameView.setText(R.string.up_user_click_login_text);
        }

        // VIP图标显示
        if (AppPackages.isAllInstalled(context, 3)) {
            // Shown only when AppPackages.isAllInstalled returns true for argument 3; this check
            // runs whether or not a user is logged in.
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.up_user_mine_head_svip_ic);
        } else {
            vipImage.setVisibility(View.GONE);
        }
    }

    /**
     * Called from initView, so ads are requested once per view creation. A failed response leaves
     * the pager and section as they were. On success, the indicator appears only for more than one
     * page: 1 item shows the pager without dots, and 3 items show dots.
     */
    private void loadAds() {
        AdRemoteClient.fetchAds(getContext(), AdPrefs.localizedTextN, new AdCallback() {
            @Override
            public void onAdResponse(AdResponse response) {
                if (!isResumedState()) {
                    return;
                }
                if (response.isOk()) {
                    // Auto-scroll is stopped before setItems so the pager does not advance while
                    // the adapter contents are swapped; it restarts only when there is at least
                    // one item.
                    adViewPager.stopAutoScroll();
                    adAdapter.setItems(response.allMaterials());
                    int size = adAdapter.getCount();
                    if (size == 0) {
                        recommendView.setVisibility(View.GONE);
                    } else {
                        recommendView.setVisibility(View.VISIBLE);
                        adViewPager.startAutoScroll();
                        adIndicator.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Asks UserManager for a badge count and passes it to serviceAdapter, which uses it to show or
     * hide the order entry's red dot.
     */
    private void loadBadgeCount() {
        UserManager.requestBadgeCount(getContext(), new int[]{180}, AppConfig2.getAppIdType(getContext()),
                new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(ApiResponse<Integer> response) {
                        if (!isResumedState()) {
                            return;
                        }
                        // The assignment stores success in requestOk. On failure the badge is
                        // cleared by passing 0, and a later connectivity change retries the
                        // request.
                        if ((requestOk = response.isSuccess())) {
                            serviceAdapter.updateBadge(response.getData());
                        } else {
                            serviceAdapter.updateBadge(0);
                        }
                    }
                });
    }

    /**
     * Rebuilds the rights list. Non-empty config items replace the contents of adItems. If adItems
     * is still empty, it falls back to MineIconFactory. Each shortcut is then dropped unless
     * AppPackages.isAnyInstalled is true for its rightIds. When config returns null or an empty
     * list, the previous adItems contents are kept and filtered again.
     */
    private void refreshRights() {
        List<Shortcut> items = ConfigManager.getInstance(getContext()).getItems();
        if (items != null && !items.isEmpty()) {
            if (adItems == null) {
                adItems = new ArrayList<>();
            }
            adItems.clear();
            adItems.addAll(items);
        }
        if (adItems == null || adItems.isEmpty()) {
            adItems = MineIconFactory.getMineIcons(getContext());
        }
        if (adItems != null && !adItems.isEmpty()) {
            // An explicit iterator is used so entries can be removed during the traversal without
            // a ConcurrentModificationException.
            Iterator<Shortcut> it = adItems.iterator();
            while (it.hasNext()) {
                Shortcut rights = it.next();
                if (!AppPackages.isAnyInstalled(getContext(), rights.rightIds)) {
                    it.remove();
                }
            }
        }
        // setData copies into the adapter's own list, so later changes to adItems reach the grid
        // only through the next call here.
        rightsAdapter.setData(adItems);
    }

    /**
     * Called from the rights title click; the arrow switches to the expand icon when the grid
     * hides and to the collapse icon when it shows.
     */
    private void toggleRights() {
        if (rightsExpanded) {
            rightsExpanded = false;
            rightsGrid.setVisibility(View.GONE);
            rightsArrow.setImageResource(R.drawable.up_user_mine_right_expand);
        } else {
            rightsExpanded = true;
            rightsGrid.setVisibility(View.VISIBLE);
            rightsArrow.setImageResource(R.drawable.up_user_mine_right_collapse);
        }
    }

    /**
     * Handles the three actions registered in onCreate. For user-info and login-state changes, a
     * logged-out user's rights grid is cleared at once, even when the fragment is paused, while
     * the view refreshes wait for resumed state. A login-state change also reloads the badge and
     * notifies the message icon. A connectivity change refreshes rights and retries the badge only
     * after a failed request.
     */
    @Override
    public void onGlobalReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("USER_INFO_CHANGE_ACTION".equals(action)) {
            // The null check covers broadcasts that arrive before initView has created the
            // adapter.
            if (rightsAdapter != null && UserManager.getUserInfo2(context) == null) {
                rightsAdapter.setData(null);
            }
            if (isResumedState()) {
                refreshUserInfo();
                refreshRights();
            }
        } else if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
            if (rightsAdapter != null && UserManager.getUserInfo2(context) == null) {
                rightsAdapter.setData(null);
            }
            if (isResumedState()) {
                refreshUserInfo();
                refreshRights();
                loadBadgeCount();
            }
            // The message icon is notified whether or not the fragment is resumed; the null check
            // covers broadcasts that arrive before initView.
            if (messageIcon != null) {
                messageIcon.onLoginStateChanged();
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            if (isResumedState() && NetworkUtil.isAvailable(context)) {
                refreshRights();
                if (!requestOk) {
                    loadBadgeCount();
                }
            }
        }
    }

    /**
     * Pairs with loadData, which starts the pager scroll and the message monitor; both stop here
     * when the fragment pauses.
     */
    @Override
    public void onPauseHook() {
        adViewPager.stopAutoScroll();
        messageIcon.stopMonitor();
    }

    /**
     * Dispatches clicks on the header, message icon, VIP entry and rights title; grid items handle
     * their own clicks in their view holders.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Context context = getContext();
        switch (id) {
            case R.id.up_user_my_rights_title: { // 我的特权
                toggleRights();
                TeachStatManager.trackPageView("wd003");
                break;
            }
            case R.id.user_mine_head:
            case R.id.user_mine_nickname:
            case R.id.user_mine_username: { // 未登录下进入登录页面，登录情况下进入个人信息页面
                if (UserManager.getUserInfo2(context) == null) {
                    AppRouter.openLogin(context);
                } else {
                    startActivity(new Intent(context, UserInfoActivity.class));
                }
                break;
            }
            case R.id.user_mine_message_icon: { // 打开消息中心
                AppRouter.openMessageMain(context);
                TeachStatManager.trackPageView("wd001");
                break;
            }
            // Logged-out users go to login and logged-in users open the VIP transfer URL; each
            // path records a different page-view code.
            case R.id.user_mine_vip_open: { // VIP开通
                if (UserManager.getUserInfo2(context) == null) {
                    AppRouter.openLogin(context);
                    TeachStatManager.trackPageView("wd011");
                } else {
                    AppRouter.openCustomPage(context, 2, UrlConstants.vipTransferUrl);
                    TeachStatManager.trackPageView("wd010");
                }
                break;
            }
        }
    }

    /**
     * Registering here and unregistering in onDestroy ties the receiver to the whole fragment
     * lifetime. Broadcasts can therefore arrive while paused or before the view exists, which is
     * why onGlobalReceive checks resumed state and null views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerGlobalReceiver("USER_INFO_CHANGE_ACTION",
                "USER_LOGIN_STATE_CHANGE_ACTION",
                "android.net.conn.CONNECTIVITY_CHANGE");
    }

    @Override
    public void onDestroy() {
        unregisterGlobalReceiver();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_fragment;
    }

    /**
     * Binds the views and click listeners for each created view. Both adapters are created here,
     * so rightsAdapter and serviceAdapter stay null until this runs. The method ends by starting
     * the ad request.
     */
    @Override
    public void initView(View rootView) {
        headImage = rootView.findViewById(R.id.user_mine_head);
        vipImage = rootView.findViewById(R.id.user_mine_head_vip);
        nicknameView = rootView.findViewById(R.id.user_mine_nickname);
        usernameView = rootView.findViewById(R.id.user_mine_username);
        headImage.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        usernameView.setOnClickListener(this);

        messageIcon = rootView.findViewById(R.id.user_mine_message_icon);
        messageIcon.setOnClickListener(this);

        rootView.findViewById(R.id.user_mine_vip_open).setOnClickListener(this);

        View contentView = rootView.findViewById(R.id.up_user_mine_content_view);
        rightsArrow = contentView.findViewById(R.id.up_user_my_rights_arrow);
        rightsGrid = contentView.findViewById(R.id.mine_rights_grid_view);
        rightsGrid.setAdapter(rightsAdapter = new RightsAdapter());
        contentView.findViewById(R.id.up_user_my_rights_title).setOnClickListener(this);
        UPAdapterGridView serviceGrid = contentView.findViewById(R.id.mine_service_grid_view);
        serviceGrid.setAdapter(serviceAdapter = new ServiceAdapter());

        recommendView = rootView.findViewById(R.id.up_user_mine_recommend_view);
        adViewPager = rootView.findViewById(R.id.up_user_mine_ad_viewpager);
        adIndicator = rootView.findViewById(R.id.up_user_mine_ad_indicator);
        adViewPager.setAdapter(adAdapter = new ADPagerAdapter());
        adIndicator.setViewPager(adViewPager);

        loadAds();
    }

    /**
     * Only request type 1 does anything. It refreshes everything that depends on login and starts
     * the pager scroll and message monitor that onPauseHook stops.
     */
    @Override
    public void loadData(int requestType) {
        if (requestType == 1) {
            refreshUserInfo();
            refreshRights();
            loadBadgeCount();
            adViewPager.startAutoScroll();
            messageIcon.startMonitor();
            TeachStatManager.trackEnd("wd");
        }
    }

    /**
     * Static, so it holds no reference to the fragment; it keeps its own copy of the shortcut
     * list.
     */
    private static class RightsAdapter extends AdapterViewGroup.Adapter {

        private List<Shortcut> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((RightsViewHolder) holder).bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new RightsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_rights_item_view, parent, false));
        }

        /**
         * A null list empties the grid, which is how onGlobalReceive clears it on logout;
         * notifyChanged redraws in both cases.
         */
        public void setData(List<Shortcut> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    /**
     * Shows one rights shortcut with a remote icon, a name and an optional corner mark, and opens
     * the shortcut's url on click.
     */
    private static class RightsViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private ImageView icon, mark;
        private TextView text;
        private Shortcut rights;

        RightsViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mine_rights_item_icon);
            text = itemView.findViewById(R.id.mine_rights_item_text);
            mark = itemView.findViewById(R.id.mine_rights_item_mark);
            itemView.setOnClickListener(this);
        }

        /**
         * A null item or empty fields fall back to the default circle icon, "--" text and a hidden
         * mark. The item is kept for onClick.
         */
        void bind(Shortcut item) {
            rights = item;
            Context context = itemView.getContext();
            String iconUrl = item == null ? null : item.icon;
            if (TextUtils.isEmpty(iconUrl)) {
                icon.setImageResource(R.drawable.up_common_default_circle_icon);
            } else {
                ImageRequestBuilder.loadUrl(context, iconUrl)
                        .error(R.drawable.up_common_default_circle_icon)
                        .into(icon);
            }
            String itemText = item == null ? null : item.name;
            text.setText(TextUtils.isEmpty(itemText) ? "--" : itemText);
            String markUrl = item == null ? null : item.flag;
            if (TextUtils.isEmpty(markUrl)) {
                mark.setVisibility(View.GONE);
            } else {
                ImageRequestBuilder.loadUrl(context, markUrl)
                        .error(R.drawable.up_common_default_circle_icon)
                        .into(mark);
                // Visibility is set in both branches, so a mark shown for one item does not remain
                // after binding an item without one.
                mark.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // A click does nothing without a shortcut or url; the page-view code appends the
            // shortcut name.
            if (rights != null && !TextUtils.isEmpty(rights.url)) {
                SchemeUrlHandler.openUrl(context, rights.url);
                TeachStatManager.trackPageView("wd004-" + rights.name);
            }
        }
    }

    /**
     * Holds a fixed list of service entries added in the constructor, and the order of the adds is
     * the display order. Each entry's type selects its click action in ServiceViewHolder.onClick.
     */
    private class ServiceAdapter extends AdapterViewGroup.Adapter {

        private List<ServiceItem> items = new ArrayList<>();

        ServiceAdapter() {
            // 我的服务item
            items.add(new ServiceItem(1, R.drawable.up_user_mine_order_ic, R.string.up_user_service_order_text));
            items.add(new ServiceItem(3, R.drawable.up_user_mine_stare_ic, R.string.up_user_service_stare_text));
            items.add(new ServiceItem(4, R.drawable.up_user_mine_contract_ic, R.string.up_user_service_contract_text));
            items.add(new ServiceItem(5, R.drawable.up_user_mine_risk_ic, R.string.up_user_service_risk_text));
            items.add(new ServiceItem(7, R.drawable.up_user_mine_hotline_ic, R.string.up_user_service_hotline_text));
            items.add(new ServiceItem(8, R.drawable.up_user_mine_setting_ic, R.string.up_user_service_setting_text));
            items.add(new ServiceItem(9, R.drawable.up_user_mine_privacy_ic, R.string.up_user_service_privacy_text));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((ServiceViewHolder) holder).bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_service_item_view, parent, false));
        }

        // 处理红点
        void updateBadge(int badge) {
            // Only the first item of type 1 changes. A count above zero shows its dot, so 2 shows
            // it and 0 hides it, and the loop stops after that item.
            for (ServiceItem item : items) {
                if (item.type == 1) {
                    item.showBadge = badge > 0;
                    notifyChanged();
                    break;
                }
            }
        }
    }

    /**
     * Type selects the click action, and a resource id of 0 triggers the fallbacks in bind.
     * showBadge is set by updateBadge and cleared by clicking the order entry.
     */
    private static class ServiceItem {
        int type, iconRes, textRes;
        boolean showBadge = false;

        ServiceItem(int type, int iconRes, int textRes) {
            this.type = type;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
    }

    /**
     * Inner rather than static, so onClick can call the fragment's startActivity and getString and
     * reach serviceAdapter.
     */
    private class ServiceViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private ImageView icon, tip;
        private TextView text;
        private ServiceItem item;

        ServiceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mine_service_item_iv);
            text = itemView.findViewById(R.id.mine_service_item_tv);
            tip = itemView.findViewById(R.id.mine_service_item_tip);
            itemView.setOnClickListener(this);
        }

        /**
         * A resource id of 0 falls back to the default circle icon and "--"; the tip dot is
         * visible only when showBadge is set.
         */
        void bind(ServiceItem item) {
            this.item = item;
            Context context = itemView.getContext();
            int iconRes = item == null ? 0 : item.iconRes;
            icon.setImageResource(iconRes == 0 ? R.drawable.up_common_default_circle_icon : iconRes);
            int textRes = item == null ? 0 : item.textRes;
            text.setText(textRes == 0 ? "--" : context.getString(textRes));
            if (item != null && item.showBadge) {
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setVisibility(View.GONE);
            }
        }

        /**
         * Routes by item.type; entries that need an account send logged-out users to the login
         * page instead.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (item != null) {
                // 订单
                if (item.type == 1) {
                    if (UserManager.getUserInfo2(context) == null) {
                        AppRouter.openLogin(context);
                    } else {
                        AppRouter.openUserOrders(context, 0, 0);
                    }
                    // Clicking the order entry clears its dot locally and redraws through the
                    // fragment's serviceAdapter; the next badge request may set it again.
                    if (item.showBadge) {
                        item.showBadge = false;
                        serviceAdapter.notifyChanged();
                    }
                    TeachStatManager.trackPageView("wd005");
                }
                // 推广中心
                else if (item.type == 2) {
                    if (UserManager.getUserInfo2(context) == null) {
                        AppRouter.openLogin(context);
                    } else {
                        SchemeUrlHandler.openUrl(context, UrlConstants.tgsUrl);
                    }
                }
                // 股票预警
                else if (item.type == 3) {
                    if (UserManager.getUserInfo2(context) == null) {
                        AppRouter.openLogin(context);
                    } else {
                        startActivity(new Intent(context, MarketAlarmMainActivity.class));
                    }
                    TeachStatManager.trackPageView("wd006");
                }
                // 下载合同
                else if (item.type == 4) {
                    if (UserManager.getUserInfo2(context) == null) {
                        AppRouter.openLogin(context);
                    } else {
                        AppRouter.openSignedShare(context);
                    }
                }
                // 风险评测
                else if (item.type == 5) {
                    SchemeUrlHandler.openUrl(context, UrlConstants.riskEvalUrl);
                }
                // 在线客服
                else if (item.type == 6) {
                    SchemeUrlHandler.openUrl(context,
                            "velrodor://wxapp/servicechat?corpId=YOUR_CORP_ID&url=https%3A%2F%2Fwork.weixin.qq.com%2Fkfid%2FYOUR_KF_ID");
                    TeachStatManager.trackPageView("wd008");
                }
                // 客服热线
                else if (item.type == 7) {
                    // Wrapped because startActivity throws ActivityNotFoundException when no app
                    // handles ACTION_DIAL; on failure a toast is shown, and the page view is still
                    // recorded.
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.up_user_customer_number))));
                    } catch (Exception ex) {
                        ToastUtil.makeText(context, R.string.up_user_call_customer_failed, Toast.LENGTH_SHORT).show();
                    }
                    TeachStatManager.trackPageView("wd007");
                }
                // 设置
                else if (item.type == 8) {
                    AppRouter.openSettings(context);
                    TeachStatManager.trackPageView("wd009");
                }
                // 隐私政策
                else if (item.type == 9) {
                    SchemeUrlHandler.openUrl(context, "velrodor://private/policy");
                    TeachStatManager.trackPageView("wd010");
                }
                // 深浅模式切换
                else if (item.type == 10) {
                    // Relaunches with the opposite of the current night-mode setting and passes an
                    // intent for the same activity class; the view's context is cast to Activity
                    // for this call.
                    LaunchRelauncher.relaunchForDayNightMode((Activity) context, !AppConfig2.isNightMode(context), new Intent(context, context.getClass()));
                }
            }
        }
    }
}
