package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velrodor.common.CommonUtils;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.market.R;
import app.search.SearchHistoryStore;
import com.velrodor.market.adapter.SearchResultAdapter;
import com.velrodor.market.util.ChangeColors;
import ui.input.KeyboardPopup;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.sdk.market.search.StockSearcher;
import com.velrodor.sdk.market.StockSearchItem;
import com.velrodor.sdk.user.OptionalListener;
import com.velrodor.sdk.user.OptionalRegistry;
import com.velrodor.sdk.user.entity.OptionalStock;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 行情模块，搜索页
 *
 */
public class MarketSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OptionalListener.OnOptionalDataChangeListener {
    private EditText searchInput;
    private View clearInputView;
    private ListView resultList;
    private View emptyView;
    private View resultNoneView;
    private View historyTitleView;
    private View clearHistoryView;

    private SearchResultAdapter adapter;
    private KeyboardPopup keyboardHelper;

    private Handler workHandler;
    private Handler mainHandler = new Handler();
    private SearchTask searchTask = new SearchTask();

    private String customWhere;

    private UpdateResultTask updateTask = new UpdateResultTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            boolean isandScape = getIntent().getBooleanExtra("is_landscape", false);
            if (isandScape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
            customWhere = getIntent().getStringExtra("custom_where");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_market_search_activity);

        startWorkThread();

        searchInput = (EditText) findViewById(R.id.up_market_search_input);
        clearInputView = findViewById(R.id.up_market_clear_input);

