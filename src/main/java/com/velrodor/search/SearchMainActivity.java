/*
 * Runs the search screen: an input box with a keyboard popup, a container that swaps a landing
 * fragment for a result fragment, and a SearchManager shared with the fragments through the
 * SearchHost methods. setupFromIntent picks the mode. The PICK action shows a single stock list
 * and returns the chosen stock as the result; otherwise the screen starts on SearchHomeFragment
 * and shows tabbed results while the box holds text. The keyboard's search key opens the first or
 * focused item. A receiver registered between onStart and onStop reacts to network and user-rights
 * changes.
 */
package com.velrodor.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.UserInfo2;
import app.api.RequestApi;
import app.common.AppRouter;

import com.velrodor.common.BaseActivity;
import com.velrodor.search.SearchBaseFragment.SearchHost;
import com.velrodor.search.manager.SearchManager;
import com.velrodor.search.view.SearchFrameLayout;

import app.dialog.AddedTipDialog;
import app.search.SearchHistoryStore;

import java.lang.ref.WeakReference;

import ui.input.KeyboardPopup;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.SearchThemeStrings;
import app.market.ui3.ViewIds;
import com.velrodor.base.utils.NetworkUtil;
import app.market.data.StockData;
import search.result.AdviserInfo;
import search.result.NewsSearchManager;
import search.result.SearchItem;
import app.stat.TeachStatManager;
import app.search3.StockSearcher;
import app.toast.ToastUtil;
import app.ui3.SchemeUrlHandler;
import user.UserManager;

public class SearchMainActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, SearchHost {

    /**
     * An intent with this action puts the screen into pick mode.
     */
    private static final String ACTION = "android.intent.action.PICK";

    private SearchBaseFragment emptyFragment;
    private SearchBaseFragment resultFragment;
    private boolean isPickMode;
    /**
     * Starts true so isAlive reports false until onCreate has set up the views. onDestroy sets it
     * true again.
     */
    private boolean isDestroyed = true;

    private EditText searchInput;
    private View clearButton;

    private KeyboardPopup inputHelper;
    private View scanButton;

    private SearchManager searchManager;
    private BroadcastReceiver connectivityReceiver;

    /**
     * Held weakly so the static field does not keep a closed screen in memory. onCreate uses it to
     * finish an earlier live search screen.
     */
    private static WeakReference<SearchMainActivity> activeInstance;

    /**
     * Acts only when the result fragment is a SearchTabsFragment, on its current tab. List tabs
     * supply their first item; SearchHomeFragment2 supplies its focused item, each with a type.
     * The item's class picks the action. Stocks go through onItemClick. Adviser entries open
     * skipUrl and save the keyword. Search items open adviserUrl when the type is 3 and skipUrl
     * otherwise. Combined list items open their news item, or else their data link. Nothing
     * happens when no item is found.
     */
    private void handleSelection() {
        SearchBaseFragment searchFragment = resultFragment;
        SearchBaseFragment targetFragment = searchFragment instanceof SearchTabsFragment ? ((SearchTabsFragment) searchFragment).getCurrentFragment() : null;
        if (null == targetFragment) {
            return;
        }
        Object target = null;
        int targetType = -1;
        if (targetFragment instanceof SearchListBaseFragment) {
            target = ((SearchListBaseFragment) targetFragment).getFirstItem();
            targetType = ((SearchListBaseFragment) targetFragment).searchType;
        } else if (targetFragment instanceof SearchHomeFragment2) {
            target = ((SearchHomeFragment2) targetFragment).getFocusItem();
            targetType = ((SearchHomeFragment2) targetFragment).focusType;
        }
        if (null == target) {
            return;
        }
        if (target instanceof StockData) {
            onItemClick((StockData) target);
        } else if (target instanceof AdviserInfo) {
            AdviserInfo item = (AdviserInfo) target;
            SchemeUrlHandler.openUrl(getApplicationContext(), item.skipUrl);
            onActionDone();
        } else if (target instanceof SearchItem) {
            SearchItem item = (SearchItem) target;
            SchemeUrlHandler.openUrl(getApplicationContext(), targetType == 3 ? item.adviserUrl : item.skipUrl);
        } else if (target instanceof AllSearchFragment.ListItem) {
            AllSearchFragment.ListItem item = (AllSearchFragment.ListItem) target;
            if (null != item.newsItem) {
                onItemClick(item.newsItem);
            } else if (null != item.dataItem) {
                SchemeUrlHandler.openUrl(getApplicationContext(), item.dataItem.skipUrl);
            }
        }
    }

