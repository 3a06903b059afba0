/*
 * Shows a swipeable detail screen for a list of stocks, one ViewPager page per entry; the list and
 * starting position come either from a deep-link URI's query parameters or from intent extras.
 * Whenever a page becomes current, selectPage stores its stock in mStockData and rebuilds the
 * title, the favourite buttons, the index button and the action buttons from that stock's type and
 * market. onDataChanged keeps the list, the title and mStockData in step when a page delivers
 * fresher data. Two result launchers hand the list and position to the landscape and remark
 * screens and apply their results. Registration of launchers, listeners and receivers happens in
 * onCreate after the views exist, and teardown happens in onDestroy.
 */
package com.velrodor.market.stock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.optional.model.AccountInfo;

import app.treemap.StockDetailCallback;

import config.ChannelHelper;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.alvenia.view.UPAlveNiaAnchorView;
import com.velrodor.common.alvenia.view.UPAlveNiaContainerView;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.mask.UPMaskView;
import com.velrodor.common.showhow.UPShowHowAnchorView;
import com.velrodor.common.showhow.UPShowHowView;
import com.velrodor.market.view.MarketStockHisMinuteView;
import com.velrodor.market.view.MarketStockIndexButtonView;
import com.velrodor.market.view.MarketStockTitleView;
import com.velrodor.market.view.QuoteItemView;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.common.ScreenshotShare;

import app.market.detail.FactorTabController;
import app.market.detail.StockTrendTabs;

import app.dialog.SelectGroupDialog;
import app.dialog.AddedTipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.mask.MaskAnchorListener;

import app.menu2.ActionPopupMenu;

import model2.StockBase;

import com.velrodor.base.utils.NetworkUtil;

import app.optional.OptionalAdder;
import app.optional.OptionalManager;

import app.pager.TabPagerAdapter;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;

import app.res.AppInitializer;
import app.res.ConfigCache;
import res.R;

import share.ShareManager;

import showhow.ShowHowAnchorCallback;

import app.stat.StatReporter;
import app.stat.TeachStatManager;

import app.market.theme.DailyPromptDialog;
import app.market.theme.StockDetailFragment;
import app.market.theme.ThemeImageDialog;

import app.ui3.PromptHelper;
import app.ui3.SchemeUrlHandler;
import app.ui3.ThemeDetailDialog;
import app.ui3.UrlConstants;

import app.user.AccountListener;
import app.user.GroupManager;
import app.user.ResultCallback2;
import user.UserManager;

import app.fields.QuoteListUtils;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

/**
 * Shared state is mStockList plus mStockData, which is the list entry at the pager's current item.
 * selectPage and onDataChanged are the only places that set mStockData. The handlers below read
 * mStockData at the moment they run, not at the moment they were wired.
 */
public class MarketStockActivity extends BaseActivity implements View.OnClickListener, AccountListener, ViewPager.OnPageChangeListener, StockDetailCallback, PromptHelper.ActiveCheck, MaskAnchorListener, ShowHowAnchorCallback {
    /**
     * One page per entry, in the same order. onDataChanged replaces entries in place, and the list
     * as it stands is sent to the landscape screen and written by onSaveInstanceState.
     */
    private ArrayList<StockData> mStockList;
    /**
     * Null until initView calls selectPage for the first time, which is why most click and
     * callback paths check it first.
     */
    private StockData mStockData;
    private MarketStockTitleView mTitleView;
    private MarketStockIndexButtonView mBtnIndex;
    private View mAddStockView;
    private View mRemoveStockView;
    private TextView mLimitUpCountView;
    private View mThemeView;
    private View mThemeEchelonView;
    private View mTradeView;
    private View mDiagnosisView;
    private UPMaskAnchorView mMaskAnchorView;
    private UPMaskAnchorView mShareAnchorView;
    private UPAlveNiaAnchorView mAiAnchorView;
    private UPAlveNiaContainerView mAiContainerView;
    private ViewPager mViewPager;
    private MarketStockHisMinuteView mHisMinuteView;
    private TabPagerAdapter mPagerAdapter;
    /**
     * Created lazily by showIndexPopup; dismissIndexPopup sets it back to null, so the next expand
     * builds a new popup, while a dismiss from onBackPressed keeps the old one for reuse.
     */
    private OptionalIndexPopup mIndexPopup;
    /**
     * Built once on first use and reused for every later tap on the remove button.
     */
    private ActionPopupMenu mAddPopup;
    private UPMaskView mMaskView;
    private UPShowHowView mShowHowView;

    /**
     * Opens the landscape screen with the list and the current position; its result selects the
     * page to show on return.
     */
    private ActivityResultLauncher<Void> mLandscapeModeLauncher;
    /**
     * Opens the remark screen for a given stock; a RESULT_OK result refreshes the title image.
     */
    private ActivityResultLauncher<StockData> mRemarkLauncher;

