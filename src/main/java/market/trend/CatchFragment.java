/*
 * Shows one variant of a stock-pick list, chosen by type, inside a pull-to-refresh list whose
 * header explains the list and whose footer holds the statistics, hot-stock broadcast, title row
 * and empty or error state. initViews builds the two requesters, the adapter with its header and
 * footer, and the broadcast receiver. onSelected then loads the top data (statistics, member
 * count, ad text) and calls refreshAll, which updates visibility, hot stocks and the main list.
 * hasRightAccess decides whether the full list is requested or a sorted two-row preview padded
 * with locked rows. Every network callback checks isAdded before touching views, and setType must
 * run before initViews because type is read while the views are built.
 */
package market.trend;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;

import app.adapter.StockListAdapter;
import app.ad.AdCallback;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResponse;
import app.dialog2.ActionPopup;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.BasePullRefreshFragment;
import app.res.ConfigCache;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;
import app.ui3.UserRelationManager;
import market.ui.HostFragment;
import model2.Profile2;
import model2.Statistics;
import ui.marker.StockItem;
import share.ShareManager;
import share.ShareContent;
import user.UserManager;
import account.UserInfo2;
import app.toast.ToastUtil;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.NumberFormatter;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.qinniu.view.MarketCatchListTitleLayout;
import com.velrodor.market.qinniu.view.MarketRecordBroadcastView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click listener for the ad bar, member button, header, footer and guide dialog views,
 * and as the adapter's item listener through onDetailClick.
 */
public class CatchFragment extends BasePullRefreshFragment implements View.OnClickListener, StockListAdapter.OnItemActionListener {

    /**
     * Selects the list variant; 0 and 1 have their own branches in several methods, and every
     * other value takes the default branch. It is read during initViews, so it has to be set
     * before the views are created.
     */
    private int type;

    private StockListAdapter catchAdapter;
    /**
     * Carries the list, hot-stock and statistics requests; onRefresh cancels its pending work.
     */
    private MarketRequester catchRequester;
    /**
     * Used only for the quote request in loadCatchStocks, so cancelling it leaves list requests
     * untouched.
     */
    private MarketRequester rankRequester;

    /**
     * Created once on demand, registered on the fragment's context in registerLoginReceiver, and
     * unregistered and cleared in onDestroy.
     */
    private BroadcastReceiver loginReceiver;

    /**
     * Shows the formatted success rate from loadMarketStats, or "--" while unloaded or after a
     * failed request.
     */
    private TextView statValue1;

    /**
     * Shows the formatted average income from loadMarketStats, with the same "--" placeholder.
     */
    private TextView statValue2;

    /**
     * Hidden while loading, empty or in error, and shown with the current access state by
     * showContentView.
     */
    private MarketCatchListTitleLayout titleLayout;

    /**
     * Shown only when the user has access; the two action texts and their group are shown in the
     * opposite case.
     */
    private View loginPrompt;
    private TextView countText;
    private TextView subscribeButton;
    private TextView adText;
    private TextView actionText1;
    private TextView actionText2;
    private View actionGroup;

    /**
     * The empty container, empty view and progress bar live in the footer and are switched by the
     * showLoading, showEmptyMessage, showNetworkError and showContentView methods.
     */
    private View emptyContainer;
    private UPEmptyView emptyView;
    private ProgressBar progressBar;
    private MarketRecordBroadcastView recordView;

    /**
     * Created on first use by getPopupHelper and then reused for every join popup.
     */
    private ActionPopup popupHelper;

    /**
     * The guide dialog, built once by showPromoDialog and closed by dismissDialog.
     */
    private Dialog dialog;

    /**
     * Last count from a successful loadMemberCount; it stays 0 until then and feeds both the
     * member button and the share popup title.
     */
    private int memberCount;

    /**
     * Makes the first connectivity broadcast received by the receiver only clear this flag instead
     * of reloading.
     */
    private boolean firstLoad = true;

    /**
     * Fragment显示回调
     *
     * @param position 显示页的位置
     */
    @Override
    public void onSelected(int position) {
        // Top data is loaded before refreshAll, and finishRefresh ends the pull indicator at once
        // instead of waiting for the callbacks.
        loadTopData();
        refreshAll();
        finishRefresh();
    }

    /**
     * Fragment布局文件ID
     */
    @Override
    public int getLayoutId() {
        return LayoutRes.catch_fragment;
    }

