/*
 * Landscape panel for one theme on the theme wheel. It holds a rank-change line of names, a value
 * line filled by a listener, a count, and a rank chart drawn by MarketThemeWheelRenderView, all in
 * an area that the arrow expands and collapses. setCode, setData and setOffset feed the panel.
 * While the expanded area is hidden or the panel inactive, they only set pendingUpdate, and
 * refreshVisibility applies the pending work when the area is next shown and active. updateList
 * scans the window of at most ten sections from offset for comments matching code to build the
 * chart points and the count.
 */
package com.velrodor.market.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import app.common.AppRouter;
import app.common.QuoteStyles;
import model2.StockData.Comment2;
import model2.StockData.Section;
import res.R;
import app.theme.ThemeTreeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题日轮图横屏模式视图
 *
 */
public class MarketThemeWheelLandView extends FrameLayout implements View.OnClickListener {

    private TextView rankView;

    private TextView nameView;
    private TextView countView;
    private ImageView arrowView;
    private View expandView;

    private MarketThemeWheelRenderView renderView;

    private FragmentManager fragmentManager;

    private String code = null;
    private List<Section> dataList = new ArrayList<>();
    private int offset = 0;

    /**
     * Receives nameView, the date of the first match and that comment, so the caller fills the
     * name text.
     */
    private ValueViewListener valueListener;

    // 待刷新的数据
    private boolean pendingUpdate = false;

    // 当前面板激活标志
    private boolean active = false;
    // 展开区域可见且处于激活状态时为 true
    private boolean visibleToUser = false;