    private void setupFromIntent(Intent intent) {
        // A new manager with a stock searcher and a news searcher is built here and shut down in
        // onDestroy.
        searchManager = new SearchManager(this);
        searchManager.setProviders(
                new StockSearcher(this),
                new NewsSearchManager(this)
        );
        // Without an intent, both extras default to "". Otherwise getStringExtra returns null when
        // an extra is absent.
        isPickMode = intent != null && TextUtils.equals(intent.getAction(), ACTION);
        String custom = intent != null ? intent.getStringExtra("custom_where") : "";
        String collab = intent != null ? intent.getStringExtra("type") : "";
        // Pick mode builds no empty fragment, so emptyFragment stays null and the result list,
        // filtered by custom_where, is shown at once. The other mode builds the results but shows
        // the home fragment until text is typed.
        if (isPickMode) {
            searchInput.setHint(SearchThemeStrings.searchHint);
            scanButton.setVisibility(View.GONE);
            resultFragment = SearchListBaseFragment.createFragment(1, custom, this);
            showFragment(resultFragment, "result");
        } else {
            searchInput.setHint(SearchThemeStrings.searchHint);
            scanButton.setVisibility(View.VISIBLE);
            resultFragment = SearchTabsFragment.newInstance(this, this, collab);
            emptyFragment = SearchHomeFragment.newInstance(this);
            showFragment(emptyFragment, "empty");
        }
    }