    /**
     * Non-null only while registered; registerNetworkReceiver and unregisterNetworkReceiver use
     * that as their flag, so neither registers or unregisters twice.
     */
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Page to open first, clamped to 0..size-1 in onCreate; the landscape result overwrites it
     * with the page that screen ended on.
     */
    private int mDefaultIndex;

    /**
     * Guards the trackEnd call in onDataChanged, so at most one page-type stat is sent per
     * activity instance, and only on the first type change.
     */
    private boolean mStatReported = false;
    /**
     * Id created in onResume for the duration report; onPause reports with it and clears it, so a
     * pause with no id from a resume sends nothing.
     */
    private String mTrackPageId;

    /**
     * Requests layout on the parents of the add button and of the title view, so both rows are
     * measured again; posted from onDataChanged.
     */
    private final Runnable mRemeasureBars = new Runnable() {
        @Override
        public void run() {
            ((View) mAddStockView.getParent()).requestLayout();
            ((View) findViewById(R.id.title_new_view).getParent()).requestLayout();
        }
    };

    /**
     * An account change can change which stocks are favourites, so the add and remove buttons are
     * reset for the stock on screen. The listener is added in onCreate after initView, so
     * mStockData is already set when this runs.
     */
    @Override
    public void onAccountChanged(List<AccountInfo> accountInfoList) {
        updateFavoriteButton(mStockData);
    }

