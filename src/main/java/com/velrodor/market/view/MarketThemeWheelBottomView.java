/*
 * Shows the name of the theme whose key is set through setCode, and a count of how many sections
 * in the ten-section window rank that theme in the top ten. Tapping parts of the bar opens theme
 * screens. The name comes from ThemeTreeUtil by key and is cached in theme, which every click
 * handler needs, so taps do nothing until a lookup succeeds. setActive ties a local broadcast
 * receiver to visibility, so the name is reloaded when the theme tree finishes loading while the
 * bar is shown. setDate, setColumn and setFragmentManager only store values that the click
 * handlers pass on.
 */
package com.velrodor.market.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.AppRouter;
import app.ui3.ThemeDetailDialog;
import app.fields.MarketIntents;
import model2.StockData.Comment2;
import model2.StockData.Section;
import res.R;
import app.market.data.StockData;
import app.market.theme.ThemeAtlasDialog;
import app.market.theme.ThemeRankDialogFragment;
import app.theme.ThemeTreeUtil;
import app.tree.TreeNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题日轮图下方的主题信息栏
 *
 */
public class MarketThemeWheelBottomView extends FrameLayout implements View.OnClickListener {

    private ConstraintLayout container;

    private TextView nameView;
    private TextView countView;

    /**
     * The view's own list: setData copies the caller's elements into it instead of keeping the
     * caller's list.
     */
    private List<Section> dataList = new ArrayList<>();
    private String code;
    private int date;
    private int column;
    /**
     * Index of the first section in the window of at most ten sections used for counting.
     */
    private int offset = 0;
    /**
     * Set by every name lookup, to null when the key is not found. In that case the name text
     * keeps its old value, but clicks are ignored.
     */
    private TreeNodeInfo theme;

    // 当前面板激活标志
    private boolean active = false;
    // 面板可见且处于激活状态时为 true
    private boolean visibleToUser = false;

    /**
     * Non-null only while registered, which stops registerReceiver from registering twice and
     * unregisterReceiver from unregistering twice.
     */
    private BroadcastReceiver themeReceiver;
    private FragmentManager fragmentManager;

