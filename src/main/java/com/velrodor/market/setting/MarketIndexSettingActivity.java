/*
 * Shows a settings screen for the indicator described by an IndexItem passed in the launching
 * Intent, and writes the edited parameters back when the user leaves. onCreate reads the Intent,
 * then bindView fills the header and calls buildItems, which picks a layout by marketId, loads the
 * matching config object through IndicatorConfigs and binds one MarketIndexSettingItemView per
 * parameter into itemViews. The shared itemViews list links every stage: its order decides which
 * config field each position updates in saveValues, and it drives the reset button's enabled state
 * through stateListener. Leaving by the back button or by system back runs commitResult, which
 * saves the values and returns the IndexItem with a changed flag.
 */
package com.velrodor.market.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.common.BaseActivity;
import com.velrodor.market.view.MarketIndexSettingItemView;

import java.util.ArrayList;
import java.util.List;

import app.chart4.IndicatorConfigs;
import app.chart4.IndicatorConfigs.BiasConfig;
import app.chart4.IndicatorConfigs.BollConfig;
import app.chart4.IndicatorConfigs.KdjConfig;
import app.chart4.IndicatorConfigs.MaConfig;
import app.chart4.IndicatorConfigs.MaExtConfig;
import app.chart4.IndicatorConfigs.MacdConfig;
import app.chart4.IndicatorConfigs.RsiConfig;
import app.fields.IndicatorFactory;
import app.market.index.IndexItem;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.SchemeUrlHandler;

/**
 * Acts as the click listener for the back, reset, learn-now and tag views, all registered in
 * bindView, and routes them by view id in onClick.
 */