    /**
     * The title's right button broadcasts this action, so pressing it finishes this screen and any
     * other instance that receives the same action.
     */
    @Override
    public void onLocalBroadcastReceived(Context context, Intent intent) {
        if ("action_kill_stock_page".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    public void onTitleClick() {
        // DO NOTHING
    }

    @Override
    public void onAnchorsReady(UPMaskAnchorView[] anchors) {
        if (mMaskView != null) {
            mMaskView.bindAnchors(anchors);
        }
    }

    /**
     * Receives fresh data for a stock from a page. For the stock on screen, a type change redoes
     * every type-dependent view, and then the title, mStockData and the current list slot all take
     * the new object.
     */
    @Override
    public void onDataChanged(StockData stockData) {
        // Updates for any stock other than the one on screen only replace its entry in the list,
        // which selectPage reads when its page is selected. The match is on market and code only,
        // so a type change for the same stock is accepted.
        if (!isCurrentStock(stockData)) {
            // A null stockData skips the loop, because isCurrentStock returns false for null and
            // control comes here.
            for (int i = 0; stockData != null && i < mStockList.size(); i++) {
                if (mStockList.get(i).market == stockData.market && TextUtils.equals(mStockList.get(i).code, stockData.code)) {
                    mStockList.set(i, stockData);
                }
            }
            return;
        }
        // Only a type change needs the visibility and stat work below; an update with the same
        // type only refreshes the title and the stored object.
        if (mStockData.type != stockData.type) {
            updateIndexVisibility(stockData);
            if (stockData.type == 28) {
                loadLimitUpCount(stockData);
            }
            updateActionButtons(stockData);
            // The first branch whose type test passes decides the stat key. The flag is set even
            // when no branch matches, so later type changes never report.
            if (!mStatReported) {
                if (QuoteStyles.isType1To4(stockData.type)) {
                    TeachStatManager.trackEnd("ggxqy");
                } else if (QuoteStyles.isType0Or1And5(stockData.market, stockData.type)) {
                    TeachStatManager.trackEnd("zsxqy");
                } else if (QuoteStyles.isType6To8(stockData.type)) {
                    TeachStatManager.trackEnd("bkxqy");
                } else if (stockData.type == 28) {
                    TeachStatManager.trackEnd("tstcxqy");
                }
                mStatReported = true;
            }
            // A page hands on its data while the pager measures it (the first pass builds the
            // pages), after the title and the buttons' row were measured: their rows are measured
            // again once that pass is done, so the views shown now get their room.
            mViewPager.post(mRemeasureBars);
        }
        mTitleView.setStock(stockData, true);
        mStockData = stockData;
        // Writes into the slot of the current pager item, so the list matches mStockData for
        // onSaveInstanceState and for the landscape launcher.
        mStockList.set(mViewPager.getCurrentItem(), stockData);
    }

    @Override
    public void onRefreshRequested() {
        // Launching with no input is enough; createIntent reads the current pager item and the
        // current page's display state at launch time.
        mLandscapeModeLauncher.launch(null);
    }

    @Override
    public boolean isActive() {
        // Passed to PromptHelper.showPromptIfNeeded as its ActiveCheck. It reports active until
        // the inherited destroyed flag is set.
        return !destroyed;
    }

    @Override
    public void onSettingsClicked() {

    }

    public MarketStockHisMinuteView getHisMinuteView() {
        return mHisMinuteView;
    }

    /**
     * The title shows its quote part only while the page content is not scrolled above the limit.
     */
    @Override
    public void onScrolledAboveLimit(boolean above) {
        if (mTitleView != null) {
            mTitleView.setShowHq(!above);
        }
    }

    @Override
    public void onAnchorViews(UPShowHowAnchorView[] anchors) {
        if (mShowHowView != null) {
            mShowHowView.attachAnchors(anchors);
        }
    }

    /**
     * Back closes things in this order: first the index popup, then the historical-minute view
     * (its trend view is set back to mode 1 first), and only then the activity itself.
     */
    @Override
    public void onBackPressed() {
        if (mIndexPopup != null && mIndexPopup.isShowing()) {
            mIndexPopup.dismiss();
        } else {
            if (mHisMinuteView.isVisibleToUser()) {
                setTrendMode();
                mHisMinuteView.setShouldShowing(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Routes taps by view id. The btn_remove_stock id opens a popup menu rather than removing
     * anything. The trade and menu stats are tracked even when nothing opens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            addStock();
        } else if (id == R.id.btn_remove_stock) {
            showAddMenu();
        } else if (id == R.id.btn_trade) {
            StockBase stock = mStockData;
            if (stock != null) {
                AppRouter.openTradeMenu(this, stock.market, stock.code, stock.name);
            }
            TeachStatManager.trackPageView("ggxqy083");
        } else if (id == R.id.btn_diagnosis) {
            String diagnosisUrl = null;
            // Types passing isType1Or3 get the diagnose URL with market and code appended as query
            // parameters; for example, market 1 and code 600000 add market=1&stockCode=600000.
            // Every other type opens one fixed address.
            if (QuoteStyles.isType1Or3(mStockData.type)) {
                diagnosisUrl = Uri.parse(UrlConstants.diagnoseUrl).buildUpon()
                        .appendQueryParameter("market", String.valueOf(mStockData.market))
                        .appendQueryParameter("stockCode", mStockData.code)
                        .toString();
            } else {
                diagnosisUrl = "https://diagnosis.example";
            }
            if (!TextUtils.isEmpty(diagnosisUrl)) {
                SchemeUrlHandler.openUrl(this, diagnosisUrl);
            }
            TeachStatManager.trackPageView("ggxqy090");
        } else if (id == R.id.tv_limit_up) {
            // When the package check for 30 passes, the theme rank page opens for the current
            // stock. Otherwise a custom page is built from the id "43" and opened in its place,
            // even with no stock selected.
            if (AppPackages.isAllInstalled(this, 30)) {
                if (mStockData != null) {
                    AppRouter.openThemeRank(this, mStockData.code, mStockData.name, 0);
                }
            } else {
                AppRouter.openCustomPage(this, 30, AppRouter.buildSecondTqlqUrl("43"));
            }
        } else if (id == R.id.btn_theme_image) {
            // Same pattern as the limit-up view: with check 29 passing the image dialog opens,
            // otherwise a custom page built from "42" is opened.
            if (AppPackages.isAllInstalled(this, 29)) {
                if (mStockData != null) {
                    ThemeImageDialog.show(getSupportFragmentManager(), mStockData);
                }
            } else {
                AppRouter.openCustomPage(this, 29, AppRouter.buildSecondTqlqUrl("42"));
            }
        } else if (id == R.id.btn_theme_echelon) {
            if (mStockData != null) {
                String title = getResources().getString(R.string.up_market_theme_echelon);
                String url = AppRouter.buildQuoteUrl(mStockData.code, mStockData.market, 0);
                ThemeDetailDialog.newInstanceWithInfo(title, url, mStockData.code, mStockData.market, getSupportFragmentManager(), "theme_echelon");
            }
        } else if (id == R.id.av_menu) {
            showMoreDialog();
            TeachStatManager.trackPageView("ggxqy091");
        } else if (id == R.id.av_share) {
            shareStock();
            TeachStatManager.trackPageView("tstcxqy07");
        }
    }

    /**
     * Reads the stock list, finishes at once if the list is empty or unreadable, and clamps the
     * start index. Only after that does it register launchers, build views and register listeners
     * and receivers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String trend = null;
        String tab = null;
        String templateId = null;

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                int defaultIndex = 0;
                // An absent setcode or code parameter makes split throw, and a non-numeric current
                // makes parseInt throw. Both end in a null list, so the activity finishes below;
                // trend, tab and templateId then stay null.
                try {
                    // Both parameters are split on underscores before being handed over; for
                    // example, setcode=0_1 becomes the array {"0", "1"}.
                    mStockList = QuoteListUtils.buildStockListFromStrings(uri.getQueryParameter("setcode").split("_"),
                            uri.getQueryParameter("code").split("_"));

                    String defaultIndexString = uri.getQueryParameter("current");
                    defaultIndex = !TextUtils.isEmpty(defaultIndexString) ? Integer.parseInt(defaultIndexString) : 0;

                    trend = uri.getQueryParameter("trend");
                    tab = uri.getQueryParameter("tab");
                    templateId = uri.getQueryParameter("templateId");
                } catch (Exception e) {
                    mStockList = null;
                }
                mDefaultIndex = defaultIndex;
            } else {
                // Without a URI, the list and the settings come from extras. The "data" and
                // "default" keys are the same ones onSaveInstanceState writes and the landscape
                // launcher sends.
                mStockList = intent.getParcelableArrayListExtra("data");
                mDefaultIndex = intent.getIntExtra("default", 0);
                trend = intent.getStringExtra("trend");
                tab = intent.getStringExtra("tab");
                templateId = intent.getStringExtra("template_id");
            }
        }
        // With no stocks there is nothing to show. Finishing here also skips every registration
        // below, which the null check in unregisterNetworkReceiver allows for on destroy.
        if (mStockList == null || mStockList.isEmpty()) {
            finish();
            return;
        }

        // Clamps the index into 0..size-1; for example, current=7 with three stocks gives 2, and
        // -1 gives 0.
        mDefaultIndex = mDefaultIndex > mStockList.size() - 1 ? mStockList.size() - 1 : mDefaultIndex;
        mDefaultIndex = mDefaultIndex < 0 ? 0 : mDefaultIndex;

        StockTrendTabs.openTrendPage(this, trend, templateId);
        FactorTabController.setPendingFactor(tab);

        // Done in onCreate because registerForActivityResult must be called before the activity
        // reaches the started state.
        registerLaunchers();

        AppInitializer.init(this);
        setContentView(R.layout.up_market_activity_stock);
        // initView needs mStockList and the clamped mDefaultIndex, since it selects that page
        // straight away.
        initView();

        // The group listener is added only after initView, because onAccountChanged reads
        // mStockData.
        GroupManager.addListener(this, this);
        registerNetworkReceiver();
        registerLocalReceiver("action_kill_stock_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver may never have been registered if onCreate finished early;
        // unregisterNetworkReceiver checks for that.
        unregisterNetworkReceiver();
        GroupManager.removeListener(this, this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // DO NOTHING
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // DO NOTHING
    }

    /**
     * Swiping makes the new page's stock current. If the historical-minute view is showing, the
     * trend view's mode is reset as well.
     */
    @Override
    public void onPageSelected(int position) {
        selectPage(position);
        if (mHisMinuteView.isVisibleToUser()) {
            setTrendMode();
        }
    }

    /**
     * Sends the closing duration report under the id made in onResume, then clears the id so a
     * second pause sends nothing.
     */
    @Override
    protected void onPause() {
        mHisMinuteView.setActive(false);
        TeachStatManager.markEnd("ggxqy001");
        if (mStockData != null && !TextUtils.isEmpty(mTrackPageId)) {
            StatReporter.reportDuration(this, mTrackPageId, mStockData.market, mStockData.code);
        }
        mTrackPageId = null;
        super.onPause();
    }

    /**
     * Starts a duration report under a fresh id for the stock on screen; onPause sends the
     * matching report with the same id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TeachStatManager.markStart("ggxqy001");
        mHisMinuteView.setActive(true);
        if (mStockData != null) {
            mTrackPageId = StatReporter.generateUniqueId();
            StatReporter.reportDuration(this, mTrackPageId, mStockData.market, mStockData.code);
        }
        PromptHelper.showPromptIfNeeded(this, this);
    }

    /**
     * Writes the list, including entries replaced by onDataChanged, and the current page under the
     * same keys the extras path reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("data", mStockList);
        outState.putInt("default", mViewPager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The index button is shown only between onStart and onStop.
        mBtnIndex.show();
    }

    @Override
    protected void onStop() {
        mBtnIndex.hide();
        super.onStop();
    }

    /**
     * Finds the views and wires their listeners, then builds the pager and selects the default
     * page. selectPage needs mTitleView, the buttons and mHisMinuteView to be found first, so the
     * order matters.
     */
    private void initView() {
        mMaskView = findViewById(R.id.sv_mask);
        mShowHowView = findViewById(R.id.sv_show_how);
        mViewPager = findViewById(R.id.vp_market);
        mTitleView = findViewById(R.id.view_stock_title);
        mTitleView.setStockList(mStockList);
        getLifecycle().addObserver(mTitleView);
        // onRefresh and onExtra step to the next and previous page with animation, and do nothing
        // at either end of the list.
        mTitleView.setOnActionListener(new MarketStockTitleView.OnActionListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Broadcasts the kill action instead of only finishing, so every stock screen that
                // receives it closes, this one included.
                LocalBroadcastManager.getInstance(MarketStockActivity.this).sendBroadcast(new Intent("action_kill_stock_page"));
            }

            @Override
            public void onImageClick() {
                // Editing a remark needs a logged-in user; without one, the login screen opens
                // instead, and the stat is tracked either way.
                if (UserManager.getLoginUser(MarketStockActivity.this) == null) {
                    AppRouter.openLogin(MarketStockActivity.this);
                } else {
                    if (mStockData != null) {
                        mRemarkLauncher.launch(mStockData);
                    }
                }
                TeachStatManager.trackPageView("ggxqy074");
            }

            @Override
            public void onRefresh() {
                int next = mViewPager.getCurrentItem() + 1;
                if (next <= mStockList.size() - 1) {
                    mViewPager.setCurrentItem(next, true);
                }
            }

            @Override
            public void onExtra() {
                int pre = mViewPager.getCurrentItem() - 1;
                if (pre >= 0) {
                    mViewPager.setCurrentItem(pre, true);
                }
            }
        });
        mAddStockView = findViewById(R.id.btn_add);
        mRemoveStockView = findViewById(R.id.btn_remove_stock);
        mAiAnchorView = findViewById(R.id.av_ai);
        mAiContainerView = findViewById(R.id.cv_ai);
        mBtnIndex = findViewById(R.id.market_stock_index_button_view);
        // Expanding the index button shows the popup, and collapsing it dismisses the popup and
        // drops it. Quote updates reach the popup only while it is showing.
        mBtnIndex.setCallback(new QuoteItemView.ExpandCallback() {
            @Override
            public void onExpandChange(boolean expand) {
                if (expand) {
                    showIndexPopup();
                } else {
                    dismissIndexPopup();
                }
            }

            @Override
            public void onQuoteUpdated(StockData stockData) {
                if (mIndexPopup != null && mIndexPopup.isShowing()) {
                    mIndexPopup.updateHqData(stockData);
                }
            }
        });
        mAddStockView.setOnClickListener(this);
        mRemoveStockView.setOnClickListener(this);
        mTradeView = findViewById(R.id.btn_trade);
        mTradeView.setOnClickListener(this);
        mDiagnosisView = findViewById(R.id.btn_diagnosis);
        mDiagnosisView.setOnClickListener(this);
        mLimitUpCountView = findViewById(R.id.tv_limit_up);
        mLimitUpCountView.setOnClickListener(this);
        mThemeView = findViewById(R.id.btn_theme_image);
        mThemeView.setOnClickListener(this);
        mThemeEchelonView = findViewById(R.id.btn_theme_echelon);
        mThemeEchelonView.setOnClickListener(this);
        mMaskAnchorView = findViewById(R.id.av_menu);
        mMaskAnchorView.setOnClickListener(this);
        mShareAnchorView = findViewById(R.id.av_share);
        mShareAnchorView.setOnClickListener(this);
        mHisMinuteView = findViewById(R.id.sv_stock_his_minutes);

        // The pager listener is added after setCurrentItem, so the first page never arrives
        // through onPageSelected; selectPage is called directly for it.
        setupPager();
        selectPage(mDefaultIndex);

        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.makeText(this, R.string.up_market_network_unavailable, Toast.LENGTH_SHORT).show();
        }
        TeachStatManager.trackEnd("1016");
    }

    private void setupPager() {
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mStockList);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(mDefaultIndex);
        // Removing the listener first keeps it from being added twice if setupPager runs again.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Makes the stock at position current and redoes every view that depends on it. The position
     * must lie within mStockList.
     */
    private void selectPage(int position) {
        mTitleView.setStockIndex(position);
        mStockData = mStockList.get(position);
        updateFavoriteButton(mStockData);
        updateIndexVisibility(mStockData);
        updateActionButtons(mStockData);
        if (mStockData.type == 28) {
            loadLimitUpCount(mStockData);
        }
        showMembershipTip(mStockData);
    }

    private void updateIndexVisibility(StockData stockData) {
        // Only type 5 hides the index button. Both the view's visibility and the button's own
        // visible flag are set, and they are kept in agreement.
        if (stockData.type != 5) {
            mBtnIndex.setVisibility(View.VISIBLE);
            mBtnIndex.setVisible(true);
        } else {
            mBtnIndex.setVisibility(View.GONE);
            mBtnIndex.setVisible(false);
        }
    }

    /**
     * Each button's visibility follows from the stock's type and market plus channel or package
     * checks. For example, a type-28 stock with check 13 passing shows the share and AI anchors
     * and the theme echelon button, while the limit-up view also needs check 30. Each anchor made
     * visible here is bound to the mask view through onAnchorsReady.
     */
    private void updateActionButtons(StockData stockData) {
        if (QuoteStyles.isType1Or3(stockData.type) && ChannelHelper.isChannelEnabled(this, "trade")) {
            mTradeView.setVisibility(View.VISIBLE);
        } else {
            mTradeView.setVisibility(View.GONE);
        }

        if (QuoteStyles.isType1To4(stockData.type) || QuoteStyles.isType0Or1And5(stockData.market, stockData.type) || QuoteStyles.isType7And5(stockData.market, stockData.type)) {
            mDiagnosisView.setVisibility(View.VISIBLE);
        } else {
            mDiagnosisView.setVisibility(View.GONE);
        }

        if (QuoteStyles.isType1Or3(stockData.type)) {
            mMaskAnchorView.setVisibility(View.VISIBLE);
            onAnchorsReady(new UPMaskAnchorView[]{mMaskAnchorView});
        } else {
            mMaskAnchorView.setVisibility(View.GONE);
        }
        if (stockData.type == 28 && AppPackages.isAllInstalled(this, 13)) {
            mShareAnchorView.setVisibility(View.VISIBLE);
            mAiAnchorView.setVisibility(View.VISIBLE);
            onAnchorsReady(new UPMaskAnchorView[]{mShareAnchorView});
            // The AI container follows its anchor: it is attached when the anchor is shown and
            // detached when the anchor is hidden.
            mAiContainerView.attachAnchor(mAiAnchorView);
        } else {
            mShareAnchorView.setVisibility(View.GONE);
            mAiAnchorView.setVisibility(View.GONE);
            mAiContainerView.detachAnchor(mAiAnchorView);
        }
        if (stockData.type == 28) {
            if (AppPackages.isAllInstalled(this, 30)) {
                mLimitUpCountView.setVisibility(View.VISIBLE);
            } else {
                mLimitUpCountView.setVisibility(View.GONE);
            }
            if (AppPackages.isAllInstalled(this, 13)) {
                mThemeEchelonView.setVisibility(View.VISIBLE);
            } else {
                mThemeEchelonView.setVisibility(View.GONE);
            }
        } else {
            mLimitUpCountView.setVisibility(View.GONE);
            mThemeEchelonView.setVisibility(View.GONE);
        }

        // The theme image button needs both a matching type or market pair and package check 29.
        if (QuoteStyles.isType1Or3(stockData.type) || QuoteStyles.isType7And27(stockData.market, stockData.type)) {
            if (AppPackages.isAllInstalled(this, 29)) {
                mThemeView.setVisibility(View.VISIBLE);
            } else {
                mThemeView.setVisibility(View.GONE);
            }
        } else {
            mThemeView.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the add and remove buttons is visible, chosen by whether the stock is already
     * in the favourites.
     */
    private void updateFavoriteButton(StockData stockData) {
        if (GroupManager.isOptional(this, stockData.market, stockData.code)) {
            mAddStockView.setVisibility(View.GONE);
            mRemoveStockView.setVisibility(View.VISIBLE);
        } else {
            mAddStockView.setVisibility(View.VISIBLE);
            mRemoveStockView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the rank list for a stock with start 0, end 10 and size 1. The result counts
     * entries whose rank is at most 10 and shows that count in the limit-up view.
     */
    private void loadLimitUpCount(StockData stockData) {
        QueryParams params = new QueryParams(stockData.market, stockData.code);
        params.setSingleId(0);
        params.setStart(0);
        params.setEnd(10);
        params.setSorted(false);
        params.setSize(1);
        MarketApi.requestTsRankInfo(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // The reply can arrive after the activity is destroyed or another stock is shown;
                // views are not touched then.
                if (destroyed || !isCurrentStock(stockData)) {
                    return;
                }
                int limitUpCount = 0;
                // A failed or empty reply leaves the count at 0, which shows the nothing-today
                // text instead of a number.
                if (dataSet.isSuccess()) {
                    List<model2.StockData> list = dataSet.getThemeRankList();
                    if (list != null && !list.isEmpty()) {
                        Collections.reverse(list);
                        // Null entries are skipped. For example, ranks 3, 12 and 7 give a count of
                        // 2.
                        for (int i = list.size() - 1; i > -1; i--) {
                            model2.StockData data = list.get(i);
                            if (data != null && data.rank <= 10) {
                                limitUpCount++;
                            }
                        }
                    }
                }
                if (limitUpCount == 0) {
                    mLimitUpCountView.setText(getString(R.string.up_market_limit_up_today_nothing));
                } else {
                    SpannableString title = new SpannableString(getString(R.string.up_market_limit_up_count, limitUpCount));
                    // The colour span covers only the first character of the formatted string.
                    title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MarketStockActivity.this, R.color.cl_xml_1)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mLimitUpCountView.setText(title);
                }
            }
        });
    }

    /**
     * Any of the three actions refreshes the page fragment at the current item. Connectivity
     * changes do so only when the network is connected again.
     */
    private void registerNetworkReceiver() {
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        if (NetworkUtil.isConnected(context)) {
                            mPagerAdapter.getFragment(mViewPager.getCurrentItem()).onPageRefresh();
                        }
                    } else if ("USER_INFO_CHANGE_ACTION".equals(action)) {
                        mPagerAdapter.getFragment(mViewPager.getCurrentItem()).onPageRefresh();
                    } else if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
                        mPagerAdapter.getFragment(mViewPager.getCurrentItem()).onPageRefresh();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("USER_INFO_CHANGE_ACTION");
            filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");

            // The receiver is registered with the activity as context, which is why onDestroy must
            // unregister it.
            registerReceiver(mNetworkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    /**
     * Both launchers are registered together from onCreate. Their intents are built only when
     * launch is called, so the views they read already exist by then.
     */
    private void registerLaunchers() {
        mLandscapeModeLauncher = registerForActivityResult(new ActivityResultContract<Void, Pair<Integer, Bundle>>() {
            @Override
            public Intent createIntent(Context context, Void input) {
                // Read at launch time, so the landscape screen opens on the page shown at that
                // moment.
                int defaultIndex = mViewPager.getCurrentItem();

                Intent intent = new Intent(context, MarketStockLandActivity.class);
                intent.putParcelableArrayListExtra("data", mStockList);
                intent.putExtra("default", defaultIndex);

                // The current page's display state goes along only when the page has one, and it
                // comes back in the result under the same key.
                Bundle tabState = mPagerAdapter.getFragment(defaultIndex).getDisplayArguments();
                if (tabState != null) {
                    intent.putExtra("display_index", tabState);
                }
                return intent;
            }

            @Override
            public Pair<Integer, Bundle> parseResult(int resultCode, Intent intent) {
                // A cancelled result or one without data gives null, which the callback ignores.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    return new Pair<>(intent.getIntExtra("default", 0),
                            intent.getBundleExtra("display_index"));
                }
                return null;
            }
        }, new ActivityResultCallback<Pair<Integer, Bundle>>() {
            @Override
            public void onActivityResult(Pair<Integer, Bundle> result) {
                if (result != null) {
                    mDefaultIndex = result.first == null ? 0 : result.first;
                    // If the landscape screen ended on the page already shown, setCurrentItem
                    // would not fire onPageSelected, so selectPage runs directly. Otherwise
                    // setCurrentItem triggers it through the listener.
                    if (mDefaultIndex == mViewPager.getCurrentItem()) {
                        selectPage(mDefaultIndex);
                    } else {
                        mViewPager.setCurrentItem(mDefaultIndex, false);
                    }
                    // The returned bundle, which may be null, goes to the page now selected.
                    mPagerAdapter.getFragment(mDefaultIndex).onExtra(result.second);
                }
            }
        });

        mRemarkLauncher = registerForActivityResult(new ActivityResultContract<StockData, Boolean>() {
            @Override
            public Intent createIntent(Context context, StockData input) {
                Intent intent = new Intent(context, MarketRemarkActivity.class);
                intent.putExtra("setcode", input.market);
                intent.putExtra("code", input.code);
                intent.putExtra("name", input.name);
                return intent;
            }

            @Override
            public Boolean parseResult(int resultCode, Intent intent) {
                // Any RESULT_OK counts as a saved remark; an intent with no data is not needed.
                if (resultCode == Activity.RESULT_OK) {
                    return true;
                }
                return false;
            }
        }, new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (result != null && result) {
                    mTitleView.updateHqImage();
                }
            }
        });
    }

    /**
     * Handles the add result by code. Code 0 shows the daily prompt and the added-tip dialog; -1
     * and -2 each show their own toast; any other code shows nothing. Results that arrive after
     * the activity is destroyed are dropped.
     */
    private void addStock() {
        if (mStockData == null) {
            return;
        }
        OptionalManager.addOptional(this, mStockData.market, mStockData.code, mStockData.name, new ResultCallback2() {
            @Override
            public void onResult(int code) {
                if (destroyed) {
                    return;
                }
                if (code == 0) {
                    DailyPromptDialog.showIfDue(MarketStockActivity.this);
                    AddedTipDialog.newInstance(getSupportFragmentManager(), mStockData);
                } else if (code == -1) {
                    ToastUtil.makeText(MarketStockActivity.this, R.string.up_market_optional_add_limit, Toast.LENGTH_SHORT).show();
                } else if (code == -2) {
                    ToastUtil.makeText(MarketStockActivity.this, R.string.up_market_optional_already_added, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The callback is ignored unless the activity is resumed. On a result, the toast text is
     * chosen in this order: the success text, then a non-empty message from the result, then a
     * fallback text.
     */
    private void removeStock(StockData stock) {
        OptionalAdder.add(this, stock.market, stock.code, getSupportFragmentManager(), new OptionalAdder.Callback() {
            @Override
            public void onResult(OptionalAdder.Result2 result) {
                if (!resumed) {
                    return;
                }
                if (result.isSuccess()) {
                    ToastUtil.makeText(MarketStockActivity.this, "您已成功删除自选", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.makeText(MarketStockActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(MarketStockActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the share text and link from the current stock and takes a screenshot of the current
     * page's content view. Type 28 uses the theme path and every other type uses the stock path,
     * and one timestamp goes into both the link and the share data.
     */
    private void shareStock() {
        if (mStockData == null) {
            return;
        }

        View pageView = mPagerAdapter.getFragment(mViewPager.getCurrentItem()).getContentView();

        long timestamp = System.currentTimeMillis();
        String content;
        String link;
        StockBase stockBase = mStockData;
        if (stockBase.type != 28) {
            link = AppRouter.buildMyStockPath(this, stockBase.name, stockBase.market, stockBase.code, timestamp);
            content = "我正在关注" + mStockData.name + ", 你也来看看吧！";
        } else {
            link = AppRouter.buildThemeSinglePath(this, stockBase.name, stockBase.market, stockBase.code, timestamp);
            content = mStockData.name + " 板块投资机会，附详细个股名单~！";
        }
        ShareManager.share(this, 1, ScreenshotShare.createShareData(this, content, link, timestamp, pageView), new ShareManager.ShareListener() {
            @Override
            public void onStart(int channel) {

            }

            @Override
            public void onComplete(int channel) {
                if (destroyed) {
                    return;
                }
                ToastUtil.makeText(MarketStockActivity.this, R.string.up_market_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int channel) {
                if (destroyed) {
                    return;
                }
                // On error, the toast tells whether the sharing client is not installed or sharing
                // simply failed.
                if (!ShareManager.isClientInstalled(MarketStockActivity.this)) {
                    ToastUtil.makeText(MarketStockActivity.this, R.string.up_market_share_unavailable, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(MarketStockActivity.this, R.string.up_market_share_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The more dialog's item action shares the stock that is current when it is tapped.
     */
    private void showMoreDialog() {
        StockDetailFragment fragment = StockDetailFragment.newInstance(mStockData, new StockDetailFragment.ActionListener() {
            @Override
            public void onItemAction(View v) {
                shareStock();
            }
        });
        fragment.show(getSupportFragmentManager(), "stock_more_dialog");
    }

    private void showIndexPopup() {
        if (mIndexPopup == null) {
            mIndexPopup = new OptionalIndexPopup(this);
            // Every dismissal, whatever its cause, sets the index button back to collapsed.
            mIndexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mBtnIndex.setExpandStatus(false);
                }
            });
        }
        mIndexPopup.show(this);
    }

    private void dismissIndexPopup() {
        if (mIndexPopup != null) {
            mIndexPopup.dismiss();
            mIndexPopup = null;
        }
    }

    /**
     * The positive action removes the current stock and the negative action opens the group
     * selector for it. The menu is anchored at the remove button.
     */
    private void showAddMenu() {
        if (mAddPopup == null) {
            mAddPopup = new ActionPopupMenu(this);
            mAddPopup.setListener(new ActionPopupMenu.ActionListener() {
                @Override
                public void onPositive() {
                    if (mStockData != null) {
                        removeStock(mStockData);
                    }
                }

                @Override
                public void onNegative() {
                    if (mStockData != null) {
                        SelectGroupDialog.newSingleInstance(getSupportFragmentManager(), mStockData, null);
                    }
                }
            });
        }
        mAddPopup.showAtAnchor(this, mRemoveStockView);
    }

    /**
     * Does nothing if no trend view is bound. It is called when leaving the historical-minute view
     * or when switching pages while that view shows.
     */
    private void setTrendMode() {
        UPMarketUIStockTrendView view = mHisMinuteView.getBindView();
        if (view != null) {
            view.setMode(1);
        }
    }

    /**
     * Each notice appears at most once, because its flag is written right after the dialog is
     * shown. Markets 2 and 16 get the first notice, and markets passing isType13To15 get the
     * second, which has a title but no message. A stock that matches both gets only the first on a
     * given call.
     */
    private void showMembershipTip(StockData stockData) {
        if ((stockData.market == 2 || stockData.market == 16) && !ConfigCache.isHkStockHqDisclaimed(this)) {
            AlertDialogWrapper builder = new AlertDialogWrapper(this);
            builder.setMessage(getString(R.string.up_market_hk_hq_guide_message));
            builder.setTitle(getString(R.string.up_market_hk_hq_guide_title));
            builder.setPositiveButton(getString(R.string.up_market_confirm), null);
            builder.setCancelable(false);
            builder.show();
            ConfigCache.setHkStockHqDisclaimed(this, true);
        } else if (QuoteStyles.isType13To15(stockData.market) && !ConfigCache.isUsStockHqExplained(this)) {
            AlertDialogWrapper builder = new AlertDialogWrapper(this);
            builder.setTitle(getString(R.string.up_market_us_hq_guide_title));
            builder.setPositiveButton(getString(R.string.up_market_confirm), null);
            builder.setCancelable(false);
            builder.show();
            ConfigCache.setUsStockHqExplained(this, true);
        }
    }

    /**
     * Two stocks are the same when market and code match; type and other fields are ignored. A
     * null on either side gives false.
     */
    private boolean isCurrentStock(StockData data) {
        return mStockData != null && data != null && mStockData.market == data.market && TextUtils.equals(mStockData.code, data.code);
    }
}