    public MarketThemeWheelLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeWheelLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.uc_market_theme_wheel_land, this);

        arrowView = findViewById(R.id.uc_market_theme_wheel_land_arrow_view);
        expandView = findViewById(R.id.uc_market_theme_wheel_land_expand_view);

        rankView = findViewById(R.id.uc_market_theme_wheel_land_rank_view);

        nameView = findViewById(R.id.uc_market_theme_wheel_land_name_view);
        countView = findViewById(R.id.uc_market_theme_wheel_land_count_view);

        renderView = findViewById(R.id.uc_market_theme_wheel_land_render_view);

        findViewById(R.id.uc_market_theme_wheel_land_theme_info_view).setOnClickListener(this);
        findViewById(R.id.uc_market_theme_wheel_land_rank_info_view).setOnClickListener(this);
        arrowView.setOnClickListener(this);

        // LayoutTransition has CHANGING off by default. Enabling it animates the root's resize
        // when the expanded area appears or goes.
        LinearLayoutCompat llRoot = findViewById(R.id.uc_market_theme_wheel_land_root_view);
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        llRoot.setLayoutTransition(transition);
    }

    /**
     * Flips the expanded area and its arrow icon, then recomputes visibility so that pending data
     * is drawn when the area expands.
     */
    private void toggleExpand() {
        if (expandView.getVisibility() == GONE) {
            arrowView.setImageResource(R.drawable.uc_market_theme_wheel_arrow_up);
            expandView.setVisibility(View.VISIBLE);

        } else {
            arrowView.setImageResource(R.drawable.uc_market_theme_wheel_arrow_down);
            expandView.setVisibility(View.GONE);
        }
        refreshVisibility();
    }

    /**
     * Shown means expanded and active. Each show applies any pending update, and each hide clears
     * visibleToUser so the setters start deferring.
     */
    private void refreshVisibility() {
        if (expandView.getVisibility() == VISIBLE && active) {
            visibleToUser = true;
            refreshData();
        } else {
            visibleToUser = false;
            onHide();
        }
    }

    /**
     * Both the rank text and the list are rebuilt, even when only data or offset changed. The flag
     * is cleared afterwards.
     */
    private void refreshData() {
        if (pendingUpdate) {
            updateRankText();
            updateList();
            pendingUpdate = false;
        }
    }

    private void onHide() {

    }

    /**
     * Joins the non-empty names with "/" after a bold label. The length check adds a separator
     * only once a name already follows the label. Example: ["A", "", "B"] gives the label followed
     * by "A/B".
     */
    private CharSequence buildRankText(List<String> chains) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();

        final SpannableString tag = new SpannableString("排名变化：");
        tag.setSpan(new StyleSpan(Typeface.BOLD), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(tag);

        final int count = chains.size();

        for (int i = 0; i < count; i++) {
            final String item = chains.get(i);
            if (!TextUtils.isEmpty(item)) {
                if (sb.length() > tag.length()) {
                    sb.append("/");
                }
                sb.append(item);
            }
        }

        return sb;
    }

    /**
     * Names come from ThemeTreeUtil's name chain for code. An empty key shows "--" instead.
     */
    private void updateRankText() {
        if (!TextUtils.isEmpty(code)) {
            Context context = getContext();
            List<String> chains = ThemeTreeUtil.getNameChainByKey(context, code);
            rankView.setText(buildRankText(chains));
        } else {
            rankView.setText("--");
        }
    }

    /**
     * 根据当前可见范围，修改取值区间和当前排名
     */
    private void updateList() {
        Context context = getContext();
        // With no data or no key, every output is reset: placeholder texts in the flat color and
        // an empty chart.
        if (dataList.isEmpty() || TextUtils.isEmpty(code)) {
            nameView.setText("--");
            nameView.setTextColor(QuoteStyles.getFlatColor(context));
            countView.setText("--");
            renderView.setData(null);
            return;
        }

        List<MarketThemeWheelRenderView.RankPoint> items = new ArrayList<>();
        int valueDate = 0;
        Comment2 value = null;
        int count = 0;

        // A window of at most ten sections starting at offset, clamped at the list end.
        for (int index = offset; index < Math.min(offset + 10, dataList.size()); index++) {
            Section section = dataList.get(index);
            if (section == null) {
                continue;
            }
            boolean found = false;
            if (section.comments != null && !section.comments.isEmpty()) {
                // The loop goes on after a match, so each matching comment in a section adds its
                // own point and, if it is in the top ten, its own count.
                for (int j = 0; j < section.comments.size(); j++) {
                    Comment2 comment2 = section.comments.get(j);
                    if (comment2 == null || !TextUtils.equals(code, comment2.code)) {
                        continue;
                    }
                    // The first match in window order supplies the comment and section index
                    // passed to the listener. With no match, the listener gets null and date 0.
                    if (value == null) {
                        value = comment2;
                        valueDate = section.index;
                    }

                    // Rank is the position in the section's comments plus one, so position 0 is
                    // rank 1.
                    int rank = j + 1;
                    if (rank <= 10) {
                        count++;
                    }
                    items.add(new MarketThemeWheelRenderView.RankPoint(section.index, rank));
                    found = true;
                }
            }
            if (!found) {
                // 找不到的用很大的数字 999 代替
                items.add(new MarketThemeWheelRenderView.RankPoint(section.index, 999));
            }
        }

        if (null != valueListener) {
            valueListener.onValueChanged(nameView, valueDate, value);
        }
        // The arguments are the number of points and the number of top-ten matches. Example: ten
        // sections with one match each, three of them in the top ten, give 10 and 3.
        countView.setText(context.getString(R.string.market_theme_wheel_land_default_rank_count, items.size(), count));

        renderView.setData(items);
    }

    public void bindActivity(AppCompatActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        int id = view.getId();
        if (id == R.id.uc_market_theme_wheel_land_theme_info_view) {
            if (!TextUtils.isEmpty(code)) {
                AppRouter.openStock(context, 1, code);
            }
        } else if (id == R.id.uc_market_theme_wheel_land_rank_info_view) {
            if (!TextUtils.isEmpty(code)) {
                AppRouter.openThemeRank(context, code, null, 0);
            }
        } else if (id == R.id.uc_market_theme_wheel_land_arrow_view) {
            toggleExpand();
        }

    }

    public void setActive(boolean active) {
        this.active = active;
        refreshVisibility();
    }

    /**
     * A key change is applied now when the panel is shown, and otherwise deferred through
     * pendingUpdate.
     */
    public void setCode(String code) {
        if (!TextUtils.equals(this.code, code)) {
            this.code = code;
            if (visibleToUser) {
                updateRankText();
                updateList();
            } else {
                pendingUpdate = true;
            }
        }
    }

    /**
     * Copies the elements into the view's own list. A null or empty list leaves it empty, which
     * updateList shows as placeholders.
     */
    public void setData(List<Section> dataList) {
        this.dataList.clear();
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList.addAll(dataList);
        }
        if (visibleToUser) {
            updateList();
        } else {
            pendingUpdate = true;
        }
    }

    /**
     * Acts only on a change; the chart window then starts at the new offset.
     */
    public void setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            if (visibleToUser) {
                updateList();
            } else {
                pendingUpdate = true;
            }
        }
    }

    public void setValueViewListener(ValueViewListener valueViewListener) {
        this.valueListener = valueViewListener;
    }

    /**
     * Callback for the value line. detail is null and value is 0 when code has no match in the
     * window.
     */
    public interface ValueViewListener {
        void onValueChanged(TextView nameView, int value, Comment2 detail);
    }
}