public class MarketIndexSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only from the "index" Intent extra; when it is missing onCreate finishes before any view
     * is built. onClick and commitResult still check it for null before use.
     */
    private IndexItem indexData;

    /**
     * One entry per editable parameter, in the order buildItems adds them. saveValues maps
     * position 0, 1, 2 and so on to specific config fields, so adding views in a different order
     * would write values into the wrong fields. buildItems clears it before refilling, so a
     * repeated call does not duplicate entries.
     */
    private List<MarketIndexSettingItemView> itemViews = new ArrayList<>();

    /**
     * Starts hidden and is shown only when buildItems bound a parameter layout; its enabled state
     * is recomputed from isAllDefault at the end of bindView and whenever an item reports a
     * change.
     */
    private TextView resetView;

    /**
     * Only the config matching indexData.marketId is loaded in buildItems, and saveValues
     * dereferences that same one, so the others stay null. maConfig serves marketIds 4002 and
     * 2003, and multiConfig serves 4001, 4036 and 3001.
     */
    private MacdConfig maConfig;
    private KdjConfig cycleConfig;
    private RsiConfig rateConfig;
    private BiasConfig volumeConfig;
    private BollConfig singleConfig;
    private MaExtConfig multiConfig;
    private MaConfig fiveLineConfig;

    /**
     * Both callbacks do the same thing: the reset button is enabled exactly when at least one item
     * is away from its default state. They read resetView, which bindView assigns before
     * buildItems attaches this listener.
     */
    private MarketIndexSettingItemView.StateChangeListener stateListener = new MarketIndexSettingItemView.StateChangeListener() {
        @Override
        public void onValueChanged(MarketIndexSettingItemView view) {
            resetView.setEnabled(!isAllDefault());
        }

        @Override
        public void onOpenChanged(MarketIndexSettingItemView view) {
            resetView.setEnabled(!isAllDefault());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyIntent must run before setContentView, because the landscape path calls
        // requestWindowFeature, which Android only accepts before content is added to the window.
        super.onCreate(savedInstanceState);
        applyIntent(getIntent());
        // A null Intent or a missing "index" extra leaves indexData null; finishing here means no
        // layout is set and no result is returned.
        if (indexData == null) {
            finish();
            return;
        }

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(LayoutRes.activitySetting);
        // bindView needs the content view set first, since every lookup it does goes through
        // findViewById.
        bindView(indexData);
        // For marketId 3009 only, reports the end of a tracked event to TeachStatManager under a
        // fixed key.
        if (indexData.marketId == 3009) {
            TeachStatManager.trackEnd("hbhgcjsy");
        }
    }

    private void applyIntent(Intent intent) {
        if (intent != null) {
            indexData = intent.getParcelableExtra("index");
            // The "landscape" extra defaults to false, so a missing extra gives portrait; the
            // title bar is removed and fullscreen set only in landscape.
            if (intent.getBooleanExtra("landscape", false)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * resetView must be assigned here before buildItems runs, because buildItems makes it visible
     * and the state listener it attaches calls setEnabled on it.
     */
    private void bindView(IndexItem indexData) {
        findViewById(IdRes.backButton).setOnClickListener(this);

        // A null or empty name shows as "--" in the title, the tag text and the index name field.
        String indexName = TextUtils.isEmpty(indexData.name) ? "--" : indexData.name;
        TextView nameView = (TextView) findViewById(IdRes.titleText);
        // The bracket holds the pinned label when pinned; otherwise order is zero-based and is
        // passed plus one, so order 2 is formatted as 3.
        StringBuilder builder = new StringBuilder(indexName).append(" (");
        builder.append(indexData.pinned ? getString(StringRes.indexSettingPinned) : getString(StringRes.indexSettingOrder,
                indexData.order + 1));
        builder.append(")");
        // When the marketId is parameter-configurable, the title becomes the basic prefix string,
        // a "-" and then the bracketed name, otherwise just the bracketed name.
        nameView.setText(IndicatorFactory.isParamConfigurable(indexData.marketId)
                ? getString(StringRes.indexSettingBasicPrefix) + "-" + builder.toString() : builder.toString());

        resetView = (TextView) findViewById(IdRes.resetButton);
        // Text size is fixed at 14 sp in code, overriding whatever the layout sets.
        resetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        resetView.setText(StringRes.indexSettingReset);
        resetView.setTextColor(getResources().getColor(ResourceIds.resetTextColor));
        resetView.setOnClickListener(this);
        // Hidden until buildItems confirms that a parameter layout was added.
        resetView.setVisibility(View.GONE);

        View learnNowView = findViewById(IdRes.learnNow);
        // The learn-now view appears only when remark is non-empty; onClick opens remark as a URL.
        if (!TextUtils.isEmpty(indexData.remark)) {
            learnNowView.setOnClickListener(this);
            learnNowView.setVisibility(View.VISIBLE);
        } else {
            learnNowView.setVisibility(View.GONE);
        }

        TextView tagView = (TextView) findViewById(IdRes.tagText);
        // The tag view's text is formatted with the index name, while the tag value itself is the
        // URL that onClick opens.
        if (!TextUtils.isEmpty(indexData.tag)) {
            tagView.setText(getString(StringRes.indexSettingTag, indexName));
            tagView.setOnClickListener(this);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // Runs after resetView is assigned and the header is filled; this call is where itemViews
        // gets its entries.
        buildItems(indexData);

        TextView indexNameView = (TextView) findViewById(IdRes.indexName);
        indexNameView.setText(indexName);
        TextView indexCodeView = (TextView) findViewById(IdRes.indexCode);
        // An empty or null code shows as "--", matching the name fallback.
        indexCodeView.setText(TextUtils.isEmpty(indexData.code) ? "--" : indexData.code);

        // With no items or all items at their defaults, the reset button starts disabled.
        resetView.setEnabled(!isAllDefault());
    }

    /**
     * Each case loads the config for pinned, order and marketId, inflates a layout and hands each
     * item an ItemData built from a title, a label string, the loaded current value and integer
     * constants chosen per parameter, plus open flags for the line layouts. Existing children and
     * itemViews are cleared first, so the container always reflects only the current marketId.
     */
    private void buildItems(IndexItem indexData) {
        String ma = getString(StringRes.indexSettingMa);
        String valueName = getString(StringRes.indexSettingValue);
        String unyield = getString(StringRes.indexSettingUnyield);
        String yieldName = getString(StringRes.indexSettingYield);

        int marketId = indexData.marketId;
        View itemView;
        // item3 is declared inside case 4005 and item4 to item6 inside case 3001, yet later cases
        // reuse them, because all cases share one switch block scope; each case assigns them
        // before use.
        MarketIndexSettingItemView item1;
        MarketIndexSettingItemView item2;
        LayoutInflater inflater = LayoutInflater.from(this);

        FrameLayout frameLayout = (FrameLayout) findViewById(IdRes.itemContainer);
        frameLayout.removeAllViews();

        itemViews.clear();
        // Set when a settings layout was added, so the reset button is shown
        boolean isValid = false;
        // A marketId with no case adds nothing: itemViews stays empty, the container is hidden,
        // the reset button stays gone, and saveValues also skips saving.
        switch (marketId) {
            case 4005:
                volumeConfig = IndicatorConfigs.loadBiasConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                // Inflated without a parent and then added to frameLayout below, so the layout's
                // root attributes come from the container at add time.
                itemView = inflater.inflate(LayoutRes.settingBias, null);
                isValid = true;
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, volumeConfig.bias1, 6, 1, 100));
                item2 = itemView.findViewById(IdRes.settingItem2);
                item2.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, volumeConfig.bias2, 12, 1, 100));
                MarketIndexSettingItemView item3 = itemView.findViewById(IdRes.settingItem3);
                item3.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, volumeConfig.bias3, 24, 1, 100));
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                frameLayout.addView(itemView);
                break;
            case 3014:
                singleConfig = IndicatorConfigs.loadBollConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                itemView = inflater.inflate(LayoutRes.settingBoll, null);
                isValid = true;
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData(getString(StringRes.indexSettingBoll),
                        unyield, singleConfig.boll, 20, 5, 100));
                itemViews.add(item1);
                frameLayout.addView(itemView);
                break;
            // 4001 and 4036 share the two-item layout and multiConfig; only ma1Period and
            // ma2Period are bound, so only those two are written back.
            case 4001:
            case 4036:
                multiConfig = IndicatorConfigs.loadMaExtConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                itemView = inflater.inflate(LayoutRes.settingMaTwo, null);
                isValid = true;
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData(ma + "1", valueName,
                        multiConfig.ma1Period, 5, 1, 200));
                item2 = itemView.findViewById(IdRes.settingItem2);
                item2.setData(new MarketIndexSettingItemView.ItemData(ma + "2", valueName,
                        multiConfig.ma2Period, 10, 1, 200));
                itemViews.add(item1);
                itemViews.add(item2);
                frameLayout.addView(itemView);
                break;
            // 3001 also uses multiConfig, but binds six items with their open flags; the final
            // boolean is true for the first four items and false for the last two.
            case 3001:
                multiConfig = IndicatorConfigs.loadMaExtConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                itemView = inflater.inflate(LayoutRes.settingMaSix, null);
                isValid = true;
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData(ma + "1", unyield,
                        multiConfig.ma1Period, 5, 1, 250, true, multiConfig.open1, true));
                item2 = itemView.findViewById(IdRes.settingItem2);
                item2.setData(new MarketIndexSettingItemView.ItemData(ma + "2", unyield,
                        multiConfig.ma2Period, 10, 1, 250, true, multiConfig.open2, true));
                item3 = itemView.findViewById(IdRes.settingItem3);
                item3.setData(new MarketIndexSettingItemView.ItemData(ma + "3", unyield,
                        multiConfig.ma3Period, 20, 1, 250, true, multiConfig.open3, true));
                MarketIndexSettingItemView item4 = itemView.findViewById(IdRes.settingItem4);
                item4.setData(new MarketIndexSettingItemView.ItemData(ma + "4", unyield,
                        multiConfig.ma4Period, 60, 1, 250, true, multiConfig.open4, true));
                MarketIndexSettingItemView item5 = itemView.findViewById(IdRes.settingItem5);
                item5.setData(new MarketIndexSettingItemView.ItemData(ma + "5", unyield,
                        multiConfig.ma5Period, 120, 1, 250, true, multiConfig.open5, false));
                MarketIndexSettingItemView item6 = itemView.findViewById(IdRes.settingItem6);
                item6.setData(new MarketIndexSettingItemView.ItemData(ma + "6", unyield,
                        multiConfig.ma6Period, 250, 1, 250, true, multiConfig.open6, false));
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                itemViews.add(item4);
                itemViews.add(item5);
                itemViews.add(item6);
                frameLayout.addView(itemView);
                break;
            // 4003 and the 4004 case below both inflate settingKdj with three items, although they
            // load different config types.
            case 4003:
                isValid = true;
                cycleConfig = IndicatorConfigs.loadKdjConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                itemView = inflater.inflate(LayoutRes.settingKdj, null);
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, cycleConfig.kPeriod, 9, 1, 100));
                item2 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem2);
                item2.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, cycleConfig.dPeriod, 3, 2, 40));
                item3 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem3);
                item3.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, cycleConfig.jPeriod, 3, 2, 40));
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                frameLayout.addView(itemView);
                break;
            case 4004:
                rateConfig = IndicatorConfigs.loadRsiConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                itemView = inflater.inflate(LayoutRes.settingKdj, null);
                isValid = true;
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, rateConfig.rsi1, 6, 2, 100));
                item2 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem2);
                item2.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, rateConfig.rsi2, 12, 2, 100));
                item3 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem3);
                item3.setData(new MarketIndexSettingItemView.ItemData("",
                        unyield, rateConfig.rsi3, 24, 2, 100));
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                frameLayout.addView(itemView);
                break;
            // 4002 and 2003 bind the same three maConfig fields with the same constants; they
            // differ only in using unyield or yieldName as the label.
            case 4002:
                isValid = true;
                maConfig = IndicatorConfigs.loadMacdConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                itemView = inflater.inflate(LayoutRes.settingMacd, null);
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData(getString(StringRes.indexSettingMacdShort),
                        unyield, maConfig.diff1, 12, 5, 40));
                item2 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem2);
                item2.setData(new MarketIndexSettingItemView.ItemData(getString(StringRes.indexSettingMacdLong),
                        unyield, maConfig.diff2, 26, 10, 100));
                item3 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem3);
                item3.setData(new MarketIndexSettingItemView.ItemData("M",
                        unyield, maConfig.dea, 9, 2, 40));
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                frameLayout.addView(itemView);
                break;
            case 2003:
                isValid = true;
                maConfig = IndicatorConfigs.loadMacdConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                itemView = inflater.inflate(LayoutRes.settingMacd, null);
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData(getString(StringRes.indexSettingMacdShort),
                        yieldName, maConfig.diff1, 12, 5, 40));
                item2 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem2);
                item2.setData(new MarketIndexSettingItemView.ItemData(getString(StringRes.indexSettingMacdLong),
                        yieldName, maConfig.diff2, 26, 10, 100));
                item3 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem3);
                item3.setData(new MarketIndexSettingItemView.ItemData("M",
                        yieldName, maConfig.dea, 9, 2, 40));
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                frameLayout.addView(itemView);
                break;
            // 3025 binds five items with open flags into fiveLineConfig, reusing the item4 and
            // item5 variables declared in case 3001.
            case 3025:
                fiveLineConfig = IndicatorConfigs.loadMaConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId);
                itemView = inflater.inflate(LayoutRes.settingMaFive, null);
                isValid = true;
                item1 = (MarketIndexSettingItemView) itemView.findViewById(IdRes.settingItem1);
                item1.setData(new MarketIndexSettingItemView.ItemData(ma + "1", unyield, fiveLineConfig.ma1Period, 5, 1, 250, true, fiveLineConfig.open1, true));
                item2 = itemView.findViewById(IdRes.settingItem2);
                item2.setData(new MarketIndexSettingItemView.ItemData(ma + "2", unyield, fiveLineConfig.ma2Period, 7, 1, 250, true, fiveLineConfig.open2, true));
                item3 = itemView.findViewById(IdRes.settingItem3);
                item3.setData(new MarketIndexSettingItemView.ItemData(ma + "3", unyield, fiveLineConfig.ma3Period, 8, 1, 250, true, fiveLineConfig.open3, true));
                item4 = itemView.findViewById(IdRes.settingItem4);
                item4.setData(new MarketIndexSettingItemView.ItemData(ma + "4", unyield, fiveLineConfig.ma4Period, 11, 1, 250, true, fiveLineConfig.open4, true));
                item5 = itemView.findViewById(IdRes.settingItem5);
                item5.setData(new MarketIndexSettingItemView.ItemData(ma + "5", unyield, fiveLineConfig.ma5Period, 89, 1, 250, true, fiveLineConfig.open5, true));
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                itemViews.add(item4);
                itemViews.add(item5);
                frameLayout.addView(itemView);
                break;
        }

        // Every item gets the same listener, attached only after all setData calls in the switch
        // have run.
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setStateChangeListener(stateListener);
        }

        // The container collapses when no layout was added, so unsupported marketIds show only the
        // header.
        if (frameLayout.getChildCount() == 0) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
        }
        // This method only ever shows the reset button; it starts hidden from the GONE set in
        // bindView.
        if (isValid) {
            resetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops at the first item not in its default state; an empty itemViews list returns true,
     * which keeps the reset button disabled.
     */
    private boolean isAllDefault() {
        boolean isDefault = true;
        for (int i = 0; i < itemViews.size(); i++) {
            if (!itemViews.get(i).isDefaultState()) {
                isDefault = false;
                break;
            }
        }
        return isDefault;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The back button saves and sets the result before finishing, the same sequence
        // onBackPressed uses.
        if (viewId == IdRes.backButton) {
            commitResult();
            finish();
        } else if (viewId == IdRes.resetButton) {
            // Reset only restores each item's own state; nothing is saved until the user leaves
            // the screen.
            for (MarketIndexSettingItemView itemView : itemViews) {
                itemView.reset();
            }
        } else if (viewId == IdRes.learnNow) {
            // Rechecks remark and tag here, since these clicks could in principle arrive after the
            // view setup that tested them.
            if (indexData != null && !TextUtils.isEmpty(indexData.remark)) {
                SchemeUrlHandler.openUrl(this, indexData.remark);
            }
        } else if (viewId == IdRes.tagText) {
            if (indexData != null && !TextUtils.isEmpty(indexData.tag)) {
                SchemeUrlHandler.openUrl(this, indexData.tag);
            }
        }
    }

    /**
     * System back also commits, so both exits return a result; commitResult runs before super so
     * setResult happens before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        commitResult();
        super.onBackPressed();
    }

    /**
     * Values are saved first, then indexChanged becomes true as soon as any item reports
     * hasChanges. The same IndexItem goes back under "index" with the flag under "index_changed"
     * and RESULT_OK. When indexData is null, no result is set at all.
     */
    private void commitResult() {
        if (indexData != null) {
            saveValues(indexData);
            boolean indexChanged = false;
            for (int i = 0; i < itemViews.size(); i++) {
                if (itemViews.get(i).hasChanges()) {
                    indexChanged = true;
                    break;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("index", indexData);
            intent.putExtra("index_changed", indexChanged);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Switches on the same marketIds as buildItems, so the config it writes was loaded there and
     * is non-null. Each position i maps to one config field, and only positive values are written,
     * so a zero or negative value keeps the loaded one. Example for 4002: if the second item
     * returns 30 and the third returns 0, diff2 becomes 30 and dea keeps its loaded value. The
     * config is then saved with the same pinned, order and marketId it was loaded with.
     */
    private void saveValues(IndexItem indexData) {
        int marketId = indexData.marketId;
        MarketIndexSettingItemView itemView;
        int itemValue;
        switch (marketId) {
            case 4002:
                for (int i = 0; i < itemViews.size(); i++) {
                    itemValue = itemViews.get(i).getValue();
                    if (itemValue > 0) {
                        if (i == 0) {
                            maConfig.diff1 = itemValue;
                        } else if (i == 1) {
                            maConfig.diff2 = itemValue;
                        } else if (i == 2) {
                            maConfig.dea = itemValue;
                        }
                    }
                }

                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, maConfig);
                break;
            // Same position mapping as 4002, since both cases bound the same three maConfig
            // fields.
            case 2003:
                for (int i = 0; i < itemViews.size(); i++) {
                    itemValue = itemViews.get(i).getValue();
                    if (itemValue > 0) {
                        if (i == 0) {
                            maConfig.diff1 = itemValue;
                        } else if (i == 1) {
                            maConfig.diff2 = itemValue;
                        } else if (i == 2) {
                            maConfig.dea = itemValue;
                        }
                    }
                }

                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, maConfig);
                break;
            case 4003:
                for (int i = 0; i < itemViews.size(); i++) {
                    itemValue = itemViews.get(i).getValue();
                    if (itemValue > 0) {
                        if (i == 0) {
                            cycleConfig.kPeriod = itemValue;
                        } else if (i == 1) {
                            cycleConfig.dPeriod = itemValue;
                        } else if (i == 2) {
                            cycleConfig.jPeriod = itemValue;
                        }
                    }
                }

                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, cycleConfig);
                break;
            // Only positions 0 and 1 exist for these ids, matching the two items bound in
            // buildItems.
            case 4001:
            case 4036:
                for (int i = 0; i < itemViews.size(); i++) {
                    itemView = itemViews.get(i);
                    itemValue = itemView.getValue();
                    if (itemValue > 0) {
                        if (i == 0) {
                            multiConfig.ma1Period = itemValue;
                        } else if (i == 1) {
                            multiConfig.ma2Period = itemValue;
                        }
                    }
                }
                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, multiConfig);
                break;
            case 3014:
                // Guards the single-item read so an empty list still saves the loaded config
                // unchanged.
                if (!itemViews.isEmpty()) {
                    itemView = itemViews.get(0);
                    itemValue = itemView.getValue();
                    if (itemValue > 0) {
                        singleConfig.boll = itemValue;
                    }
                }
                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, singleConfig);
                break;
            case 4004:
                for (int i = 0; i < itemViews.size(); i++) {
                    itemValue = itemViews.get(i).getValue();
                    if (itemValue > 0) {
                        if (i == 0) {
                            rateConfig.rsi1 = itemValue;
                        } else if (i == 1) {
                            rateConfig.rsi2 = itemValue;
                        } else if (i == 2) {
                            rateConfig.rsi3 = itemValue;
                        }
                    }
                }

                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, rateConfig);
                break;
            // The open flag is copied only together with a positive period, so an item whose value
            // is zero or less keeps both its loaded period and its loaded open flag.
            case 3001:
                for (int i = 0; i < itemViews.size(); i++) {
                    itemView = itemViews.get(i);
                    itemValue = itemView.getValue();
                    if (itemValue > 0) {
                        if (i == 0) {
                            multiConfig.ma1Period = itemValue;
                            multiConfig.open1 = itemView.isOpen();
                        } else if (i == 1) {
                            multiConfig.ma2Period = itemValue;
                            multiConfig.open2 = itemView.isOpen();
                        } else if (i == 2) {
                            multiConfig.ma3Period = itemValue;
                            multiConfig.open3 = itemView.isOpen();
                        } else if (i == 3) {
                            multiConfig.ma4Period = itemValue;
                            multiConfig.open4 = itemView.isOpen();
                        } else if (i == 4) {
                            multiConfig.ma5Period = itemValue;
                            multiConfig.open5 = itemView.isOpen();
                        } else if (i == 5) {
                            multiConfig.ma6Period = itemValue;
                            multiConfig.open6 = itemView.isOpen();
                        }
                    }
                }
                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, multiConfig);
                break;
            case 4005:
                for (int i = 0; i < itemViews.size(); i++) {
                    itemValue = itemViews.get(i).getValue();
                    if (itemValue > 0) {
                        if (i == 0) {
                            volumeConfig.bias1 = itemValue;
                        } else if (i == 1) {
                            volumeConfig.bias2 = itemValue;
                        } else if (i == 2) {
                            volumeConfig.bias3 = itemValue;
                        }
                    }
                }

                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, volumeConfig);
                break;
            // Same rule as 3001 for five items written into fiveLineConfig, with each open flag
            // saved only alongside a positive period.
            case 3025:
                for (int i = 0; i < itemViews.size(); i++) {
                    MarketIndexSettingItemView mMaView = itemViews.get(i);
                    itemValue = mMaView.getValue();
                    if (itemValue > 0) {
                        if (i == 0) {
                            fiveLineConfig.ma1Period = itemValue;
                            fiveLineConfig.open1 = mMaView.isOpen();
                        } else if (i == 1) {
                            fiveLineConfig.ma2Period = itemValue;
                            fiveLineConfig.open2 = mMaView.isOpen();
                        } else if (i == 2) {
                            fiveLineConfig.ma3Period = itemValue;
                            fiveLineConfig.open3 = mMaView.isOpen();
                        } else if (i == 3) {
                            fiveLineConfig.ma4Period = itemValue;
                            fiveLineConfig.open4 = mMaView.isOpen();
                        } else if (i == 4) {
                            fiveLineConfig.ma5Period = itemValue;
                            fiveLineConfig.open5 = mMaView.isOpen();
                        }
                    }
                }
                IndicatorConfigs.saveConfig(this, indexData.pinned, indexData.order,
                        indexData.marketId, fiveLineConfig);
                break;
        }
    }
}
