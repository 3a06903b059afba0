/*
 * Shows a page built around one selected teacher from a configured list: a horizontal strip of
 * teacher names, a detail header, rows of VIP products and a live entry, and a set of web-page
 * tabs. loadTeachers reads the list and picks the selected id, which is the saved choice if it
 * matches, else the first usable entry. loadTeacher then fetches that teacher's details and, on
 * success, starts three more requests for VIP products, live info and tabs. Each callback returns
 * early unless isResumedState() is true. The shared selectedTeacherId and teacherInfo fields
 * decide whether the content, empty, network-error or loading state is shown, while scrolling
 * drives the title and status bar alpha.
 */
package app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import config.ChannelHelper;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.configdb.ConfigStore;
import app.graphics.ColorUtil;
import app.group.GroupApi;
import app.imageload.ImageRequestBuilder;
import live.ReserveCallback;
import live.TgLiveClient;
import live.TgResult;
import app.live2.TabItem;
import app.live2.TgDetailInfo;
import app.live.LiveInfo;
import app.live.VipProductInfo;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.ScreenUtils;
import app.toast.ToastUtil;
import app.util.DateFormats;
import app.ui.PageFragment;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.StatusBarTinter;
import user.UserManager;
import account.UserInfo2;
import account.UserInfo3;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPHorizontalScrollView;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.sdk.advisor.teacher.view.AdvisorTeacherUserView;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also acts as the click listener for the customer-service entry, the title avatar and the search
 * icon; onClick tells them apart by view id.
 */
public class TeacherFragment extends BaseFragment implements OnClickListener {

    /**
     * Copy of the list last read in loadTeachers. When AppUtils.equalsByHash reports it equal to a
     * fresh read, the reset and reload are skipped.
     */
    private List<AppConfig2.RightsIcon> teachers = new ArrayList<>();
    /**
     * Id of the teacher whose content is shown. It is null when the list has no entry with a
     * non-empty itemId. Request callbacks compare against it to drop results for an earlier
     * teacher.
     */
    private String selectedTeacherId;
    /**
     * Details of the selected teacher. It is null until loadTeacher succeeds and again after
     * resetContent. loadData treats null as the cue to fetch, and a failed request shows the
     * network error view only while it is null.
     */
    private TgDetailInfo teacherInfo;

    /**
     * Title background whose alpha follows titleAlpha. It is set in initTitleBar, so
     * updateTitleStyle needs initTitleBar to have run first.
     */
    private Drawable titleBackground;
    /**
     * Current title alpha in 0..255, recomputed from the scroll offset on each scroll event.
     */
    private int titleAlpha = 0;
    /**
     * Comes from newInstance or, when that left it null, is built in initView.
     */
    private StatusBarTinter titleBarHelper;

    private View titleContainer;
    private TextView channelNameView;
    private ImageView searchView;

    /**
     * Nested scroll container whose header height applyTitleBar sets when the status bar is
     * tinted.
     */
    private UPNestedScrollLayout scrollLayout;
    /**
     * Pushed below the title and status bar by applyTitleBar when the status bar is tinted.
     */
    private View topContent;
    private UPHorizontalScrollView tabScrollView;
    private UPAdapterListView teacherListView;
    private TeacherListAdapter teacherListAdapter;

    private AdvisorTeacherUserView userView;

    private View serviceContainer;
    private View serviceKfView;
    /**
     * Holds the VIP rows and the live row; serviceContainer is visible only while this adapter has
     * items.
     */
    private ServiceAdapter serviceAdapter;

    private View tabContainer;
    private UPFragmentTabHost tabHost;
    private TeacherTabAdapter tabAdapter;

    private View teacherContentView;

    private UPEmptyView emptyView;

    private View loadingView;

    /**
     * Keeps the given helper only in a field, not in the fragment arguments.
     */
    public static TeacherFragment newInstance(StatusBarTinter titleBarHelper) {
        TeacherFragment fragment = new TeacherFragment();
        fragment.titleBarHelper = titleBarHelper;

        return fragment;
    }

