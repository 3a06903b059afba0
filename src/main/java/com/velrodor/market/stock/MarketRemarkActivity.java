/*
 * Views, adds, edits or deletes the remark for one stock, given by market and code in either a URI
 * or intent extras. onCreate reads the stock first, then builds the views, then requests its quote
 * and its existing remark. The result of the remark request puts the screen into add mode (no
 * remark) or modify mode (update and delete shown). Adding needs a logged-in user, and it first
 * puts the stock in the optional list when it is not followed. Each successful add, update or
 * delete closes the screen, and finish always reports RESULT_OK to the caller.
 */
package com.velrodor.market.stock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.market.util.ChangeColors;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.optional.OptionalManager;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import com.velrodor.common.BaseActivity;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;

import user.ApiResponse;
import app.user.GroupManager;
import app.user.ResultCallback2;
import user.ResultCallback3;
import user.UserManager;

import entity.RemarkInfo;

import app.toast.ToastUtil;

public class MarketRemarkActivity extends BaseActivity implements TextWatcher, UPPullToRefreshBase.OnRefreshListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Checked first in each server callback, so results that arrive after onDestroy do not touch
     * views.
     */
    private boolean destroyed;
    /**
     * Set in initView from GroupManager. submitRemark uses it to decide whether the stock must be
     * added to the optional list before the remark.
     */
    private boolean followed;
    private UPPullToRefreshBase pullRefresh;
    private View loadingView;
    private TextView titleView;
    private TextView nameView;
    private TextView codeView;
    private TextView priceView;
    private TextView changeView;
    private TextView timeView;
    private TextView wordCountView;
    private EditText inputView;
    private TextView addButton;
    private TextView updateButton;
    private TextView deleteButton;

    /**
     * Left null when the intent has no usable market or code. Loading, submitting and the header
     * text are all then skipped.
     */
    private StockData stock;
    /**
     * The remark from the last load, or null when none exists. It decides the screen's mode, and
     * update and delete do nothing while it is null.
     */
    private RemarkInfo remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        destroyed = false;

        // Must run before initView, because initView reads the stock to fill the header and the
        // followed state.
        parseIntent();
        setContentView(LayoutRes.up_market_ac_remark);
        initView();
        loadQuote();
        loadRemark();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Sets RESULT_OK on every exit, including the back button, so the caller cannot tell a change
     * from a plain return.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Reloads both the quote and the remark. Only the remark callback completes the refresh, so
     * the spinner ends when the remark answer arrives.
     */
    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        loadQuote();
        loadRemark();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count follows the text length, and empty text shows 0.
        if (s != null && !TextUtils.isEmpty(s)) {
            wordCountView.setText(s.length() + "");
        } else {
            wordCountView.setText("0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.up_remark_back) {
            finish();
        } else if (id == IdRes.up_remark_add_confirm) {
            submitRemark();
        } else if (id == IdRes.up_remark_update) {
            updateRemark();
        } else if (id == IdRes.up_remark_delete) {
            deleteRemark();
        } else if (id == IdRes.up_remark_all) {
            startActivity(new Intent(this, MarketAllRemarkActivity.class));
        }
    }

    /**
     * While the input has text to scroll, the parent is asked not to intercept touches, so a drag
     * scrolls the input and not the refresh view. The request is lifted on ACTION_UP. Returning
     * false lets the EditText still handle the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == IdRes.up_remark_add_input) {
            // Let the input scroll its own text instead of the surrounding refresh view
            if (canScroll(inputView)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * A URI takes priority over extras. The extras path turns a missing market into "-1", which is
     * then rejected the same way as an empty market. A missing code also leaves the stock null. A
     * name that is empty or the text "null" becomes "--".
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String market = null;
        String code = null;
        String name = null;
        Uri uri = intent.getData();
        if (uri != null) {
            market = uri.getQueryParameter("setcode");
            code = uri.getQueryParameter("code");
            name = uri.getQueryParameter("name");
        } else {
            int marketValue = intent.getIntExtra("setcode", -1);
            market = String.valueOf(marketValue);
            code = intent.getStringExtra("code");
            name = intent.getStringExtra("name");
        }

        if (TextUtils.isEmpty(market) || market.equals("-1")) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        stock = new StockData();
        // The market string from a URI is parsed as an integer here, so the parameter is expected
        // to hold a number.
        stock.market = Integer.parseInt(market);
        stock.code = code;
        stock.name = (TextUtils.isEmpty(name) || name.equals("null")) ? "--" : name;
    }

    private void initView() {
        pullRefresh = (UPPullToRefreshBase) findViewById(IdRes.up_remark_refresh_view);
        pullRefresh.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        pullRefresh.setOnRefreshListener(this);
        loadingView = findViewById(IdRes.up_remark_loading);
        titleView = (TextView) findViewById(IdRes.up_remark_title);
        nameView = (TextView) findViewById(IdRes.up_remark_name);
        codeView = (TextView) findViewById(IdRes.up_remark_code);
        priceView = (TextView) findViewById(IdRes.up_remark_price);
        changeView = (TextView) findViewById(IdRes.up_remark_change_value);
        timeView = (TextView) findViewById(IdRes.up_remark_time);
        wordCountView = (TextView) findViewById(IdRes.up_remark_add_word_count);

        inputView = (EditText) findViewById(IdRes.up_remark_add_input);
        inputView.addTextChangedListener(this);
        inputView.setOnTouchListener(this);
        addButton = (TextView) findViewById(IdRes.up_remark_add_confirm);
        updateButton = (TextView) findViewById(IdRes.up_remark_update);
        deleteButton = (TextView) findViewById(IdRes.up_remark_delete);
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        findViewById(IdRes.up_remark_back).setOnClickListener(this);
        findViewById(IdRes.up_remark_all).setOnClickListener(this);

        // The name is cut to five characters plus "...", so "ABCDEFG" shows as "ABCDE...". The add
        // button label changes with whether the stock is already followed.
        if (stock != null) {
            String name = QuoteStyles.orDash(stock.name);
            nameView.setText(name.length() > 5 ? name.substring(0, 5) + "..." : name);
            codeView.setText(stock.code);
            followed = GroupManager.isFollowed(this, stock.market, stock.code);
            addButton.setText(followed ? StringRes.up_string_remark_add_tip : StringRes.up_string_remark_add_confirm);
        }
    }

    /**
     * Asks for a quote for just this stock. On success it shows the first stock in the response,
     * and a failure changes nothing.
     */
    private void loadQuote() {
        if (stock == null) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setTypeFlag(true);
        MarketApi.requestStockHq(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (destroyed) {
                    return;
                }
                if (data.isSuccess()) {
                    showQuote(data.firstStock());
                }
            }
        });
    }

    /**
     * Shows the loading view until the answer comes back. A successful answer with no data sets
     * remark to null, which puts the screen into add mode. A failure keeps the current remark and
     * shows the no-network toast.
     */
    private void loadRemark() {
        if (stock == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        UserManager.getRemark(this, stock.market, stock.code, new ResultCallback3<RemarkInfo>() {
            @Override
            public void onResult(ApiResponse<RemarkInfo> response) {
                if (destroyed) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                pullRefresh.onRefreshComplete();
                if (response.isSuccess()) {
                    remark = response.getData();
                    showRemark(remark);
                } else {
                    showToast(StringRes.up_string_no_net_tip);
                }
            }
        });
    }

    private void showQuote(StockData stock) {
        if (stock == null) {
            return;
        }
        int valueColor = QuoteStyles.getColorByValue(this, stock.change);
        // Unlike the all-remarks list, the price here uses the stock's own precision.
        priceView.setText(QuoteStyles.formatValue(stock.price, stock.precision));
        changeView.setText(ChangeColors.formatChangeRatio(stock.changeRatio, stock.change, stock.price));
        priceView.setTextColor(valueColor);
        changeView.setTextColor(valueColor);
    }

    /**
     * Toggles between two modes. With a null remark, the add button and the add title show and the
     * update, delete and time views are hidden. With a remark, the modify title, update, delete
     * and time show and the input is filled with the saved content.
     */
    private void showRemark(RemarkInfo remark) {
        titleView.setText(remark == null ? StringRes.up_string_remark_title : StringRes.up_string_remark_modify_title);
        addButton.setVisibility(remark == null ? View.VISIBLE : View.GONE);
        updateButton.setVisibility(remark == null ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(remark == null ? View.GONE : View.VISIBLE);
        timeView.setVisibility(remark == null ? View.GONE : View.VISIBLE);
        if (remark == null) {
            return;
        }
        inputView.setText(remark.content);
        timeView.setText(AppUtils.formatSmartDateDefault(remark.time));
    }

    private void showToast(int stringId) {
        ToastUtil.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in this order: a stock must exist, a logged-in user is needed (otherwise login
     * opens), and the text must not be empty. After that it adds directly when the stock is
     * followed, or adds the stock to the optional list first.
     */
    private void submitRemark() {
        if (stock == null) {
            return;
        }
        if (UserManager.getCurrentUser(this) == null) {
            AppRouter.openLogin(this);
            return;
        }
        final String content = "" + inputView.getText();
        if (TextUtils.isEmpty(content)) {
            showToast(StringRes.up_string_remark_add_hint);
            return;
        }
        if (followed) {
            addRemark(content);
        } else {
            // The stock has to be in the optional list before a remark can be added
            OptionalManager.addOptional(this, stock.market, stock.code, stock.name, new ResultCallback2() {
                @Override
                public void onResult(int retCode) {
                    // A return code of 0 is taken as success. Only then is the remark sent.
                    if (retCode == 0) {
                        addRemark(content);
                    } else {
                        showToast(StringRes.up_string_remark_add_failed);
                    }
                }
            });
        }
    }

    private void addRemark(String content) {
        UserManager.addRemark(this, stock.market, stock.code, content, new ResultCallback3<Void>() {
            @Override
            public void onResult(ApiResponse<Void> response) {
                if (destroyed) {
                    return;
                }
                if (!response.isSuccess()) {
                    showToast(StringRes.up_string_remark_add_failed);
                } else {
                    showToast(StringRes.up_string_remark_add_sucess);
                    finish();
                }
            }
        });
    }

    /**
     * Reuses the id of the loaded remark. Empty text is refused with the same hint that adding
     * uses.
     */
    private void updateRemark() {
        if (remark == null) {
            return;
        }
        String content = "" + inputView.getText();
        if (TextUtils.isEmpty(content)) {
            showToast(StringRes.up_string_remark_add_hint);
            return;
        }
        UserManager.updateRemark(this, remark.id, content, new ResultCallback3<Void>() {
            @Override
            public void onResult(ApiResponse<Void> response) {
                if (destroyed) {
                    return;
                }
                if (!response.isSuccess()) {
                    showToast(StringRes.up_string_no_net_tip);
                } else {
                    showToast(StringRes.up_string_remark_modify_sucess);
                    finish();
                }
            }
        });
    }

    private void deleteRemark() {
        if (remark == null) {
            return;
        }
        UserManager.deleteRemark(this, remark.id, new ResultCallback3<Void>() {
            @Override
            public void onResult(ApiResponse<Void> response) {
                if (destroyed) {
                    return;
                }
                if (!response.isSuccess()) {
                    showToast(StringRes.up_string_no_net_tip);
                } else {
                    showToast(StringRes.up_string_remark_delete_sucess);
                    finish();
                }
            }
        });
    }

    /**
     * The range is the text layout height minus the visible height inside the compound padding.
     * For a layout of 300, a view of 200 and padding of 10 on top and bottom, the range is 300 -
     * 180 = 120. At scrollY 0 this gives 0 < 119, so true. Short text gives a negative range, for
     * example -50, and then scrollY 0 returns false.
     */
    private boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int range = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (range == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < range - 1;
    }
}
