/*
 * Drives the home screen: a title bar that fades in as the content scrolls, a user avatar and VIP
 * icon, search and message entries, a top banner ad and a popup ad over an embedded
 * HomeListFragment. loadData(1) runs on each show: it tries a daily theme popup, otherwise a
 * floating ad at most once per process (the static popupShown), loads the banner the first time
 * and then only lays it out again. Whether the banner is visible decides, in updateTopLayout, if
 * the content sits below the title bar or under a tinted status bar, and onScrolled then sets the
 * alpha of the title bar, status bar and search box. loadData(2) handles pull-to-refresh by
 * forcing config and index reloads in the list. The StatusBarTinter comes from newInstance or,
 * when missing, from initView.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.ad.AdCallback2;
import app.ad.AdLoader;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResult;
import config.ChannelHelper;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.home2.HomeListFragment;
import app.imageload.ImageRequestBuilder;
import app.index.IndexManager;
import app.popup2.HomePopupAdFragment;
import app.popup2.NewThemePopupFragment;
import app.stat.TeachStatManager;
import app.util.DateFormats;
import app.ui3.AppConfig2;
import app.ui3.BaseFragment;
import app.ui3.PromptHelper;
import app.ui3.SchemeUrlHandler;
import app.ui3.StatusBarTinter;
import user.UserManager;
import account.UserInfo3;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.fragment.view.MessageMonitorView;
import com.velrodor.home.widget.HomeLiveWindowView;
import com.velrodor.teach.R;

import java.io.File;
import java.util.Date;

import theme.ThemeCache;
import theme2.ThemeStock;
import ui.dialog.base.PriorityDialogManager;
import up.config.ConfigManager;

public class HomeFragment extends BaseFragment implements View.OnClickListener, PromptHelper.ActiveCheck, UPNestedScrollLayout.OnNestedScrollListener {

    /**
     * False until the banner has been requested once; refreshContent resets it while not resumed,
     * so the next loadData(1) requests it again.
     */
    private boolean initialized = false;
    /**
     * Static, so the floating ad is tried once per process across instances; loadData(1) resets it
     * for a new user.
     */
    private static boolean popupShown;

    private ViewGroup titleContainer;
    private ColorDrawable titleBackground;
    private ImageView avatarView;
    private ImageView vipView;
    private TextView searchView;
    private MessageMonitorView messageView;
    private ImageView badgeView;
    private GradientDrawable searchBackground;

    private UPPullToRefreshNestedScrollLayout refreshLayout;
    private ImageView topView;

    private HomeLiveWindowView liveWindowView;
    private HomeListFragment contentFragment;
    private StatusBarTinter statusBarHelper;
    /**
     * Last alpha from onScrolled, applied again by updateTopLayout after the layout changes.
     */
    private int scrollAlpha = 0;

    private AdLoader adLoader;
    private AdLoader splashLoader;
    private File adImageFile;
    /**
     * Time of the last floating ad request; isAdShowable drops a response that arrives more than 5
     * seconds later.
     */
    private long lastAdTime;

    /**
     * Passing the tinter here shares it with the host; initView makes one when it is missing.
     */
    public static HomeFragment newInstance(StatusBarTinter tinter) {
        HomeFragment fragment = new HomeFragment();
        fragment.statusBarHelper = tinter;
        return fragment;
    }

    /**
     * Alpha runs from 0 (transparent) to 0xFF (opaque). For example, alpha 0x80 (128) keeps light
     * status icons, since dark icons need more than 0x80, and leaves the search box and badge
     * unselected, since that needs less than 0x4D (77).
     */
    private void applyScrollAlpha(int alpha) {
        Context context = getContext();
        statusBarHelper.setStatusBarColor(
                (context == null ? Color.WHITE : AppUtils.withAlpha(ResourceUtils.getColor(getContext(), R.color.up_common_title_bar_bg_color), alpha)));
        statusBarHelper.setDarkIcons(alpha > 0x80);

        titleBackground.setAlpha(alpha);

        searchView.setSelected(alpha < 0x4D);
        // The search background is blended by alpha/255 between 0x33FFFFFF and the day or night
        // color; at 0xFF it is exactly that color, as initView sets it.
        searchBackground.setColor(AppUtils.blendColors(1.0f * alpha / 0xFF, 0x33FFFFFF, AppConfig2.isNightMode(getContext()) ? 0x33FFFFFF : 0xFFF5F5F7));

        badgeView.setSelected(alpha < 0x4D);
    }

    private void loadFloatingAd(Context context) {
        // The new-user flag is cleared once read, so only the first call after it is set uses the
        // new-user position.
        boolean newUser = AdPrefs.isNewUser(context);
        String position;
        long timeInMills = AppConfig2.getInstallTime(context);
        // Seven days in milliseconds is 604,800,000, which fits in an int, so this sum does not
        // overflow.
        long expireTimeInMills = timeInMills + 7 * 24 * 60 * 60 * 1000;
        if ((AppConfig2.isFirstInstall(context)) || newUser) {
            position = AdPrefs.POSITION_FLOAT_NEW_USER;
            AdPrefs.setNewUser(context, false);
        } else if (System.currentTimeMillis() > expireTimeInMills) {
            position = AdPrefs.POSITION_FLOAT_OLD_USER;
        } else {
            position = AdPrefs.POSITION_FLOAT_RECENT_USER;
        }
        lastAdTime = System.currentTimeMillis();
        if (adLoader == null) {
            adLoader = new AdLoader(context);
        }
        // The callback captures position, so the show time is saved for the slot that was
        // requested.
        adLoader.loadFromNetwork(position, new AdCallback2() {
            @Override
            public void onResult(AdResult result) {
                // A response that arrives after the page is paused is dropped instead of showing a
                // dialog on a hidden page.
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    UPADMaterial material = result.material;
                    if (material != null && result.imageFile != null && isAdShowable(context, material)) {
                        HomePopupAdFragment fragment = HomePopupAdFragment.newInstance(result);
                        // The popup shows only when PriorityDialogManager grants the slot; show
                        // times are saved only then, so a refused ad can be tried again later.
                        if (PriorityDialogManager.acquire(fragment)) {
                            fragment.showPopup(getChildFragmentManager());
                            long currentTime = System.currentTimeMillis();
                            AdPrefs.savePositionShowTime(context, position, currentTime);
                            AdPrefs.saveShowTime(context, result.material, currentTime);
                        }
                    }
                }
            }
        });
    }

    private void loadSplashAd(Context context) {
        if (splashLoader == null) {
            splashLoader = new AdLoader(context);
        }
        // One loader is kept for the banner, separate from the floating ad loader.
        splashLoader.loadFromNetwork(AdPrefs.POSITION_HOME_TOP, new AdCallback2() {
            @Override
            public void onResult(AdResult result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    // On success, a missing image hides the banner; on failure, the banner keeps
                    // its state and the layout is not updated.
                    adImageFile = result.imageFile;
                    if (adImageFile != null) {
                        ImageRequestBuilder.loadFile(context, adImageFile).into(topView);
                        AdRemoteClient.reportShow(context, result.material);
                        // The material is kept as the view's tag so onClick can open its url and
                        // report the click.
                        topView.setTag(result.material);
                        topView.setVisibility(View.VISIBLE);
                    } else {
                        topView.setVisibility(View.GONE);
                    }
                    updateTopLayout();
                }
            }
        });
    }

    /**
     * Three checks in order: the response arrived within 5000 ms of the request, the slot showed
     * nothing in the last hour (3,600,000 ms), and the material either never showed or the time is
     * past DateFormats.nextDayStart of its last showing.
     */
    private boolean isAdShowable(Context context, UPADMaterial material) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastAdTime > 5000) {
            return false;
        }
        long positionShowTime = AdPrefs.getPositionShowTime(context, material.position);
        if ((currentTime - positionShowTime) < (1 * 60 * 60 * 1000)) {
            return false;
        }
        long showTime = AdPrefs.getShowTime(context, material);
        // A stored time of 0 means this material has never been shown, so it passes at once.
        if (showTime == 0) {
            return true;
        }
        showTime = DateFormats.nextDayStart(new Date(showTime));
        return currentTime >= showTime;
    }

    private void updateUserAvatar(Context context) {
        // A logged-out user gets the default avatar and the no-VIP icon together.
        if (UserManager.getLoginUser(context) == null) {
            avatarView.setImageResource(R.drawable.home_default_avatar);
            vipView.setImageResource(R.drawable.home_no_vip_icon);
        } else {
            UserInfo3 info = UserManager.getUserDetail(context);
            if (info != null && !TextUtils.isEmpty(info.headPicUrl)) {
                // The default avatar serves as placeholder and error image, so a failed download
                // still shows an avatar.
                ImageRequestBuilder.loadUrl(context, info.headPicUrl).
                        error(R.drawable.home_default_avatar).
                        placeholder(R.drawable.home_default_avatar).
                        into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.home_default_avatar);
            }
            // 判断是否是vip
            if (AppPackages.isAllInstalled(context, 3)) {
                vipView.setImageResource(R.drawable.home_svip_icon);
            } else if (AppPackages.isAllInstalled(context, 2)) {
                vipView.setImageResource(R.drawable.home_vip_icon);
            } else {
                vipView.setImageResource(R.drawable.home_no_vip_icon);
            }
        }
    }

    private void updateTopLayout() {
        Context context = getContext();
        // A visible banner lets the refresh layout fill the screen under the title bar, which is
        // why the title bar then needs a status-bar margin and the scroll alpha.
        if (topView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            // Removing BELOW takes away the rule that put the content under the title bar, so
            // content starts at the top edge behind it.
            params.removeRule(RelativeLayout.BELOW);
            refreshLayout.setLayoutParams(params);

            statusBarHelper.setStatusBarMode(context, true);
            if (statusBarHelper.isTinted()) {
                statusBarHelper.addStatusBarMargin(new View[]{titleContainer});
                applyScrollAlpha(scrollAlpha);
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            // The rule is removed and then added, so the content sits below titleContainer without
            // a duplicate rule.
            params.addRule(RelativeLayout.BELOW, titleContainer.getId());
            refreshLayout.setLayoutParams(params);

            statusBarHelper.setStatusBarMode(context, false);
            if (!statusBarHelper.isTinted()) {
                statusBarHelper.removeStatusBarMargin(new View[]{titleContainer});
                // Without a banner, the title bar is made fully opaque, since content no longer
                // scrolls behind it.
                applyScrollAlpha(0xFF);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.home_user_view) {
            AppRouter.openMine(context);
        } else if (id == R.id.home_search_view) {
            AppRouter.openSearch(context);
        } else if (id == R.id.home_message_view) {
            AppRouter.openMessageMain(context);
        } else if (id == R.id.home_top_view) {
            // The tag is null until loadSplashAd succeeds with an image, so taps on an empty
            // banner do nothing.
            UPADMaterial material = (UPADMaterial) v.getTag();
            if (material != null) {
                SchemeUrlHandler.openUrl(context, material.url);
                AdRemoteClient.reportClick(context, material);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void initView(View root) {
        // A fragment the system recreates comes without the tinter newInstance gave, so it makes
        // its own from the host, as MainActivity makes the one it passes.
        if (statusBarHelper == null) {
            // Must run before anything else that uses the tinter, since applyScrollAlpha and
            // updateTopLayout use it without a null check.
            statusBarHelper = new StatusBarTinter(getContext());
        }
        // 标题栏
        Resources resources = getContext().getResources();
        titleContainer = root.findViewById(R.id.home_title_contanier);
        // The background drawable is kept so applyScrollAlpha can change its alpha later.
        titleContainer.setBackground(titleBackground = new ColorDrawable(ResourceUtils.getColor(getContext(), R.color.up_common_title_bar_bg_color)));

        root.findViewById(R.id.home_user_view).setOnClickListener(this);
        avatarView = root.findViewById(R.id.home_user_avatar);
        vipView = root.findViewById(R.id.home_user_vip);

        searchView = root.findViewById(R.id.home_search_view);
        searchBackground = new GradientDrawable();
        searchBackground.setCornerRadius(resources.getDimensionPixelSize(R.dimen.home_search_bg_radius));
        searchBackground.setColor(AppConfig2.isNightMode(getContext()) ? 0x33FFFFFF : 0xFFF5F5F7);
        searchView.setBackground(searchBackground);
        searchView.setOnClickListener(this);

        messageView = root.findViewById(R.id.home_message_view);
        messageView.setOnClickListener(this);
        // This badge view is the one whose selected state applyScrollAlpha changes.
        badgeView = root.findViewById(R.id.up_common_badge_anchor_view);

        refreshLayout = root.findViewById(R.id.home_refresh_layout);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(refreshLayout);
        // The scrollable view reports scroll offsets to onScrolled.
        refreshLayout.getRefreshableView().setNestedScrollListener(this);

        topView = root.findViewById(R.id.home_top_view);
        topView.setOnClickListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.home_content_view, contentFragment = new HomeListFragment());
        // commitAllowingStateLoss lets the list be added even if state was already saved, at the
        // cost of losing it if it is restored.
        transaction.commitAllowingStateLoss();

        liveWindowView = root.findViewById(R.id.home_live_window_view);
    }

    @Override
    public void onPageRefresh() {
        if (isResumedState()) {
            contentFragment.onPageRefresh();
        }
    }

    /**
     * Safe to call before initView: it checks contentFragment and messageView for null.
     */
    public void refreshContent(boolean skip) {
        if (skip) {
            return;
        }
        if (isResumedState()) {
            Context context = getContext();
            loadSplashAd(context);
            updateUserAvatar(context);
        } else {
            // When not resumed, the banner is not loaded now; clearing the flag makes the next
            // loadData(1) load it.
            initialized = false;
        }
        if (contentFragment != null) {
            contentFragment.onPageShow();
        }
        if (messageView != null) {
            messageView.onLoginStateChanged();
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        if (isResumedState()) {
            updateUserAvatar(getContext());
            contentFragment.onUserVisible(visible);
        }
    }

    @Override
    public void loadData(int loadType) {
        Context context = getContext();
        if (loadType == 1) {
            boolean newUser = AdPrefs.isNewUser(context);
            if (newUser) {
                // A new user gets the once-per-process popup check again.
                popupShown = false;
            }
            // A theme popup that counts as shown for today takes the place of the floating ad for
            // this round, and popupShown stays false so a later show can try again.
            boolean themePopupShown = newThemePopup(context, false);
            if (!themePopupShown && !HomeFragment.popupShown) {
                loadFloatingAd(context);
                HomeFragment.popupShown = true;
            }
            // The banner is fetched once; later shows only redo the layout from the current banner
            // visibility.
            if (!initialized) {
                loadSplashAd(context);
                initialized = true;
            } else {
                updateTopLayout();
            }
            updateUserAvatar(context);
            TeachStatManager.markStart("sytime001");
            TeachStatManager.trackEnd("sy");
            PromptHelper.showPromptIfNeeded(context, this);
            liveWindowView.setActive(true);
            messageView.startMonitor();
        } else if (loadType == 2) {
            ConfigManager.forceRequestConfig(context);
            IndexManager.setForceRefresh(context, true);
            contentFragment.loadData(2);
            finishRefresh();
        }
    }

    /**
     * The parameter hides the static field of the same name. The result becomes true once a cached
     * theme exists and its last showing was on another day, whether or not PriorityDialogManager
     * grants the slot.
     */
    private boolean newThemePopup(Context context, boolean popupShown) {
        if (ChannelHelper.isFeatureEnabled(context, "newTheme")) {
            ThemeStock stock = ThemeCache.getCachedTheme(context);
            if (stock != null) {
                long time = System.currentTimeMillis();
                if (!DateFormats.isSameDay(AppConfig2.getPopupThemeShowTime(context), time)) {
                    NewThemePopupFragment fragment = NewThemePopupFragment.newInstance(stock);
                    if (PriorityDialogManager.acquire(fragment)) {
                        fragment.showPopup(getChildFragmentManager());
                        // The show time is saved only when the popup is actually shown, so a
                        // refused popup can be tried again on a later show.
                        AppConfig2.setPopupThemeShowTime(context, System.currentTimeMillis());
                    }
                    popupShown = true;
                }
            }
        }
        return popupShown;
    }

    @Override
    public void onPauseHook() {
        //计时结束
        TeachStatManager.markEnd("sytime001");
        liveWindowView.setActive(false);
        messageView.stopMonitor();
    }

    @Override
    public void onScrolled(int dy, int range) {
        if (statusBarHelper.isTinted()) {
            // Converts the scroll offset to an alpha: dy 50 over a range of 200 gives 63.
            scrollAlpha = (int) (dy * 1.0f / range * 0xFF);
            applyScrollAlpha(scrollAlpha);
        }
    }

    @Override
    public boolean isActive() {
        return isResumedState();
    }

    @Override
    public void onDestroy() {
        // Restores the non-tinted status bar mode and an opaque bar, so the next screen does not
        // keep the translucent tint.
        if (statusBarHelper != null && statusBarHelper.isTinted()) {
            statusBarHelper.setStatusBarMode(getContext(), false);
            applyScrollAlpha(0xFF);
        }
        super.onDestroy();
    }
}