    /**
     * Re-reads the teacher list and, only when it differs from the kept copy, rebuilds the
     * selection and clears the old content. The selection is the saved "choose_teacher" id if a
     * non-null entry with that non-empty itemId exists, otherwise the first such entry. For
     * example, with ids [null, "a", "b"] and a saved "c", selectedTeacherId becomes "a". When the
     * list is unchanged, the current selection and content stay as they are.
     */
    private void loadTeachers(Context context) {
        List<AppConfig2.RightsIcon> teachers = ChannelHelper.getTeachers(context);
        if (!AppUtils.equalsByHash(this.teachers, teachers)) {
            this.teachers.clear();
            // A null list from ChannelHelper leaves the kept copy empty after the clear.
            if (teachers != null) {
                this.teachers.addAll(teachers);
            }
            // Reset before matching so an id from the old list cannot survive into the new one.
            selectedTeacherId = null;
            if (!this.teachers.isEmpty()) {
                String teacherId = ConfigStore.getConfig(context, "choose_teacher", "");
                if (!TextUtils.isEmpty(teacherId)) {
                    for (AppConfig2.RightsIcon teacher : this.teachers) {
                        if (teacher != null && !TextUtils.isEmpty(teacher.itemId)) {
                            if (TextUtils.equals(teacher.itemId, teacherId)) {
                                selectedTeacherId = teacher.itemId;
                                break;
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(selectedTeacherId)) {
                    for (AppConfig2.RightsIcon teacher : this.teachers) {
                        if (teacher != null && !TextUtils.isEmpty(teacher.itemId)) {
                            selectedTeacherId = teacher.itemId;
                            break;
                        }
                    }
                }
            }

            // Clears the previous teacher's details, services and tabs. This sets teacherInfo to
            // null, which makes the following loadData call fetch details again.
            resetContent();

            if (!TextUtils.isEmpty(selectedTeacherId)) {
                // The strip is shown only when there are two or more entries to choose from; null
                // entries count toward the size.
                if (this.teachers.size() > 1) {
                    tabScrollView.setVisibility(View.VISIBLE);
                    teacherListAdapter.setTeachers(this.teachers);
                    // 选中tab
                    teacherListView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isResumedState()) {
                                return;
                            }
                            selectTeacherInList(teacherListView, TeacherFragment.this.teachers);
                        }
                    });
                } else {
                    tabScrollView.setVisibility(View.GONE);
                }
            } else {
                tabScrollView.setVisibility(View.GONE);
                // No usable id in the list, so the page shows the empty state; loadTeacher would
                // only call finishRefresh.
                showEmpty();
            }
        }
    }

    /**
     * Fetches details for the selected teacher and, when they arrive, starts the VIP, live and tab
     * requests for the same id. With no selection it only calls finishRefresh.
     */
    private void loadTeacher() {
        if (TextUtils.isEmpty(selectedTeacherId)) {
            finishRefresh();
            return;
        }
        // Captured so the callback can tell whether the selection changed while the request was
        // out. A result for an earlier teacher is dropped.
        final String teacherId = selectedTeacherId;
        GroupApi.getTgDetailBatch(getContext(), new String[] {teacherId}, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                if (!isResumedState()) {
                    return;
                }
                if (!TextUtils.equals(teacherId, selectedTeacherId)) {
                    return;
                }
                if (result.isSuccess()) {
                    // Cleared before reading so a success with an empty list leads to the empty
                    // view instead of keeping the previous details.
                    teacherInfo = null;
                    List<TgDetailInfo> teacherInfos = result.getTgDetails();
                    // Only one id was requested, so only the first entry is used.
                    if (teacherInfos != null && !teacherInfos.isEmpty()) {
                        teacherInfo = teacherInfos.get(0);
                    }
                    if (teacherInfo != null) {
                        showContent();
                        userView.setData(selectedTeacherId, teacherInfo);
                        // The customer-service entry appears only when the details carry a
                        // non-empty customerServiceUrl, which onClick opens.
                        serviceKfView.setVisibility(teacherInfo.tgInfo == null || TextUtils.isEmpty(teacherInfo.tgInfo.customerServiceUrl) ? View.GONE : View.VISIBLE);
                        // These three requests run independently and may answer in any order; each
                        // updates only its own part of the page.
                        loadVipList(selectedTeacherId);
                        loadLiveInfo(selectedTeacherId);

                        loadTabs(selectedTeacherId);
                    } else {
                        showEmpty();
                    }

                } else {
                    // A toast is shown on every failure. Content already on screen stays, and the
                    // error view replaces it only when no details were loaded yet.
                    ToastUtil.makeText(getContext(), "网络错误，请求数据失败", Toast.LENGTH_SHORT).show();

                    if (teacherInfo == null) {
                        showNetworkError();
                    }
                }
                // Reached on both success and failure, so a pull-to-refresh ends either way.
                finishRefresh();
            }
        });
    }

    /**
     * Loads the teacher's VIP products into serviceAdapter. A failed request leaves the previous
     * rows in place.
     */
    private void loadVipList(String keycode) {
        TgLiveClient.queryVipProducts(getContext(), keycode, new ReserveCallback() {
            @Override
            public void onResult(TgResult result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    // A null or empty list removes the VIP rows but keeps the live row.
                    serviceAdapter.setVipList(result.getList());

                    if (serviceAdapter.getItemCount() == 0) {
                        serviceContainer.setVisibility(View.GONE);
                    } else {
                        serviceContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Loads the teacher's live entry. A null result or one with an empty liveId removes the live
     * row; otherwise it becomes the last row of serviceAdapter.
     */
    private void loadLiveInfo(String keycode) {
        TgLiveClient.queryVideoLive(getContext(), keycode, new ReserveCallback() {
            @Override
            public void onResult(TgResult result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    LiveInfo liveInfo = result.getData();
                    if (liveInfo == null || TextUtils.isEmpty(liveInfo.liveId)) {
                        serviceAdapter.setLiveInfo(null);
                    } else {
                        serviceAdapter.setLiveInfo(liveInfo);

                    }

                    // Because the VIP and live answers can come in either order, each recomputes
                    // the container visibility from the combined item count.
                    if (serviceAdapter.getItemCount() == 0) {
                        serviceContainer.setVisibility(View.GONE);
                    } else {
                        serviceContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds one PageFragment per non-null tab item and hands them to the tab host, keeping the
     * previously selected index when it still exists.
     */
    private void loadTabs(String keycode) {
        GroupApi.getTgTab(getContext(), keycode, 1, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<Fragment> fragments = new ArrayList<>();
                    List<TabItem> tabItems = result.getTabs();
                    if (tabItems != null && !tabItems.isEmpty()) {
                        for (TabItem tabItem : tabItems) {
                            if (tabItem != null) {
                                // A tab without a name is titled "--".
                                String name = TextUtils.isEmpty(tabItem.name) ? "--" : tabItem.name;
                                fragments.add(PageFragment.newInstance(tabItem.url, name, true, false));
                            }
                        }
                    }
                    // Read before the fragments are replaced. Example: an old index of 3 with two
                    // new tabs falls back to 0, while an old index of 1 with two new tabs stays 1.
                    int oldSelectedIndex = tabHost.getSelectTabIndex();
                    tabAdapter.setFragments(fragments.toArray(new Fragment[0]));
                    // With no tabs, no switch is made and the host is left with an empty array.
                    if (!fragments.isEmpty()) {
                        int newIndex = 0;
                        if (oldSelectedIndex >= 0 && oldSelectedIndex < fragments.size()) {
                            newIndex = oldSelectedIndex;
                        }
                        tabHost.switchToTab(newIndex, false);
                    }

                }
            }
        });
    }

    /**
     * Content state: the header, tabs and content area are visible, and the empty and loading
     * views are hidden. The service container follows the adapter's item count because the VIP and
     * live requests may not have answered yet.
     */
    private void showContent() {
        userView.setVisibility(View.VISIBLE);
        if (serviceAdapter.getItemCount() == 0) {
            serviceContainer.setVisibility(View.GONE);
        } else {
            serviceContainer.setVisibility(View.VISIBLE);
        }
        tabContainer.setVisibility(View.VISIBLE);

        teacherContentView.setVisibility(View.VISIBLE);

        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Used when there is no teacher or no details. It hides every content part and shows a
     * data-type empty view.
     */
    private void showEmpty() {
        userView.setVisibility(View.GONE);
        serviceContainer.setVisibility(View.GONE);
        tabContainer.setVisibility(View.GONE);

        teacherContentView.setVisibility(View.GONE);

        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeData, "暂无更多内容", null, null);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry listener shows loading and calls loadTeacher again for whatever teacher is
     * selected at the time of the tap.
     */
    private void showNetworkError() {
        userView.setVisibility(View.GONE);
        serviceContainer.setVisibility(View.GONE);
        tabContainer.setVisibility(View.GONE);

        teacherContentView.setVisibility(View.GONE);

        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();

                loadTeacher();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Hides every content part and the empty view while details are being fetched.
     */
    private void showLoading() {
        userView.setVisibility(View.GONE);
        serviceContainer.setVisibility(View.GONE);
        tabContainer.setVisibility(View.GONE);

        teacherContentView.setVisibility(View.GONE);

        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the scroll offset to an alpha that reaches full over the first 30% of maxHeight, on a
     * 1.5 power curve so it starts slowly. Example: maxHeight 1000 gives endHeight 300; scrolledY
     * 150 gives 0.5^1.5 ≈ 0.354, so the alpha is round(90.2) = 90; a scrolledY of 300 or more
     * gives 255.
     */
    private int computeTitleAlpha(int scrolledY, int maxHeight) {
        // A non-positive height gives 0. For a maxHeight of 1 to 3, endHeight truncates to 0, so
        // any positive scroll skips the division and goes straight to 255.
        if (maxHeight <= 0) {
            return 0;
        }
        int curAlpha = 0;
        int endHeight = (int) (maxHeight * 0.3f);
        if (scrolledY <= 0) {
            curAlpha = 0;
        } else if (scrolledY <= endHeight) {
            float multiplier = scrolledY / (float) endHeight;
            float value = (float) Math.pow(multiplier, 1.5);
            curAlpha = Math.round(255 * value);
        } else {
            curAlpha = 255;
        }
        return Math.max(0, Math.min(255, curAlpha));
    }

    /**
     * Finds the selected teacher's index and scrolls the strip to the child view at that index
     * without animation. The index counts every entry, nulls included, which matches the adapter
     * because setTeachers copies the same list with its nulls.
     */
    private void selectTeacherInList(UPAdapterListView listView, List<AppConfig2.RightsIcon> teachers) {
        int selectedIndex = -1;
        for (int i = 0; i < teachers.size(); i++) {
            AppConfig2.RightsIcon teacher = teachers.get(i);
            if (teacher == null || TextUtils.isEmpty(teacher.itemId)) {
                continue;
            }
            if (TextUtils.equals(teacher.itemId, selectedTeacherId)) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex != -1) {
            // Scrolls only if the list has already built a child for that index.
            if (selectedIndex >= 0 && selectedIndex < listView.getChildCount()) {
                tabScrollView.scrollToChild(listView.getChildAt(selectedIndex), false);
            }
        }
    }

    /**
     * Drops everything shown for the previous teacher: details, header data, VIP and live rows,
     * the service entry and the tabs. It is used when the list changes and when another teacher is
     * tapped, before new data loads.
     */
    private void resetContent() {
        teacherInfo = null;
        userView.setData(null, null);
        serviceAdapter.setVipList(null);
        serviceAdapter.setLiveInfo(null);
        serviceKfView.setVisibility(View.GONE);
        serviceContainer.setVisibility(View.GONE);

        tabAdapter.setFragments(null);
    }

    /**
     * Runs on each showStatus 1. It asks the helper for tinted mode if the bar is not already
     * tinted. When tinting is on, the title moves below the status bar, and the scroll header and
     * top content margin become the title height plus the status bar height. Example: a 48 px
     * title and a 24 px status bar give 72 px for both. The current alpha is then applied.
     */
    private void applyTitleBar(Context context) {
        if (!titleBarHelper.isTinted()) {
            titleBarHelper.setStatusBarMode(context, true);
        }

        if (titleBarHelper.isTinted()) {

            titleBarHelper.addStatusBarMargin(new View[] {titleContainer});

            int headerHeight = getResources().getDimensionPixelSize(R.dimen.teacher_title_height);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            scrollLayout.setHeaderHeight(headerHeight + statusBarHeight);

            // The cast requires topContent's parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topContent.getLayoutParams();
            layoutParams.topMargin = statusBarHeight + headerHeight;
            topContent.setLayoutParams(layoutParams);

        }

        updateTitleStyle(context);
    }

    /**
     * Binds the title views and fills them from the current user. The avatar and VIP badge depend
     * on whether UserManager.getUser returns a user; the channel label comes from the user
     * detail's versionLabel, or "--" when it is absent.
     */
    private void initTitleBar(View parentView, Context context) {
        titleContainer = parentView.findViewById(R.id.teacher_title_container);
        ImageView avatarView = parentView.findViewById(R.id.teacher_title_user_avatar);
        View vipView = parentView.findViewById(R.id.teacher_title_user_vip);
        channelNameView = parentView.findViewById(R.id.teacher_title_user_channel_name);
        searchView = parentView.findViewById(R.id.teacher_title_user_search);

        titleBackground = ResourceUtils.getDrawable(context, R.drawable.teacher_main_title_bg);
        titleContainer.setBackground(titleBackground);

        UserInfo2 userInfo = UserManager.getUser(context);
        if (userInfo != null) {
            ImageRequestBuilder.loadUrl(context, UserManager.getUserDetail(context).headPicUrl).placeholder(R.drawable.up_advisor_sdk_mine_default_head).error(R.drawable.up_advisor_sdk_mine_default_head).into(avatarView);

            vipView.setVisibility(AppPackages.hasPackage(context, 3) ? View.VISIBLE : View.GONE);
        } else {
            avatarView.setImageResource(R.drawable.up_advisor_sdk_mine_default_head);

            vipView.setVisibility(View.GONE);
        }
        avatarView.setOnClickListener(this);

        UserInfo3 userInfo3 = UserManager.getUserDetail(context);
        String channelName = userInfo3 == null ? null : userInfo3.versionLabel;
        channelNameView.setText(TextUtils.isEmpty(channelName) ? "--" : channelName);

        searchView.setOnClickListener(this);
    }

    /**
     * Applies titleAlpha to the status bar and title. When tinted, the status bar color takes the
     * same alpha, and icons turn dark once the alpha passes 128. Otherwise, a fixed title bar
     * color and dark icons are used.
     */
    private void updateTitleStyle(Context context) {
        int titleAlpha = this.titleAlpha;
        if (titleBarHelper.isTinted()) {
            titleBarHelper.setStatusBarColor(ColorUtil.withAlpha(ResourceUtils.getColor(context, R.color.teacher_status_bar_color), titleAlpha));
            titleBarHelper.setDarkIcons(titleAlpha > 128);
        } else {
            titleBarHelper.setStatusBarColor(ResourceUtils.getColor(context, R.color.up_common_title_bar_bg_color));
            titleBarHelper.setDarkIcons(true);
        }

        // The title background fades in together with the status bar.
        titleBackground.setAlpha(titleAlpha);

        // The channel name and search icon are marked selected while the alpha is below 76.5 (30%
        // of 255), which is 76 or less.
        channelNameView.setSelected(titleAlpha < 0.3f * 255);
        searchView.setSelected(titleAlpha < 0.3f * 255);
    }

    @Override
    public void onPauseHook() {

    }

    /**
     * The customer-service URL is checked again here because teacherInfo may have changed or been
     * cleared since the entry was shown.
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (v.getId() == R.id.teacher_service_kf) {
            if (teacherInfo != null && teacherInfo.tgInfo != null && !TextUtils.isEmpty(teacherInfo.tgInfo.customerServiceUrl)) {
                SchemeUrlHandler.openUrl(context, teacherInfo.tgInfo.customerServiceUrl);
            }
        } else if (v.getId() == R.id.teacher_title_user_avatar) {
            AppRouter.openMine(context);
        } else if (v.getId() == R.id.teacher_title_user_search) {
            AppRouter.openSearch(context);
        }
    }

    /**
     * Clears the list and selection, so the next initView's loadTeachers compares the fresh list
     * against an empty copy and refills the new views.
     */
    @Override
    public void onDestroyView() {
        teachers.clear();
        selectedTeacherId = null;
        teacherInfo = null;

        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_fragment;
    }

    /**
     * Binds every view and adapter, then sets up the title and calls loadTeachers. loadTeachers
     * uses tabScrollView, userView and all three adapters through resetContent, so it must stay
     * last.
     */
    @Override
    public void initView(View parentView) {
        Context context = getContext();
        // A fragment the system recreates comes without the tinter newInstance gave, so it makes
        // its own from the host, as MainActivity makes the one it passes.
        if (titleBarHelper == null) {
            titleBarHelper = new StatusBarTinter(context);
        }

        UPPullToRefreshNestedScrollLayout pullRefreshView = parentView.findViewById(R.id.teacher_content_view);
        // Hands the pull-to-refresh view to the base class; loadTeacher ends its refresh through
        // finishRefresh.
        setRefreshView(pullRefreshView);

        scrollLayout = (UPNestedScrollLayout) pullRefreshView.getRefreshableView();
        // Each scroll event recomputes the alpha and restyles the title and status bar.
        scrollLayout.setNestedScrollListener(new UPNestedScrollLayout.OnNestedScrollListener() {
            @Override
            public void onScrolled(int scrolledY, int maxHeight) {
                titleAlpha = computeTitleAlpha(scrolledY, maxHeight);
                updateTitleStyle(getContext());
            }
        });
        topContent = parentView.findViewById(R.id.teacher_top_content);

        tabScrollView = parentView.findViewById(R.id.teacher_scroll_view);
        teacherListView = parentView.findViewById(R.id.teacher_list_view);
        teacherListView.setAdapter(teacherListAdapter = new TeacherListAdapter());

        userView = parentView.findViewById(R.id.teacher_user_view);
        userView.setFragmentManager(getChildFragmentManager());

        serviceContainer = parentView.findViewById(R.id.teacher_service_container);

        serviceKfView = parentView.findViewById(R.id.teacher_service_kf);
        serviceKfView.setOnClickListener(this);

        UPAdapterListView serviceListView = parentView.findViewById(R.id.teacher_service_list_view);
        serviceListView.setAdapter(serviceAdapter = new ServiceAdapter());

        tabContainer = parentView.findViewById(R.id.teacher_tab_container);
        tabHost = parentView.findViewById(R.id.teacher_tab_host);
        // Tab pages are placed in the teacher_content container through the child fragment
        // manager, so they belong to this fragment.
        tabHost.setup(getChildFragmentManager(), R.id.teacher_content);
        tabHost.setTabAdapter(tabAdapter = new TeacherTabAdapter());

        teacherContentView = parentView.findViewById(R.id.teacher_content);
        emptyView = parentView.findViewById(R.id.teacher_empty_view);
        loadingView = parentView.findViewById(R.id.teacher_loading_view);

        // Needs titleBarHelper, which is set just above.
        initTitleBar(parentView, context);

        loadTeachers(context);
    }

    /**
     * For showStatus 1, it applies the title bar, re-reads the teacher list and, when no details
     * are held, either shows the empty state or loads them. For showStatus 2, it reloads details
     * for the current selection. Other values do nothing.
     */
    @Override
    public void loadData(int showStatus) {
        if (showStatus == 1) {
            Context context = getContext();
            applyTitleBar(context);

            loadTeachers(context);
            // teacherInfo is null on first show and after loadTeachers switched teachers. In those
            // cases the loading view is shown and details are fetched, or the empty view is shown
            // when no teacher is selected. Otherwise the shown content is kept.
            if (teacherInfo == null) {
                if (TextUtils.isEmpty(selectedTeacherId)) {
                    showEmpty();
                } else {
                    showLoading();
                    loadTeacher();
                }
            }

        } else if (showStatus == 2) {
            loadTeacher();
        }
    }

    /**
     * One entry of the teacher strip. A tap scrolls the strip to this entry and, if the entry has
     * a different non-empty id, switches to that teacher.
     */
    private class TeacherItemHolder extends UPAdapterListView.ListViewHolder implements OnClickListener {
        private AppConfig2.RightsIcon teacher;

        private TextView nameView;

        public TeacherItemHolder(View itemView) {
            super(itemView);

            itemView.setId(View.generateViewId());

            nameView = itemView.findViewById(R.id.teacher_item_name);
            itemView.setOnClickListener(this);
        }

        public void bind(AppConfig2.RightsIcon teacher) {
            this.teacher = teacher;

            nameView.setText(teacher == null || TextUtils.isEmpty(teacher.name) ? "--" : teacher.name);

            // Reads selectedTeacherId at bind time, so after a switch the adapter must be notified
            // for the highlight to move.
            boolean selected = teacher != null && !TextUtils.isEmpty(teacher.itemId) && TextUtils.equals(teacher.itemId, selectedTeacherId);
            itemView.setSelected(selected);
            nameView.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                tabScrollView.scrollToChild(v, true);

                // Tapping the already selected teacher only scrolls, and an entry without an id
                // never switches.
                if (teacher != null && !TextUtils.isEmpty(teacher.itemId) && !TextUtils.equals(teacher.itemId, selectedTeacherId)) {
                    selectedTeacherId = teacher.itemId;
                    teacherListAdapter.notifyChanged();

                    // Reset before loading so the old teacher's details, services and tabs do not
                    // stay visible while the new ones are fetched.
                    resetContent();
                    showLoading();
                    loadTeacher();
                    // Stored under the key loadTeachers reads, so the choice is restored the next
                    // time the list is rebuilt.
                    ConfigStore.putConfig(v.getContext(), "choose_teacher", teacher.itemId);
                }
            }
        }
    }

    /**
     * Keeps its own copy of the list, nulls included, so positions match the indexes used by
     * selectTeacherInList; null entries are shown as "--".
     */
    private class TeacherListAdapter extends UPAdapterListView.ListAdapter {
        private List<AppConfig2.RightsIcon> teachers = new ArrayList<>();

        @Override
        public int getItemCount() {
            return teachers.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            TeacherItemHolder newHolder = (TeacherItemHolder) holder;
            newHolder.bind(teachers.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TeacherItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_item_view, parent, false));
        }

        public void setTeachers(List<AppConfig2.RightsIcon> teachers) {
            this.teachers.clear();
            if (teachers != null) {
                this.teachers.addAll(teachers);
            }
            notifyChanged();
        }
    }

    /**
     * Merges VIP products and an optional live entry into one item list, with VIP rows first and
     * the live row last. Each setter rebuilds the list and notifies, so the two requests can
     * update it independently. Example: two products plus a live entry give three items, of types
     * 1, 1 and 2.
     */
    private class ServiceAdapter extends UPAdapterListView.ListAdapter {
        private LiveInfo liveInfo;
        private List<VipProductInfo> vipList = new ArrayList<>();
        private List<Object> items = new ArrayList<>();

        private void rebuildItems() {
            items.clear();
            if (!vipList.isEmpty()) {
                items.addAll(vipList);
            }
            if (liveInfo != null) {
                items.add(liveInfo);
            }
            notifyChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Type 1 is a VIP row; anything else, which here is only the LiveInfo, is type 2.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof VipProductInfo) {
                return 1;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            if (holder instanceof VipItemHolder) {
                ((VipItemHolder) holder).bind((VipProductInfo) items.get(position));
            } else if (holder instanceof LiveItemHolder) {
                ((LiveItemHolder) holder).bind((LiveInfo) items.get(position));
            }
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new VipItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_service_vip_item_view, parent, false));
            } else {
                return new LiveItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_service_live_item_view, parent, false));
            }
        }

        public void setLiveInfo(LiveInfo liveInfo) {
            this.liveInfo = liveInfo;

            rebuildItems();
        }

        /**
         * Null or empty input clears the VIP rows. The entries are copied into this adapter's own
         * list.
         */
        public void setVipList(List<VipProductInfo> vipList) {
            this.vipList.clear();
            if (vipList != null && !vipList.isEmpty()) {
                this.vipList.addAll(vipList);
            }

            rebuildItems();
        }
    }

    /**
     * Row for one VIP product. The row and the status button both open the same link: orderUrl
     * when buyStatus is 0, and productUrl for any other value.
     */
    private class VipItemHolder extends UPAdapterListView.ListViewHolder implements OnClickListener {
        private VipProductInfo vipInfo;

        private TextView nameView;
        private TextView vipStatusView;
        private TextView positionView;
        private TextView descView;
        private TextView endTimeView;

        public VipItemHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.teacher_service_vip_item_name);
            vipStatusView = itemView.findViewById(R.id.teacher_service_vip_item_vipstatus);
            positionView = itemView.findViewById(R.id.teacher_service_vip_item_position);
            descView = itemView.findViewById(R.id.teacher_service_vip_item_desc);
            endTimeView = itemView.findViewById(R.id.teacher_service_vip_item_end_time);

            itemView.setOnClickListener(this);
            vipStatusView.setOnClickListener(this);
        }

        public void bind(VipProductInfo vipInfo) {
            this.vipInfo = vipInfo;

            TeacherFragment.this.getContext();
            String name = vipInfo == null ? null : vipInfo.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // A null product is treated as status 0.
            int buyStatus = vipInfo == null ? 0 : vipInfo.buyStatus;
            if (buyStatus == 0) {
                // 未开通
                vipStatusView.setText("立即开通");
            } else if (buyStatus == 1) {
                // 已购买
                vipStatusView.setText("去看看");
            } else {
                vipStatusView.setText("--");
            }

            String position = vipInfo == null ? "" : vipInfo.description;
            positionView.setText(position);

            String desc = vipInfo == null ? "" : vipInfo.intro;
            descView.setText(desc);
            descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

            long endTime = vipInfo == null ? 0 : vipInfo.endTime;
            // The end date shows only when the status is not 0 and endTime is positive.
            if (buyStatus == 0 || endTime <= 0) {
                endTimeView.setVisibility(View.GONE);
            } else {
                String endTimeStr = DateFormats.dateFormat.format(endTime);
                endTimeView.setText(getString(R.string.teacher_vip_end_time, TextUtils.isEmpty(endTimeStr) ? "--" : endTimeStr));
                endTimeView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if ((v == itemView || v == vipStatusView) && vipInfo != null) {
                Context context = v.getContext();
                // Status values other than 0, including unknown ones shown as "--", take the
                // productUrl path.
                if (vipInfo.buyStatus == 0) {
                    if (!TextUtils.isEmpty(vipInfo.orderUrl)) {
                        SchemeUrlHandler.openUrl(context, vipInfo.orderUrl);
                    }
                } else {
                    // 已购买
                    if (!TextUtils.isEmpty(vipInfo.productUrl)) {
                        SchemeUrlHandler.openUrl(context, vipInfo.productUrl);
                    }
                }
            }
        }
    }

    /**
     * Row for the live entry. A liveStatus of 1, 2 or 3 sets the time label, status text and
     * animated icon. A tap on the status button opens detailUrl or, for status 2 without a
     * subscription, sends a reservation.
     */
    private class LiveItemHolder extends UPAdapterListView.ListViewHolder implements OnClickListener {
        private LiveInfo liveInfo;

        private ImageView iconView;
        private TextView titleView;
        private TextView timeView;
        private TextView statusView;
        private ImageView gifView;

        public LiveItemHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.teacher_service_live_item_icon);
            titleView = itemView.findViewById(R.id.teacher_service_live_item_title);
            timeView = itemView.findViewById(R.id.teacher_service_live_item_time);
            statusView = itemView.findViewById(R.id.teacher_service_live_item_status);
            gifView = itemView.findViewById(R.id.teacher_service_live_item_status_gif);

            itemView.setOnClickListener(this);
            statusView.setOnClickListener(this);
        }

        /**
         * Includes the year only when the time falls in a different calendar year from now, judged
         * with Calendar's default time zone.
         */
        private String formatTime(long time) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            Calendar nowCalendar = Calendar.getInstance();
            if (calendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
                return DateFormats.formatWithYear(time);
            } else {
                return DateFormats.formatThisYear(time);
            }
        }

        /**
         * Subscribes to the live and, on success, sets isSubscribed on the held LiveInfo and
         * redraws the status, so the button shows the reserved text at half alpha. The flag is set
         * on the same object the adapter holds, so later rebinds keep the reserved state.
         */
        private void reserveLive(Context context, String liveId) {
            TgLiveClient.subscribeVideoLive(context, liveId, new ReserveCallback() {
                @Override
                public void onResult(TgResult result) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        if (liveInfo != null) {
                            liveInfo.isSubscribed = 1;
                            updateStatus(context);
                        }
                        ToastUtil.makeText(context, "预约成功", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(context, "预约失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        private void updateStatus(Context context) {
            LiveInfo liveInfo = this.liveInfo;

            // Reset on each call because holders are reused and only the reserved case dims the
            // button. A liveStatus outside 1 to 3 changes nothing else.
            statusView.setAlpha(1f);
            if (liveInfo != null) {
                String timeStr = formatTime(liveInfo.startTime);
                if (liveInfo.liveStatus == 1) {
                    // 直播中
                    timeView.setText(getString(R.string.teacher_live_start, TextUtils.isEmpty(timeStr) ? "--" : timeStr));
                    statusView.setText("直播中");

                    ImageRequestBuilder.loadResource(context, R.drawable.teacher_living_gif_icon).into(gifView);
                    gifView.setVisibility(View.VISIBLE);

                } else if (liveInfo.liveStatus == 2) {
                    // 预约
                    if (liveInfo.isSubscribed == 1) {
                        // 已预约
                        timeView.setText(getString(R.string.teacher_live_pre_start, TextUtils.isEmpty(timeStr) ? "--" : timeStr));
                        statusView.setText("已预约");
                        statusView.setAlpha(0.5f);

                    } else {
                        // 未预约
                        timeView.setText(getString(R.string.teacher_live_pre_start, TextUtils.isEmpty(timeStr) ? "--" : timeStr));
                        statusView.setText("预约直播");
                    }
                    gifView.setVisibility(View.GONE);

                } else if (liveInfo.liveStatus == 3) {
                    // 回放
                    timeView.setText(getString(R.string.teacher_live_start, TextUtils.isEmpty(timeStr) ? "--" : timeStr));
                    statusView.setText("回放");
                    gifView.setVisibility(View.GONE);
                }

            } else {
                timeView.setText("--");
                statusView.setText("--");
                gifView.setVisibility(View.GONE);
            }
        }

        /**
         * The cover falls back to the default avatar when it is missing or fails to load; the
         * time, status text and icon are drawn by updateStatus.
         */
        public void bind(LiveInfo liveInfo) {
            this.liveInfo = liveInfo;

            Context context = TeacherFragment.this.getContext();
            if (liveInfo != null && !TextUtils.isEmpty(liveInfo.cover)) {
                ImageRequestBuilder.loadUrl(context, liveInfo.cover).error(R.drawable.teacher_default_avatar).into(iconView);
            } else {
                iconView.setImageResource(R.drawable.teacher_default_avatar);
            }
            String title = liveInfo == null ? null : liveInfo.title;
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

            updateStatus(context);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // A tap on the row opens detailUrl whatever the status.
            if (v == itemView) {
                if (liveInfo != null && !TextUtils.isEmpty(liveInfo.detailUrl)) {
                    SchemeUrlHandler.openUrl(context, liveInfo.detailUrl);
                }

            } else if (v == statusView) {
                if (liveInfo != null) {
                    if (liveInfo.liveStatus == 1) {
                        // 直播中
                        if (!TextUtils.isEmpty(liveInfo.detailUrl)) {
                            SchemeUrlHandler.openUrl(context, liveInfo.detailUrl);
                        }

                    } else if (liveInfo.liveStatus == 2) {
                        // 预约
                        if (liveInfo.isSubscribed == 1) {
                            if (!TextUtils.isEmpty(liveInfo.detailUrl)) {
                                SchemeUrlHandler.openUrl(context, liveInfo.detailUrl);
                            }
                        } else {
                            reserveLive(context, liveInfo.liveId);
                        }

                    } else if (liveInfo.liveStatus == 3) {
                        // 回放
                        if (!TextUtils.isEmpty(liveInfo.detailUrl)) {
                            SchemeUrlHandler.openUrl(context, liveInfo.detailUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies the page fragments and draws each tab from the page's name. The selected tab gets
     * the selected text color and a visible indicator.
     */
    private class TeacherTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_tab_item_view, parent, false);
        }

        @Override
        public void bindView(View itemView, int index, int selectedIndex) {
            TextView titleView = itemView.findViewById(R.id.teacher_tab_item_title);
            View indicatorView = itemView.findViewById(R.id.teacher_tab_item_indicator);

            Context context = itemView.getContext();
            Fragment fragment = fragments[index];
            // The title comes from PageFragment.getPageNameFor. Any other fragment, or an empty
            // name, shows "--".
            String title = fragment instanceof PageFragment ? ((PageFragment) fragment).getPageNameFor(context) : null;
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
            if (index == selectedIndex) {
                titleView.setTextColor(ResourceUtils.getColor(context, R.color.up_tab_selected_text_color));

                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(ResourceUtils.getColor(context, R.color.up_tab_unselected_text_color));

                indicatorView.setVisibility(View.GONE);
            }

        }

        /**
         * Replaces the array and calls updateTabs so the host redraws with the new pages.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;

            updateTabs();
        }


    }

}