    /**
     * Fragment初始化，包括创建列表，定义事件
     *
     * @param view
     */
    @Override
    public void initViews(View view) {
        // Without a context nothing is created, so the requesters, adapter and receiver stay
        // unset.
        if (null == getContext()) {
            return;
        }

        catchRequester = new MarketRequester(getContext(), 60000);
        rankRequester = new MarketRequester(getContext());

        // The pull-to-refresh wrapper is handed to the base class, which wires its refresh events
        // to this fragment.
        UPPullToRefreshRecyclerView listView = view.findViewById(IdRes.refresh_view);
        bindPullToRefresh(listView);

        RecyclerView recyclerView = listView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), getResources().getDimensionPixelOffset(DimenRes.divider_padding), getResources().getDimensionPixelOffset(DimenRes.divider_padding)));
        // The adapter gets type and this fragment, so item taps come back through onDetailClick.
        catchAdapter = new StockListAdapter(getContext(), type, this);
        // The footer carries most of the page below the rows, and the header carries the
        // explanation text and history button.
        catchAdapter.addFooterView(createFooterView(recyclerView));
        catchAdapter.addHeaderView(createHeaderView(recyclerView));
        recyclerView.setAdapter(catchAdapter);

        adText = view.findViewById(IdRes.ad_text);
        subscribeButton = view.findViewById(IdRes.member_button);
        // Starts at zero; loadMemberCount replaces the number once the count query succeeds.
        subscribeButton.setText(getString(StringRes.member_count, String.valueOf(0)));
        subscribeButton.setOnClickListener(this);

        adText.setOnClickListener(this);

        registerLoginReceiver();

        // 显示引导dialog
        if (type == 1 && !ConfigCache.isStockCatchPoolHhbUpgrade(getContext())) {
            showPromoDialog();
        }
    }

    /**
     * 创建Fragment说明布局
     *
     * @param parent
     */
    private View createHeaderView(ViewGroup parent) {
        // Inflated with attachToRoot false because the adapter, not the parent, places the header
        // in the list.
        View headerView = LayoutInflater.from(getContext()).inflate(LayoutRes.catch_header, parent, false);
        loginPrompt = headerView.findViewById(IdRes.right_layout);
        countText = headerView.findViewById(IdRes.right_count_text);
        headerView.findViewById(IdRes.history_button).setOnClickListener(this);
        TextView contentView = headerView.findViewById(IdRes.header_content_text);
        // The header text is HTML, with type 0 getting its own text and all other types the
        // default.
        contentView.setText(Html.fromHtml(getHeaderHtml(type)));
        return headerView;
    }

    /**
     * 创建Fragment布局
     *
     * @param parent
     */
    private View createFooterView(ViewGroup parent) {
        View footerView = LayoutInflater.from(getContext()).inflate(LayoutRes.catch_footer, parent, false);

        ((TextView) footerView.findViewById(IdRes.section_title_text)).setText(getSectionTitle(type));

        ImageView infoImage = footerView.findViewById(IdRes.info_image);
        infoImage.setOnClickListener(this);

        TextView subtitleText = footerView.findViewById(IdRes.subtitle_text);
        subtitleText.setText(getSubtitleText(type));
        View subscribeLayout = footerView.findViewById(IdRes.help_layout);
        subscribeLayout.setOnClickListener(this);

        statValue1 = footerView.findViewById(IdRes.stat_value1);
        statValue2 = footerView.findViewById(IdRes.stat_value2);
        statValue1.setText("--");
        statValue2.setText("--");

        recordView = footerView.findViewById(IdRes.record_view);
        // The broadcast view is told the type so it can render the items later passed by
        // loadHotStocks.
        recordView.setViewType(type);

        actionText1 = footerView.findViewById(IdRes.action_text1);
        actionText1.setOnClickListener(this);

        actionText2 = footerView.findViewById(IdRes.action_text2);
        // The title text is HTML, and type 1 gets a different text from all other types.
        actionText2.setText(Html.fromHtml(getTitleText(type)));
        actionText2.setOnClickListener(this);

        actionGroup = footerView.findViewById(IdRes.action_group);

        titleLayout = footerView.findViewById(IdRes.title_layout);
        // The initial mode reflects access at creation time; showContentView later updates it
        // through setHasRight.
        titleLayout.setMode(type, hasRightAccess(getContext()));

        emptyContainer = footerView.findViewById(IdRes.empty_container);
        progressBar = footerView.findViewById(IdRes.progress_bar);
        emptyView = footerView.findViewById(IdRes.empty_view);
        return footerView;
    }

    /**
     * 注册登录状态及网络变化接收器
     */
    private void registerLoginReceiver() {
        // The receiver object is created only once, but each call to this method registers it
        // again.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }

                    String action = intent.getAction();
                    // A login change refreshes the list area only; the top data is not reloaded
                    // here.
                    if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
                        refreshAll();
                    } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        // A reconnect triggers a full reload only when connected, past the first
                        // broadcast and while the fragment is resumed; the flag is cleared in
                        // every case.
                        if (NetworkUtil.isConnected(getContext()) && !firstLoad && isResumed()) {
                            loadTopData();
                            refreshAll();
                        }
                        firstLoad = false;
                    }
                }
            };
        }

        if (null == getContext()) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the fragment's context, so onDestroy has to use that same context to
        // unregister it.
        getContext().registerReceiver(loginReceiver, filter);
    }

    /**
     * 反注册登录态变更广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering needs the context; the reference is cleared afterwards so the receiver is
        // not unregistered twice.
        if (null == getContext()) {
            return;
        }
        if (loginReceiver != null) {
            getContext().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * 列表中的项目点击回调
     *
     * @param holder 股票相关数据
     */
    @Override
    public void onDetailClick(StockData holder) {
        // Null rows and taps arriving after the fragment is detached are ignored.
        if (holder == null || !isAdded()) {
            return;
        }

        // Opens the detail host as a child fragment, passing the tapped stock and a fixed source
        // tag.
        new HostFragment().showWithParams(getChildFragmentManager(), holder, "CatchQNGC");
    }

    /**
     * 事件相应回调
     *
     * @param v 触发事件的控件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed here do nothing.
        Context context = getContext();
        if (v.getId() == IdRes.ad_text) {
            // 点击广告条
            if (isUserLoggedIn()) {
                UPADMaterial adMaterial = (UPADMaterial) v.getTag();
                if (adMaterial != null) {
                    SchemeUrlHandler.openUrl(context, adMaterial.url);
                    AdRemoteClient.reportClick(context, adMaterial);
                } else {
                    SchemeUrlHandler.openUrl(context, "https://cdn.stockapp.example/acm/201906/ltjjgch5/index.html");
                }
            } else {
                AppRouter.openLogin(context);
            }

            TeachStatManager.onEvent("qnqnng001");
        } else if (v.getId() == IdRes.member_button) {

            // 参与动作
            showJoinDialog();

        } else if (v.getId() == IdRes.help_layout) {

            // 获取说明信息
            TeachStatManager.onEvent("qnqnng006");
            // Help page depends only on whether type is 1.
            String url = type == 1 ? "https://cdn.stockapp.example/project/gnnhelpcenter20200924/index.html?search=1"
                    : "https://cdn.stockapp.example/project/gnnhelpcenter20200924/cnt_md/wxgpczmy.html?search=1";
            SchemeUrlHandler.openUrl(context, url);

        } else if (v.getId() == IdRes.history_button) {

            // 显示历史
            TeachStatManager.onEvent("qnqnng003");
            // The history record key is chosen by type: 1, 0, and a shared key for any other
            // value.
            if (type == 1) {
                AppRouter.openMarketRecord(context, "hhbhis");
            } else if (type == 0) {
                AppRouter.openMarketRecord(context, "ltjjhis");
            } else {
                AppRouter.openMarketRecord(context, "cdjjhis");
            }

        } else if (v.getId() == IdRes.action_text1 || v.getId() == IdRes.action_text2) {

            // 未登录时跳转登录
            UserInfo2 userInfo = UserManager.getUser(context);
            // Unlike isUserLoggedIn, this branch also needs a non-empty uid before opening the
            // page.
            if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
                AppRouter.openLogin(context);
                return;
            }

            // Type 1 opens a fixed page by URL; other types open the stock pool page through the
            // router.
            if (type == 1) {
                SchemeUrlHandler.openUrl(context, "https://cdn.stockapp.example/acm/201910/rwystockpoolh5/index.html");
            } else {
                AppRouter.openCustomPage(context, 2, UrlConstants.stockPoolUrl);
            }
        } else if (v.getId() == IdRes.info_image) {

            AppRouter.openCustomPage(context, 2, UrlConstants.stockPoolUrl);
        } else if (v.getId() == IdRes.guide_close) {

            // 引导页：关闭引导条
            dismissDialog();
        } else if (v.getId() == IdRes.guide_more) {

            // 引导页：获取更多信息
            SchemeUrlHandler.openUrl(context, "https://app.stockapp.example/column/detail?articleid=6434");
            // The dialog closes after the page is opened.
            dismissDialog();
        }
    }

    @Override
    public void onRefresh() {
        // Clears the rows and cancels pending requests on both requesters; no new request is
        // issued here.
        catchAdapter.setItems(null, hasRightAccess(getContext()));
        catchRequester.cancelAll();
        rankRequester.cancelAll();
    }

    /**
     * 设置捕捉类型数据
     *
     * @param type 捕捉类型
     */
    public void setType(int type) {
        // Must be called before initViews, since the adapter, texts and title layout read type
        // when they are built.
        this.type = type;
    }


    private boolean isUserLoggedIn() {
        // Counts a user as logged in as soon as a user object exists, without checking the uid.
        UserInfo2 userInfo = UserManager.getUser(getContext());
        return userInfo != null;
    }

    /**
     * 是否具备对应类型的权限
     */
    private boolean hasRightAccess(Context context) {
        // Each of types 1, 0 and 2 maps to its own package group value passed to
        // AppPackages.isAllInstalled, and any other type uses the last value.
        if (type == 1) {
            return AppPackages.isAllInstalled(context, 8);
        }
        if (type == 0) {
            return AppPackages.isAllInstalled(context, 6);
        }
        if (type == 2) {
            return AppPackages.isAllInstalled(context, 22);
        }
        return AppPackages.isAllInstalled(context, 2);
    }

    /**
     * 刷新所有UI显示
     */
    private void refreshAll() {
        // Visibility is updated first, then hot stocks and the main list are requested; their
        // callbacks may arrive in any order.
        updateHeaderVisibility();
        loadHotStocks();
        loadCatchList();
    }

    /**
     * 更新UI显示
     */
    private void updateHeaderVisibility() {
        // With access the action texts are hidden and the login prompt shows the count from
        // getPaddingPx; without access the reverse holds.
        if (hasRightAccess(getContext())) {
            actionText1.setVisibility(View.GONE);
            actionText2.setVisibility(View.GONE);
            actionGroup.setVisibility(View.GONE);
            loginPrompt.setVisibility(View.VISIBLE);

            // The number is turned into a string and shown highlighted inside the count tip.
            setHighlightedText(countText, StringRes.right_count_tip, getPaddingPx(getContext()) + "");
        } else {
            actionText1.setVisibility(View.VISIBLE);
            actionText2.setVisibility(View.VISIBLE);
            actionGroup.setVisibility(View.VISIBLE);
            loginPrompt.setVisibility(View.GONE);
        }
    }

    private void loadMemberCount() {
        // On failure the previous count and button text remain; on success both are updated
        // together.
        UserRelationManager.queryInviteCount(getContext(), "gnn_huiyuan", new UserRelationManager.ResultCallback() {
            @Override
            public void onResult(UserRelationManager.InviteResult result) {
                if (!isAdded()) {
                    return;
                }

                if (result.isSuccess()) {
                    memberCount = result.getCount();
                    subscribeButton.setText(getString(StringRes.member_count, String.valueOf(memberCount)));
                }
            }
        });
    }

    /**
     * 显示参与动作窗口
     */
    private void showJoinDialog() {
        // Stops at the first failing check: no context, no network (with a toast), or no logged-in
        // user (opens login).
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.makeText(context, getString(StringRes.network_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isUserLoggedIn()) {
            AppRouter.openLogin(context);
            return;
        }

        // The popup title includes the current memberCount, followed by two share option labels.
        getPopupHelper().setTexts(context.getString(StringRes.share_popup_title, memberCount), context.getString(StringRes.share_popup_qq), context.getString(StringRes.share_popup_wechat));
        // The option number is shifted down by one, so option 1 becomes 0, which
        // onShareOptionSelected treats as QQ; any other value selects WeChat.
        getPopupHelper().show(subscribeButton, option -> onShareOptionSelected(option - 1));
    }

    public void onShareOptionSelected(int which) {
        try {
            final Context activity = getContext();
            if (activity == null) {
                return;
            }

            // Index 0 selects QQ; every other index is sent as WeChat.
            String platform = which == 0 ? "qq" : "weChat";
            String title = getString(StringRes.share_title);
            String desc = getString(StringRes.share_summary);

            // Description, title and the inner page URL are UTF-8 encoded; an encoding exception
            // lands in the outer catch, which only prints the stack trace and shares nothing.
            StringBuilder builder = new StringBuilder(UrlConstants.shareUrl);
            builder.append("?")
                    .append("source=").append(DeviceInfo.getChannel(activity))
                    .append("&authornickname=").append("stock")
                    .append("&summary=").append(URLEncoder.encode(desc, "UTF-8"))
                    .append("&id=").append("1")
                    .append("&platform=").append(platform)
                    .append("&title=").append(URLEncoder.encode(title, "UTF-8"))
                    .append("&authorname=").append("stock")
                    .append("&business=").append("gnn_gnfxshy")
                    .append("&url=").append(URLEncoder.encode(UrlConstants.poolShareHomeUrl + "wxgc", "UTF-8"));

            // The content object is freshly built, so its thumbnail is filled in from the app
            // thumbnail bytes when unset.
            ShareContent shareContent = new ShareContent(1);
            shareContent.title = title;
            shareContent.content = desc;
            shareContent.url = builder.toString();

            if (shareContent.thumb == null) {
                shareContent.thumb = AppUtils.thumbnailBytes(activity);
            }
            // The same index chosen by the user is passed as the share platform.
            ShareManager.share(activity, which, shareContent, new ShareManager.ShareListener() {
                @Override
                public void onStart(int shareType) {

                }

                @Override
                public void onComplete(int shareType) {

                }

                @Override
                public void onError(int shareType) {
                    // Share types 1 and 2 check for WeChat and 0 checks for QQ; a toast appears
                    // only when the matching app is missing, and any other error is silent.
                    switch (shareType) {
                        case 1:
                        case 2:
                            if (!ShareManager.isWeChatInstalled(activity)) {
                                ToastUtil.makeText(activity, StringRes.wechat_not_installed, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 0:
                            if (!ShareManager.isQQInstalled(activity)) {
                                ToastUtil.makeText(activity, StringRes.qq_not_installed, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ActionPopup getPopupHelper() {
        // Created lazily so the popup is built only once the join button is first used.
        if (popupHelper == null) {
            popupHelper = new ActionPopup(getContext());
        }

        return popupHelper;
    }

    /**
     * 获取动作文本
     *
     * @param type 捕捉类型
     */
    private String getTitleText(int type) {
        // Type 1 gets its own action text; every other type gets the default.
        return type == 1 ? getString(StringRes.action_text_fuel) : getString(StringRes.action_text_default);
    }

    /**
     * 获取副标题
     */
    private String getSubtitleText(int type) {
        // Type 0 gets its own subtitle; every other type gets the default.
        return type == 0 ? getString(StringRes.subtitle_catch) : getString(StringRes.subtitle_default);
    }


    /**
     * 获取頭部文本
     */
    private String getHeaderHtml(int type) {
        // Type 0 gets its own header HTML; every other type gets the default.
        return type == 0 ? getString(StringRes.header_catch) : getString(StringRes.header_default);
    }

    /**
     * 获取请求类型
     *
     * @param right 是否具备权限：true，是。false，否
     */
    private int getRequestType(boolean right) {
        // Example: type 0 with access gives 2 and without gives 1; any other type gives 5 or 4.
        if (type == 0) {
            return right ? 2 : 1;
        } else {
            return right ? 5 : 4;
        }
    }


    /**
     * 获取请求分类
     *
     * @param right 是否具备权限：true，是。false，否
     */
    private int getCatchCategory(boolean right) {
        // Example: type 0 with access gives 41 and without gives 43; any other type gives 46 or
        // 48.
        if (type == 0) {
            return right ? 41 : 43;
        } else {
            return right ? 46 : 48;
        }
    }

    /**
     * 获取播报数据请求类型
     */
    private int getRankLoadType() {
        // Type 0 gives 10; every other type gives 11.
        return type == 0 ? 10 : 11;
    }


    /**
     * 获取类型标题
     */
    private String getSectionTitle(int type) {
        // Type 0 gets its own section title; every other type gets the default.
        return type == 0 ? getString(StringRes.section_title_catch) : getString(StringRes.section_title_default);
    }

    /**
     * 获取高亮文本
     *
     * @param textView 控件
     * @param resId    资源ID
     * @param text     高亮文本
     */
    private void setHighlightedText(TextView textView, int resId, String text) {
        // Skipped when detached because getString needs an attached fragment; the text is wrapped
        // in a red font tag before being substituted into the resource string.
        if (isAdded()) {
            String str = getString(resId, "<font color=\"#F71828\">" + text + "</font>");
            // From API 24 the compact HTML mode is used; older releases use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT));
            } else {
                textView.setText(Html.fromHtml(str));
            }
        }
    }

    /**
     * 加载捕捉列表数据
     */
    private void loadCatchList() {
        // With access the full list is requested from start 0; without access a date-based request
        // with end 90 is made, and the result is later sorted and trimmed.
        if (hasRightAccess(getContext())) {
            QueryParams qp = new QueryParams();
            qp.setSingleId(getCatchCategory(true));
            qp.setStart(0);
            catchRequester.requestRegIndex(getRequestType(true), qp, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {

                    if (!isAdded()) {
                        return;
                    }

                    // Progress is hidden before the outcome is checked, so success, failure and
                    // empty results all end loading.
                    progressBar.setVisibility(View.GONE);

                    if (!dataSet.isSuccessful()) {
                        // 显示失败信息
                        if (catchAdapter.getWrappedItemCount() <= 0) {
                            showNetworkError();
                        }

                        return;
                    }

                    if (dataSet.getProfile2List() == null || dataSet.getProfile2List().isEmpty()) {
                        // 显示空消息
                        showEmptyMessage(getString(StringRes.list_empty));
                        return;
                    }

                    // 显示内容信息
                    showContentView();
                    // Rows are built, shown, and then their quotes are requested, so prices fill
                    // in after the list appears.
                    List<StockItem> list = buildListItems(dataSet.getProfile2List(), type, true);
                    catchAdapter.setItems(list, true);
                    loadCatchStocks(list);
                }
            });
        } else {
            // The access flag passed here and below is false, so the preview list is sorted, cut
            // to two rows and padded with locked rows.
            QueryParams qp = new QueryParams();
            qp.setSingleId(getCatchCategory(false));
            qp.setEnd(90);
            catchRequester.requestIndexByDate(getRequestType(false), qp, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {

                    if (!isAdded()) {
                        return;
                    }

                    progressBar.setVisibility(View.GONE);

                    if (!dataSet.isSuccessful()) {
                        // 显示失败信息
                        if (catchAdapter.getWrappedItemCount() <= 0) {
                            showNetworkError();
                        }

                        return;
                    }

                    if (dataSet.getProfile2List() == null || dataSet.getProfile2List().isEmpty()) {
                        // 显示空消息
                        showEmptyMessage(getString(StringRes.list_empty));
                        return;
                    }

                    // 显示内容信息
                    showContentView();
                    List<StockItem> list = buildListItems(dataSet.getProfile2List(), type, false);
                    catchAdapter.setItems(list, false);
                    loadCatchStocks(list);
                }
            });
        }
    }

    /**
     * 获取高亮显示的权限数值
     *
     * @param context 上下文
     */
    private int getPaddingPx(Context context) {
        // Type 1 reads the maximum version of package group 8 and every other type group 2; the
        // value is shown in the count tip.
        return (type == 1 ? AppPackages.getMaxVersion(context, 8) : AppPackages.getMaxVersion(context, 2));
    }

    /**
     * 加载播报股票
     */
    private void loadHotStocks() {

        // Uses the no-access category and end 30 regardless of access, with the rank load type
        // selected by type.
        QueryParams qp = new QueryParams();
        qp.setSingleId(getCatchCategory(false));
        qp.setEnd(30);
        catchRequester.requestIndexByDate(getRankLoadType(), qp, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isAdded()) {
                    return;
                }

                // The access state, not just login, decides how the broadcast view renders its
                // items.
                boolean loggedIn = hasRightAccess(getContext());
                List<Profile2> list = dataSet.getProfile2List();

                // Failure, null and empty results all clear the broadcast view by passing null.
                if (!dataSet.isSuccessful() || list == null || list.isEmpty()) {
                    recordView.showItems(null, loggedIn);
                } else {
                    final List<Profile2> hotStocks = new ArrayList<>();

                    // 筛选数值不低于0.2的股票
                    for (int i = 0; i < list.size(); i++) {
                        Profile2 profile = list.get(i);

                        // The style value is checked first and theme only as a fallback. Example:
                        // style 0.1 with theme 0.5 fails the first test but passes the second;
                        // style null with theme 0.35 passes; both below 0.2 is skipped.
                        if (profile.style != null && profile.style.rangeRise >= 0.2f) {

                            hotStocks.add(profile);

                        } else if (profile.theme != null && profile.theme.rangeRise >= 0.2f) {

                            hotStocks.add(profile);

                        }
                    }

                    recordView.showItems(hotStocks, loggedIn);
                }
            }
        });
    }

    /**
     * 加载统计信息
     */
    private void loadMarketStats() {

        // Requests the statistics for the category and request type chosen by type, starting at 0.
        QueryParams qp = new QueryParams();
        qp.setSingleId(getMoneyCategory());
        qp.setStart(0);
        catchRequester.requestStockSGetSimple(getAuxRequestType(), qp, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isAdded()) {
                    return;
                }

                // Failure or missing statistics resets both values to the placeholder, so stale
                // numbers are not left shown.
                if (!dataSet.isSuccessful() || dataSet.getStatistics() == null) {
                    // 无数据时显示占位符
                    statValue1.setText("--");
                    statValue2.setText("--");
                    return;
                }

                Statistics statistics = dataSet.getStatistics();
                statValue1.setText(NumberFormatter.format(statistics.successRate));
                statValue2.setText(NumberFormatter.format(statistics.avgIncome));
            }
        });
    }

    /**
     * 获取统计分类
     */
    private int getMoneyCategory() {
        return type == 0 ? 45 : 50;
    }

    /**
     * 获取请求类型
     */
    private int getAuxRequestType() {
        return type == 0 ? 3 : 6;
    }

    /**
     * 加载顶部广告栏，成员数量和统计信息
     */
    private void loadTopData() {
        // The three requests run independently; each callback updates only its own views.
        loadMarketStats();
        loadMemberCount();
        loadAdMaterial();
    }

    /**
     * 获取广告UI数据
     */
    private void loadAdMaterial() {
        // Type 0 reads the catch ad space; every other type reads the other one.
        String spaceName = type == 0 ?
                AdPrefs.AD_CATCH : AdPrefs.AD_OTHER;
        AdRemoteClient.fetchAds(getContext(), spaceName, new AdCallback() {
            @Override
            public void onResponse(AdResponse adResponse) {
                if (!isAdded()) {
                    return;
                }

                // Non-ok responses leave the ad bar unchanged; an ok response with no material
                // shows the default text and clears the tag, which makes onClick use its fallback
                // page.
                if (adResponse.isOk()) {
                    UPADMaterial adMaterial = adResponse.firstMaterial();
                    String displayText;
                    if (adMaterial == null) {
                        displayText = getString(StringRes.ad_default);
                    } else {
                        displayText = adMaterial.content;
                    }
                    adText.setTag(adMaterial);
                    adText.setText(displayText);
                    // Reports a show with the material, which may be null when the response had
                    // none.
                    AdRemoteClient.reportShow(getContext(), adMaterial);
                }
            }
        });
    }

    /**
     * 请求列表中股票的行情数据
     */
    private void loadCatchStocks(List<StockItem> items) {
        // Null or empty input sends no request.
        if (items == null || items.isEmpty()) {
            return;
        }

        QueryParams qp = new QueryParams();
        for (StockItem item : items) {
            // Locked placeholders and rows without a code are left out of the quote request.
            if (!item.locked && !TextUtils.isEmpty(item.code)) {
                qp.addField(item.market, item.code);
            }
        }

        // If only placeholders remained, no request is sent.
        if (qp.getFieldCount() == 0) {
            return;
        }

        // Quotes go through the separate requester and are merged into the adapter's existing rows
        // by putQuotes.
        rankRequester.requestStockHq(13, qp, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isAdded()) {
                    return;
                }

                if (dataSet.isSuccessful()) {
                    List<StockData> list = dataSet.getStocks();
                    if (list != null) {
                        catchAdapter.putQuotes(list);
                    }
                }
            }
        });
    }

    /**
     * 根据列表信息创建列表显示选项UI
     *
     * @param list   表示列表信息
     * @param type   捕捉类型
     * @param logged 是否具备权限：true，是。false，否
     */
    private List<StockItem> buildListItems(List<Profile2> list, int type, boolean logged) {
        // Returns null for an empty input. Without access, the list is sorted, cut to two rows and
        // padded with three locked rows: seven profiles give five items, one profile gives four;
        // with access seven profiles give seven items.
        if (list == null || list.isEmpty()) {
            return null;
        }

        if (!logged) {
            // Sorts the passed list in place, so the data set's list is reordered too.
            sortCatchList(list, type);

            // 只显示两支股票
            if (list.size() > 2) {
                list = list.subList(0, 2);
            }
        }


        List<StockItem> itemList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {

            Profile2 profile = list.get(i);
            StockItem item = new StockItem();
            item.market = profile.market;
            item.code = profile.title;
            item.name = profile.summary;
            // Type 0 reads the style block; other types read the theme block plus the ratio, rank
            // and up, down and flat counts. A missing block leaves the item with only market, code
            // and name.
            if (type == 0) {
                if (null != profile.style) {
                    item.count = profile.style.holdDays;
                    // The value is divided by 100 to store a ratio: 12.5 becomes 0.125.
                    item.changeRatio = profile.style.rangeRise / 100;
                    item.date = profile.style.date;
                    item.price = profile.style.signalPrice;
                }
            } else {
                if (null != profile.theme) {
                    item.count = profile.theme.holdDays;
                    item.changeRatio = profile.theme.rangeRise / 100;
                    item.date = profile.theme.date;
                    item.price = profile.theme.signalPrice;
                    item.riseRatio = profile.theme.riseRatio;
                    item.rank = profile.theme.rank;
                    item.upCount = profile.theme.upCount;
                    item.downCount = profile.theme.downCount;
                    item.flatCount = profile.theme.flatCount;
                }
            }

            itemList.add(item);
        }


        if (!logged) {
            // 补足占位项
            for (int i = 2; i < 5; i++) {
                StockItem item = new StockItem();
                item.locked = true;
                itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * 显示空消息
     *
     * @param message 消息内容
     */
    private void showEmptyMessage(String message) {
        // The list is cleared and the title row hidden so only the message and the footer remain.
        if (!isAdded()) {
            return;
        }

        emptyContainer.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        catchAdapter.setItems(null, hasRightAccess(getContext()));
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, message);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 隐藏空消息，显示列表项目
     */
    private void showContentView() {
        // Shows the title row with the current access state; the adapter is filled by the caller.
        if (!isAdded()) {
            return;
        }

        emptyContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setHasRight(hasRightAccess(getContext()));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Used by the retry button; it clears the list and shows the progress bar until
        // loadCatchList answers.
        if (!isAdded()) {
            return;
        }

        emptyContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        catchAdapter.setItems(null, hasRightAccess(getContext()));
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 显示网络错误消息
     */
    private void showNetworkError() {
        // The retry listener reloads only the main list, not top data or hot stocks.
        if (!isAdded()) {
            return;
        }

        emptyContainer.setVisibility(View.VISIBLE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadCatchList();
            }
        });
        titleLayout.setVisibility(View.GONE);
        catchAdapter.setItems(null, hasRightAccess(getContext()));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 捕捉列表排序
     *
     * @param list 捕捉股票列表
     * @param type 捕捉类型
     */
    private void sortCatchList(List<Profile2> list, final int type) {
        // Sorts in descending order of rangeRise: theme for type 1, style for all other types.
        if (list == null) {
            return;
        }

        Collections.sort(list, new Comparator<Profile2>() {
            @Override
            public int compare(Profile2 left, Profile2 right) {
                int retCode = 0;
                if (type == 1) {
                    if (left.theme != null && right.theme != null) {
                        retCode = AppUtils.compareWithEpsilon(left.theme.rangeRise, right.theme.rangeRise);
                    } else if (left.theme != null || right.theme != null) {
                        // When only one side has the block, that side counts as greater, so after
                        // negation it sorts first and entries without the block go to the end; two
                        // missing blocks compare equal.
                        retCode = left.theme != null ? 1 : -1;
                    }
                } else {
                    if (left.style != null && right.style != null) {
                        retCode = AppUtils.compareWithEpsilon(left.style.rangeRise, right.style.rangeRise);
                    } else if (left.style != null || right.style != null) {
                        retCode = left.style != null ? 1 : -1;
                    }
                }

                // Negating the ascending result gives descending order. Example: left 5 and right
                // 3 compare as 1, returned as -1, so left comes first.
                return -retCode;
            }
        });
    }

    /**
     * 显示引导对话框
     */
    private void showPromoDialog() {
        // The dialog and its button listeners are built once and reused on later calls.
        if (dialog == null) {
            dialog = new Dialog(getContext(), StringIds.guide_dialog);
            View rootView = View.inflate(getContext(), LayoutRes.catch_guide_dialog, null);
            rootView.findViewById(IdRes.guide_close).setOnClickListener(this);
            rootView.findViewById(IdRes.guide_more).setOnClickListener(this);
            dialog.setContentView(rootView);
        }

        try {
            // The seen flag is set only after show succeeds; an exception skips it and is
            // otherwise ignored.
            dialog.show();
            ConfigCache.setStockCatchPoolHhbUpgrade(getContext(), true);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏引导对话框
     */
    private void dismissDialog() {
        // Dismisses only a showing dialog, and any exception from dismissing is ignored.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