        resultList = (ListView) findViewById(R.id.up_market_result_list);
        emptyView = findViewById(R.id.up_market_empty_view);
        emptyView.setVisibility(TextUtils.isEmpty(customWhere) && !CommonUtils.isRestrictedMode(this) ? View.VISIBLE : View.GONE);
        resultNoneView = findViewById(R.id.up_market_result_none_view);
        historyTitleView = findViewById(R.id.up_market_history_title);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged();
            }
        });
        keyboardHelper = new KeyboardPopup(this);
        keyboardHelper.attach(getWindow(), searchInput);
        keyboardHelper.setPanelView(findViewById(R.id.up_market_back_keyboard));
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(v);
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(this);
        clearInputView.setOnClickListener(this);
        findViewById(R.id.up_market_cancel_btn).setOnClickListener(this);

        initFooter();

        adapter = new SearchResultAdapter(this);
        resultList.setAdapter(adapter);

        OptionalRegistry.register(this, this);

        postResults(null, loadHistory(), true);
        EventTracker.trackPageShow("");
    }

    private void initFooter() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.up_market_search_list_footer, null);
        clearHistoryView = footerView.findViewById(R.id.up_market_clear_history);
        clearHistoryView.setOnClickListener(this);
        resultList.addFooterView(footerView);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        stopWorkThread();

        OptionalRegistry.unregister(this, this);
    }

    @Override
    public void onBackPressed() {
        if (keyboardHelper == null || !keyboardHelper.dismissIfShowing()) {
            super.onBackPressed();
        }
    }

    private void startWorkThread() {
        if (workHandler == null) {
            HandlerThread handlerThread = new HandlerThread("Search_WorkThread");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            workHandler = new Handler(looper);
        }
    }

    private void stopWorkThread() {
        if (workHandler != null) {
            workHandler.getLooper().quit();
            workHandler = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onOptionalDataChange(List<OptionalStock> optionalItems) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.up_market_clear_input) {
            searchInput.setText(null);
            clearInputView.setVisibility(View.GONE);
        } else if (view.getId() == R.id.up_market_cancel_btn) {
            finish();
        } else if (view.getId() == R.id.up_market_clear_history) {
            SearchHistoryStore.getInstance(this).clear();
            postResults(null, null, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StockSearchItem searchItem = adapter.getSearchItem(position);
        if (searchItem != null) {
            if (TextUtils.isEmpty(customWhere)) {
                MarketNavigator.gotoStockDetail(this, searchItem);
                SearchHistoryStore.getInstance(this).add(searchItem);
            } else {
                Intent intent = new Intent();
                intent.putExtra("data", searchItem);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    private void onSearchTextChanged() {
        String keyword = searchInput.getText().toString();
        clearInputView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        searchTask.setKeyword(keyword);
        workHandler.removeCallbacks(searchTask);
        workHandler.postDelayed(searchTask, 200);
    }

    private List<StockSearchItem> loadHistory() {
        if (TextUtils.isEmpty(customWhere)) {
            return SearchHistoryStore.getInstance(this).getRecent(10);
        } else {
            return null;
        }
    }

    private void postResults(String keyword, List<StockSearchItem> results, boolean isHistory) {
        updateTask.setData(keyword, results, isHistory);
        mainHandler.removeCallbacks(updateTask);
        mainHandler.post(updateTask);
    }

    private Comparator<StockSearchItem> resultComparator = new Comparator<StockSearchItem>() {
        @Override
        public int compare(StockSearchItem item1, StockSearchItem item2) {
            return compareItems(item1, item2);
        }

        private Collator collator = Collator.getInstance(Locale.CHINA);

        public int compareItems(StockSearchItem item1, StockSearchItem item2) {
            if (item1.matchData == null || item2.matchData == null) {
                return 0;
            }
            if (item1.matchData.score == 100) {
                if (item2.matchData.score != 100) {
                    return -1;
                }
            }

            if (item1.matchData.score != 100) {
                if (item2.matchData.score == 100) {
                    return 1;
                }
            }


            if (ChangeColors.isPrimaryCategory(item1.category)) {
                if (!ChangeColors.isPrimaryCategory(item2.category)) {
                    return -1;
                }
            }

            if (ChangeColors.isPrimaryCategory(item2.category)) {
                if (!ChangeColors.isPrimaryCategory(item1.category)) {
                    return 1;
                }
            }

            if (item1.category == 10 || item1.category == 11) {
                if (item2.category != 10 && item2.category != 11) {
                    return -1;
                }
            }

            if (item2.category == 10 || item2.category == 11) {
                if (item1.category != 10 && item1.category != 11) {
                    return 1;
                }
            }

            if (item1.category == 12) {
                if (item2.category != 12) {
                    return -1;
                }
            }

            if (item2.category == 12) {
                if (item1.category != 12) {
                    return 1;
                }
            }

            if (item1.setCode == 8) {
                if (item2.setCode != 8) {
                    return -1;
                }
            }

            if (item2.setCode == 8) {
                if (item1.setCode != 8) {
                    return 1;
                }
            }


            if (ChangeColors.isSecondaryCategory(item1.category)) {
                if (!ChangeColors.isSecondaryCategory(item2.category)) {
                    return -1;
                }
            }

            if (ChangeColors.isSecondaryCategory(item2.category)) {
                if (!ChangeColors.isSecondaryCategory(item1.category)) {
                    return 1;
                }
            }

            if (item1.category == 17) {
                if (item2.category != 17) {
                    return -1;
                }
            }

            if (item2.category == 17) {
                if (item1.category != 17) {
                    return 1;
                }
            }


            if (item1.category == 5 && item2.category == 5) {
                if (ChangeColors.isPrimaryMarket(item1.setCode) && !ChangeColors.isPrimaryMarket(item2.setCode)) {
                    return -1;
                }
                if (!ChangeColors.isPrimaryMarket(item1.setCode) && ChangeColors.isPrimaryMarket(item2.setCode)) {
                    return 1;
                }
            } else {
                if (item1.category == 5) {
                    return -1;
                }

                if (item2.category == 5) {
                    return 1;
                }
            }

            if (item1.category == 13) {
                if (item2.category != 13) {
                    return -1;
                }
            }

            if (item2.category == 13) {
                if (item1.category != 13) {
                    return 1;
                }
            }

            if (item1.category == 14) {
                if (item2.category != 14) {
                    return -1;
                }
            }

            if (item2.category == 14) {
                if (item1.category != 14) {
                    return 1;
                }
            }

            if (item1.category == 9) {
                if (item2.category != 9) {
                    return -1;
                }
            }

            if (item2.category == 9) {
                if (item1.category != 9) {
                    return 1;
                }
            }

            if (item1.category == 16) {
                if (item2.category != 16) {
                    return -1;
                }
            }

            if (item2.category == 16) {
                if (item1.category != 16) {
                    return 1;
                }
            }

            if (item1.matchData.matchIndex >= item2.matchData.matchIndex) {
                if (item1.matchData.matchIndex > item2.matchData.matchIndex) {
                    return 1;
                }
            } else {
                return -1;
            }

            if (item1.matchData.score <= item2.matchData.score) {
                if (item1.matchData.score < item2.matchData.score) {
                    return 1;
                }
            } else {
                return -1;
            }

            if (item1.matchData.matchType == 0 && item2.matchData.matchType != 0) {
                return -1;
            }

            if (item1.matchData.matchType != 0 && item2.matchData.matchType == 0) {
                return 1;
            }

            if (item1.matchData.matchType == 0) {
                return item1.matchData.code.compareTo(item2.matchData.code);
            }

            return collator.compare(item1.matchData.name, item2.matchData.name);
        }
    };

    private class SearchTask implements Runnable {
        String keyword;

        void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            boolean isHistory = false;
            String searchKey = keyword;

            List<StockSearchItem> results = StockSearcher.search(MarketSearchActivity.this, searchKey, false, customWhere);
            if (results == null || results.size() <= 0) {
                // 此时如果无数据
                if (TextUtils.isEmpty(keyword)) {
                    results = loadHistory();
                    isHistory = true;
                }
            } else {
                Collections.sort(results, resultComparator);
            }

            postResults(searchKey, results, isHistory);
        }
    }

    private class UpdateResultTask implements Runnable {
        String keyword;
        List<StockSearchItem> results;
        boolean showHistory;

        void setData(String keyword, List<StockSearchItem> results, boolean showHistory) {
            this.keyword = keyword;
            this.results = results;
            this.showHistory = showHistory;
        }

        @Override
        public void run() {
            adapter.setData(results);
            if (adapter.isEmpty()) {
                historyTitleView.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(keyword)) {
                    emptyView.setVisibility(!TextUtils.isEmpty(customWhere) || CommonUtils.isRestrictedMode(MarketSearchActivity.this) ? View.GONE : View.VISIBLE);
                    resultNoneView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    resultNoneView.setVisibility(View.VISIBLE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                resultNoneView.setVisibility(View.GONE);
                if (showHistory) {
                    historyTitleView.setVisibility(View.VISIBLE);
                    clearHistoryView.setVisibility(View.VISIBLE);
                } else {
                    historyTitleView.setVisibility(View.GONE);
                    clearHistoryView.setVisibility(View.GONE);
                }
            }
        }
    }
}
