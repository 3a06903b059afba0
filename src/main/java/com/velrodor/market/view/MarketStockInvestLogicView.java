/*
 * Shows a stock's investment logic text in a foldable text view, loaded from the stock extension
 * API, and opens detail or share dialogs when the text or its suffix is tapped. The resumed flag,
 * driven by lifecycle ON_RESUME and ON_PAUSE events, gates both starting a load and applying its
 * result. Loads start on resume, on becoming visible while resumed, and when setData changes the
 * stock type while resumed. The response fills suffixText, extraText and showLabel, which the
 * click handlers and showInvestDialog read later. A FragmentManager must be supplied through
 * accept or setFragmentManager before the dialogs are shown.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.callback.DataConsumer;
import app.callback.DataHolder;
import app.callback.VisibilityListener;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPFoldTextView;
import com.velrodor.market.activity.MarketFakeShareActivity;
import app.common.AppPackages;
import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.StockBase;
import app.quote2.ExtendData;
import model2.DriveItem;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;
import app.ui3.SensitiveTextMasker;
import app.ui3.ThemeDetailDialog;

import java.util.List;

/**
 * 投资逻辑
 */
public class MarketStockInvestLogicView extends FrameLayout implements DataConsumer<BaseFragment>, VisibilityListener, LifecycleObserver, DataHolder<StockData>,
        UPFoldTextView.OnFoldTextClickListener {

    private UPFoldTextView foldTextView;
    private FragmentManager fragmentManager;
    /**
     * Text shown in the fold view and the dialog: the drive note when present, otherwise the logic
     * text.
     */
    private String suffixText;
    /**
     * Non-empty only when the response has a tsybUrl and the package check passes; when set, the
     * dialogs take the theme-detail path.
     */
    private String extraText;
    /**
     * True when suffixText came from the drive note; it selects the dialog title.
     */
    private boolean showLabel;
    protected StockData stockData;
    private boolean resumed = false;

    public MarketStockInvestLogicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockInvestLogicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.market_stock_invest_logic_view, this);

        this.foldTextView = findViewById(IdRes.invest_logic_text);
        foldTextView.setOnUpFoldTextClick(this);
    }

    @Override
    public void setData(StockData data) {
        // A reload happens only when the type differs between the old and new data, with null
        // counted as 0. A new stock of the same type does not reload here.
        int oldLevel = stockData == null ? 0 : stockData.type;
        int newLevel = data == null ? 0 : data.type;
        stockData = data;

        if (oldLevel != newLevel && resumed) {
            loadSuffixData();
        }
    }

    @Override
    public void accept(BaseFragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 加载后缀数据
     */
    public void loadSuffixData() {
        // Requests run only for type 28 stocks; any other type leaves the current text untouched.
        // showLabel is cleared before the request, so the dialog uses the logic title until the
        // response arrives.
        StockBase stockData = this.stockData;
        if (stockData != null && stockData.type == 28) {
            showLabel = false;
            QueryParams params = new QueryParams(stockData.market, stockData.code);
            params.setSingleId(5);
            params.setLabel("9999900000");
            params.setFieldIds(new int[]{50, 93, 91});
            MarketApi.requestStockExt(getContext(), params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    // Results that arrive after pause are dropped, so a paused host does not get
                    // its view updated.
                    if (!resumed) {
                        return;
                    }
                    if (dataSet.isSuccessful()) {
                        List<ExtendData> list = dataSet.getStockRankExtList();
                        if (list != null && !list.isEmpty()) {
                            ExtendData data = list.get(0);
                            if (data != null) {
                                // 投资逻辑
                                suffixText = null;
                                // Both texts are cleared only when a record arrives; an
                                // unsuccessful response or an empty list keeps the earlier values.
                                extraText = null;
                                if (!TextUtils.isEmpty(data.tsybUrl) && AppPackages.isAllInstalled(getContext(), 24)) {
                                    extraText = data.tsybUrl;
                                    foldTextView.setAlwaysShowSuffix(true);
                                } else {
                                    foldTextView.setAlwaysShowSuffix(false);
                                }

                                if (!TextUtils.isEmpty(data.logic)) {
                                    String text = SensitiveTextMasker.getInstance(getContext()).maskText(data.logic);
                                    text = AppUtils.replaceSensitiveWords(getContext(), text);
                                    suffixText = text;
                                    foldTextView.setSuffix1Id(StringRes.suffix_invest_logic);
                                }
                                // Checked after the logic text, so a non-empty drive note
                                // overrides it and switches the suffix to the label string.
                                DriveItem.DriveInfo note = data.drive;
                                if (note != null && !TextUtils.isEmpty(note.content)) {
                                    String text = SensitiveTextMasker.getInstance(getContext()).maskText(note.content);
                                    text = AppUtils.replaceSensitiveWords(getContext(), text);
                                    suffixText = text;
                                    foldTextView.setSuffix1Id(StringRes.suffix_label);
                                    showLabel = true;
                                }
                                foldTextView.setText(!TextUtils.isEmpty(suffixText) ? suffixText : "--");
                            } else {
                                foldTextView.setText("--");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onTextClick() {
        // Tapping the body opens the dialog only when some text was loaded.
        if (!TextUtils.isEmpty(suffixText)) {
            showInvestDialog(getContext(), suffixText, stockData, extraText);
        }
    }

    @Override
    public void onSuffixClick() {
        // The suffix opens the theme detail directly, tagged with its own source string, and only
        // when extraText was set.
        if (!TextUtils.isEmpty(extraText)) {
            StockBase stockData = this.stockData;
            if (stockData != null) {
                ThemeDetailDialog.ThemeInfo2 info = new ThemeDetailDialog.ThemeInfo2(stockData.name, stockData.market, stockData.code, stockData.type);
                ThemeDetailDialog.newInstance(info, fragmentManager, "tzlj-tcjj");
            }
        }
    }

    @Override
    public void onShownChanged(boolean isVisible) {
        if (isVisible) {
            if (resumed) {
                loadSuffixData();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
        // Loads right away on resume, so the text refreshes whenever the host resumes.
        loadSuffixData();
    }

    /**
     * label is extraText. When it is empty, the positive button shares the stock through
     * MarketFakeShareActivity; otherwise it opens the theme detail. Either button is added only
     * when its package check passes, leaving just the negative button otherwise.
     */
    private void showInvestDialog(final Context context, String text, final StockData stockData, String label) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(context.getString(showLabel ? StringRes.invest_label_title : StringRes.invest_logic_title,
            stockData == null ? "--" : AppUtils.replaceSensitiveWords(context, stockData.name)));
        dialog.setMessage(text);
        dialog.setNegativeTextRes(StringRes.dialog_negative);
        if (TextUtils.isEmpty(label)) {
            if (AppPackages.isAllInstalled(context, 13)) {
                dialog.setPositiveText(StringRes.share);
                dialog.setPositiveListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context1 = v.getContext();
                        Intent intent = new Intent(context1, MarketFakeShareActivity.class);
                        intent.putExtra("type", 2);
                        // The extras carry type 2 and the stock captured when the dialog was
                        // built.
                        intent.putExtra("data", stockData);
                        context1.startActivity(intent);
                    }
                });
            }
        } else {
            if (AppPackages.isAllInstalled(context, 24)) {
                dialog.setPositiveText(StringRes.theme_detail);
                dialog.setPositiveListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stockData != null) {
                            ThemeDetailDialog.ThemeInfo2 themeInfo = new ThemeDetailDialog.ThemeInfo2(stockData.name, stockData.market, stockData.code, stockData.type);
                            ThemeDetailDialog.newInstance(themeInfo, fragmentManager, "tzlj-tsyb");
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
        // Relies on the fragmentManager set by accept or setFragmentManager.
        dialog.showOnce(fragmentManager);
    }
}