    public MarketThemeWheelBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeWheelBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0x01000000);

        LayoutInflater.from(context).inflate(R.layout.uc_market_theme_wheel_bottom, this);

        container = findViewById(R.id.uc_market_theme_wheel_bottom_container);

        nameView = findViewById(R.id.uc_market_theme_wheel_bottom_name_view);
        countView = findViewById(R.id.uc_market_theme_wheel_bottom_count_view);

        nameView.setOnClickListener(this);
        findViewById(R.id.uc_market_theme_wheel_bottom_zg).setOnClickListener(this);
        findViewById(R.id.uc_market_theme_wheel_bottom_zf).setOnClickListener(this);
        findViewById(R.id.uc_market_theme_wheel_bottom_gx).setOnClickListener(this);
        findViewById(R.id.uc_market_theme_wheel_bottom_theme_info_view).setOnClickListener(this);
    }

    /**
     * The bar counts as shown only when the inner container is VISIBLE and the panel is active.
     * Entering that state registers the receiver and leaving it unregisters, so a hidden bar gets
     * no theme tree broadcasts.
     */
    private void refreshReceiver() {
        if (container.getVisibility() == VISIBLE && active) {
            // A theme tree load that completed while hidden went unheard, so the name is reloaded.
            if (!visibleToUser) {
                loadThemeName();
            }
            // Set after the check above, because that check needs the previous value to detect the
            // change from hidden to shown.
            visibleToUser = true;
            registerReceiver(getContext());
        } else {
            visibleToUser = false;
            unregisterReceiver(getContext());
        }
    }

    private void loadThemeName() {
        Context context = getContext();
        theme = ThemeTreeUtil.getEntryByKey(context, code);
        if (null != theme) {
            nameView.setText(theme.name);
        }
    }

    /**
     * Rank is the matching comment's position plus one, and only the first matching comment in
     * each section is taken. Example: ten sections where code sits at positions 0, 4 and 12 in
     * three of them give ranks 1, 5 and 13, so count is 2.
     */
    private void updateCountText() {
        Context context = getContext();
        // Without data or a key, the count shows "--" and no scan is done.
        if (dataList.isEmpty() || TextUtils.isEmpty(code)) {
            countView.setText("--");
            return;
        }
        List<MarketThemeWheelRenderView.RankPoint> items = new ArrayList<>();
        int count = 0;
        Comment2 value = null;

        // The window is clamped at the list end, so an offset near the end gives fewer sections,
        // and an offset past the end gives none and a count of 0.
        for (int i = offset; i < Math.min(offset + 10, dataList.size()); i++) {
            Section section = dataList.get(i);
            if (section == null) {
                continue;
            }
            boolean found = false;
            if (section.comments != null && !section.comments.isEmpty()) {
                for (int j = 0; j < section.comments.size(); j++) {
                    Comment2 comment2 = section.comments.get(j);
                    if (comment2 == null || !TextUtils.equals(code, comment2.code)) {
                        continue;
                    }
                    if (value == null) {
                        value = comment2;
                    }
                    int rank = j + 1;
                    if (rank <= 10) {
                        count++;
                    }
                    items.add(new MarketThemeWheelRenderView.RankPoint(section.index, rank));
                    found = true;
                    break;
                }
            }
            if (!found) {
                // 找不到的用很大的数字 999 代替
                items.add(new MarketThemeWheelRenderView.RankPoint(section.index, 999));
            }
        }
        // The first format argument is never below 10.
        int size = Math.max(10, items.size());
        countView.setText(context.getString(R.string.market_theme_wheel_land_default_rank_count, size, count));
    }

    /**
     * Creates and registers a receiver only when none is held, so repeated calls during visibility
     * changes register it once.
     */
    public void registerReceiver(Context context) {
        if (null == themeReceiver) {
            themeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Broadcasts that arrive while the bar is not shown are ignored.
                    // refreshReceiver makes up for them by reloading the name on the next show.
                    if ("com.velrodor.common.themetree.ACTION_REQUEST_COMPLETE".equals(action) && visibleToUser) {
                        loadThemeName();
                    }
                }
            };
            LocalBroadcastManager.getInstance(context).registerReceiver(themeReceiver, new IntentFilter("com.velrodor.common.themetree.ACTION_REQUEST_COMPLETE"));
        }
    }

    /**
     * Clearing the field lets a later registerReceiver create and register a fresh receiver.
     */
    public void unregisterReceiver(Context context) {
        if (themeReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every target needs theme, so taps before a successful name lookup do nothing.
        if (null == theme) {
            return;
        }
        if (id == R.id.uc_market_theme_wheel_bottom_zg) {
            // The dialogs get fragmentManager, date and column as last set through their setters.
            StockData stock = new StockData(theme.kind, theme.title);
            stock.name = theme.name;
            ThemeAtlasDialog.showAtlas(fragmentManager, date, column, stock);
        } else if (id == R.id.uc_market_theme_wheel_bottom_zf) {
            StockData stock = new StockData(theme.kind, theme.title);
            stock.name = theme.name;
            ThemeRankDialogFragment.showThemeRankDialog(fragmentManager, stock, date, column);
        } else if (id == R.id.uc_market_theme_wheel_bottom_gx) {
            // 梯队
            String title = getResources().getString(R.string.ui3_str_theme_ladder);
            ThemeDetailDialog.newInstanceWithInfo(title, AppRouter.buildQuoteUrl(theme.title, theme.kind, date), theme.title, theme.kind, fragmentManager, "theme_echelon");
        } else if (id == R.id.uc_market_theme_wheel_bottom_name_view || id == R.id.uc_market_theme_wheel_bottom_theme_info_view) {
            StockData stock = new StockData(theme.kind, theme.title);
            stock.name = theme.name;
            MarketIntents.startSingleStock(getContext(), stock);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        refreshReceiver();
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Reloads the name and recounts only when the key changes, and does so even while the bar is
     * hidden.
     */
    public void setCode(String code) {
        if (!TextUtils.equals(this.code, code)) {
            this.code = code;
            loadThemeName();
            updateCountText();
        }
    }

    /**
     * Recounts at once. The name is reloaded only while shown; while hidden, refreshReceiver
     * reloads it on the next show.
     */
    public void setData(List<Section> dataList) {
        this.dataList.clear();
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList.addAll(dataList);
        }
        updateCountText();
        if (visibleToUser) {
            loadThemeName();
        }
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * A changed offset is recounted only while shown. While hidden, the count keeps its old window
     * until setCode or setData recounts.
     */
    public void setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            if (visibleToUser) {
                updateCountText();
            }
        }
    }
}