    /**
     * Must run before super.onCreate and setContentView, because requestWindowFeature has to come
     * before the content view is set.
     */
    private void applyOrientation(Intent intent) {
        if (null == intent) {
            return;
        }
        boolean isLanscape = intent.getBooleanExtra("is_landscape", false);
        if (isLanscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void registerNetworkReceiver() {
        // The null check prevents a second registration. unregisterNetworkReceiver clears the
        // field so the next onStart registers again.
        if (null == connectivityReceiver) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A connectivity change refreshes results only when a network is now
                    // available. A user-info change calls onUserVisible(true) only when the
                    // isRightChange extra is true.
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (null != resultFragment) {
                                resultFragment.refresh();
                            }
                        }
                    } else if ("USER_INFO_CHANGE_ACTION".equals(intent.getAction())) {
                        boolean isRightChanged = intent.getBooleanExtra("isRightChange", false);
                        if (isRightChanged && null != resultFragment) {
                            resultFragment.onUserVisible(true);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("USER_INFO_CHANGE_ACTION");
            registerReceiver(connectivityReceiver, filter);
        }
    }

    /**
     * Keeps one search fragment in the container, looked up by tag. It returns early for a null
     * fragment, one already resumed, or one already in the container. commitNowAllowingStateLoss
     * applies the change at once, even after state was saved, so callers see the new fragment
     * right away.
     */
    private void showFragment(SearchBaseFragment fragment, String tag) {
        if (null == fragment || fragment.isResumedState()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        SearchBaseFragment oldFragment = (SearchBaseFragment) fm.findFragmentById(ViewIds.searchContainer);
        if (fragment == oldFragment) {
            return;
        }
        Fragment newFragment = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        // No fragment holds the tag yet: the shown one is detached and the new one added.
        if (null == newFragment) {
            if (null != oldFragment) {
                transaction.detach(oldFragment);
            }
            transaction.add(ViewIds.searchContainer, fragment, tag);
        } else if (newFragment != fragment) {
            if (oldFragment != newFragment) {
                // 隐藏原有显示的
                transaction.detach(oldFragment);
            }
            transaction.remove(newFragment);
            transaction.add(ViewIds.searchContainer, fragment, tag);
        } else {
            if (null != oldFragment) {
                transaction.detach(oldFragment);
            }
            transaction.attach(newFragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    private void unregisterNetworkReceiver() {
        if (null != connectivityReceiver) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onAdd(StockData data) {
        AddedTipDialog.newInstance(getSupportFragmentManager(), data);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text shows the landing fragment; any text shows results. In pick mode
        // emptyFragment is null, so showFragment returns and the list stays. The result fragment
        // receives every change, including "".
        if (TextUtils.isEmpty(s)) {
            showFragment(emptyFragment, "empty");
            clearButton.setVisibility(View.GONE);
        } else {
            showFragment(resultFragment, "result");
            clearButton.setVisibility(View.VISIBLE);
        }
        resultFragment.onKeywordChanged(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Do nothing
    }

    @Override
    public String getQueryText() {
        return searchInput.getText().toString();
    }

    @Override
    public boolean isAlive() {
        return !isDestroyed;
    }

    @Override
    public void onItemClick(StockData data) {
        // Pick mode returns the stock in the "data" extra and closes. Otherwise the stock page
        // opens, the search is reported with the user id (or "" with no user), the stock name is
        // saved to history and a page view is logged.
        if (isPickMode) {
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            AppRouter.openStock(this, data.market, data.code);
            UserInfo2 member = UserManager.getUserInfo(this);
            RequestApi.searchStock(this, null != member ? member.uid : "", data.market, data.code);
            SearchHistoryStore.getInstance(this).addTextHistory(data.name);
            TeachStatManager.trackPageView("ssy004");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the scan screen started from onClick. A successful scan opens the
        // market main page on "optional" and closes search.
        if (0 == requestCode && RESULT_OK == resultCode) {
            AppRouter.openMarketMain(this, "optional");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open keyboard popup; the next one leaves the screen.
        if (inputHelper.dismissIfShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.searchClear) {
            // Clearing the text fires afterTextChanged with "", which brings the landing fragment
            // back.
            searchInput.setText(null);
        } else if (id == ViewIds.searchBack) {
            inputHelper.dismissPopup();
            finish();
        } else if (id == ViewIds.searchInput) {
            // Tapping the input opens the popup only when the system keyboard is not already
            // shown. The panel button instead swaps the system keyboard for the popup.
            if (!inputHelper.isKeyboardShown()) {
                inputHelper.show();
            }
        } else if (id == ViewIds.searchPanel) {
            inputHelper.hideKeyboard();
            inputHelper.show();
        } else if (id == ViewIds.searchScan) {
            // The scan screen is reached through an implicit intent limited to this app's own
            // package. Its outcome arrives in onActivityResult with request code 0.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(getPackageName());
            intent.setData(Uri.parse("velrodor://market/scan"));
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A fresh launch finishes an earlier live search screen so that only one stays open; a
        // restore from saved state leaves it alone. The reference then points to this screen.
        if (null == savedInstanceState && null != activeInstance && null != activeInstance.get()) {
            activeInstance.get().finish();
        }
        activeInstance = new WeakReference<>(this);
        applyOrientation(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(SearchThemeLayouts.searchMainLayout);
        isDestroyed = false;

        searchInput = (EditText) findViewById(ViewIds.searchInput);
        searchInput.addTextChangedListener(this);
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);

        clearButton = findViewById(ViewIds.searchClear);
        clearButton.setOnClickListener(this);
        findViewById(ViewIds.searchBack).setOnClickListener(this);
        View microView = findViewById(ViewIds.searchPanel);
        microView.setOnClickListener(this);
        // 空白区域，显示/隐藏键盘
        SearchFrameLayout baseLayout = (SearchFrameLayout) findViewById(ViewIds.searchContainer);
        // Touches on empty space in the container toggle the keyboard.
        baseLayout.setOnMotionEventListener(new SearchFrameLayout.OnMotionEventListener() {
            @Override
            public void onMotionEvent() {
                inputHelper.toggleKeyboard();
            }
        });

        // The listeners above read inputHelper only when they fire, so it just has to exist before
        // the first touch.
        inputHelper = new KeyboardPopup(this);
        inputHelper.attach(getWindow(), searchInput);
        inputHelper.setPanelView(microView);

        scanButton = findViewById(ViewIds.searchScan);
        scanButton.setOnClickListener(this);

        // Runs after all views are found, because it sets the hint and the scan button's
        // visibility.
        setupFromIntent(getIntent());
        TeachStatManager.trackEnd("ssy");
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so isAlive is already false during teardown. The popup and
        // the search manager are released afterwards.
        isDestroyed = true;
        super.onDestroy();
        inputHelper.release();
        searchManager.shutdown();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        //点击键盘上的搜索按钮
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = searchInput.getText().toString();
            if (keyword.isEmpty()) {
                ToastUtil.makeText(this, SearchThemeStrings.emptyInputTip, Toast.LENGTH_SHORT).show();
            } else {
                inputHelper.hideKeyboard();
                handleSelection();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerNetworkReceiver();
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, pairing with the registration in onStart.
        unregisterNetworkReceiver();
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Do nothing
    }

    @Override
    public void onFilterSelected(int filterType) {
        // Forwards the chosen filter to the result fragment, whichever mode built it.
        resultFragment.onFilterChanged(filterType);
    }

    @Override
    public void onActionDone() {
        String keyword = getQueryText();
        // Only non-empty query text is saved to history.
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistoryStore.getInstance(this).addTextHistory(keyword);
        }
    }

    @Override
    public SearchManager getSearchManager() {
        return searchManager;
    }

    @Override
    public void setQueryText(String keyword) {
        // Setting the text fires afterTextChanged, which picks the fragment. The cursor then moves
        // to the end of the keyword.
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
    }

    @Override
    public boolean canShowButton() {
        // SearchBaseFragment.isPickMode reads this to tell fragments the screen is in pick mode.
        return isPickMode;
    }
}
