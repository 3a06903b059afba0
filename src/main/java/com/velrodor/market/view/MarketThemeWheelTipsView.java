/*
 * Shows a rank-change path and a value derived from paged section data for one code, plus two
 * entries that open the stock page or the theme atlas dialog. setCode, setData and setOffset store
 * their input and then either redraw at once or, while the view is not shown, set refreshPending
 * so flushPending redraws later. refreshState derives "shown" from visibility plus the active flag
 * and ties the local broadcast receiver to it, so theme-tree broadcasts update the rank text only
 * while shown. The value text is written through ValueViewListener, which receives the matched
 * rank and comment.
 */
package com.velrodor.market.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.common.AppRouter;
import app.common.QuoteStyles;

import com.velrodor.common.widget.UPAutoSizeTextView;


import app.market.data.StockData;

import app.res.IdRes;
import app.res.LayoutRes;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.market.theme.ThemeAtlasDialog;

import app.theme.ThemeTreeUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketThemeWheelTipsView extends FrameLayout implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private TextView rankText;
    private UPAutoSizeTextView valueView;
    private BroadcastReceiver receiver;
    private ValueViewListener valueViewListener;

    /**
     * A null or empty code makes both texts show "--" and turns both click entries into no-ops.
     */
    private String code = null;
    /**
     * Owned list of the sections passed to setData; never null, cleared and refilled on each call.
     */
    private List<model2.StockData.Section> dataList = new ArrayList<>();
    /**
     * Start index of the ten-section window that updateValue scans.
     */
    private int offset = 0;

    /**
     * Set when input changed while hidden, and on each hidden-to-shown transition; consumed by
     * flushPending.
     */
    private boolean refreshPending = false;
    private boolean active = false;
    /**
     * True only while visible and active; gates immediate redraws and the receiver's updates.
     */
    private boolean shown = false;

    public MarketThemeWheelTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeWheelTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LayoutRes.market_theme_wheel_tips_view, this);

        rankText = (TextView) findViewById(IdRes.rank_text);
        valueView = (UPAutoSizeTextView) findViewById(IdRes.value_text);
        findViewById(IdRes.stock_entry).setOnClickListener(this);
        findViewById(IdRes.atlas_entry).setOnClickListener(this);
    }

    /**
     * Must run whenever visibility or the active flag changes. Setting refreshPending on the
     * transition into shown forces a full redraw even if nothing changed while hidden.
     * registerReceiver and unregisterReceiver both check the receiver field, so repeated calls
     * keep at most one receiver registered.
     */
    private void refreshState() {
        if (getVisibility() == View.VISIBLE && active) {
            if (!shown) {
                refreshPending = true;
            }
            shown = true;
            flushPending();
            registerReceiver(getContext());
        } else {
            shown = false;
            onHide();
            unregisterReceiver(getContext());
        }
    }

    private void flushPending() {
        if (refreshPending) {
            updateRankText();
            updateValue();
            refreshPending = false;
        }
    }

    private void onHide() {
    }

    /**
     * Builds a bold title followed by the non-empty names joined with "/", with the last non-empty
     * name also bold. For ["A", "", "B"] last becomes 2, so the result is the title plus "A/B"
     * with B bold; the empty middle entry adds neither text nor separator. An empty or all-empty
     * list yields the title alone.
     */
    private CharSequence buildRankText(List<String> data) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString title = new SpannableString("排名变化：");
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(title);

        int size = data.size();
        // Walking back past trailing empty entries keeps a "/" from following the final visible
        // name.
        int last = size - 1;
        while (last >= 0 && TextUtils.isEmpty(data.get(last))) {
            --last;
        }
        for (int i = 0; i < size; ++i) {
            String s = data.get(i);
            if (!TextUtils.isEmpty(s)) {
                if (i == last) {
                    SpannableString boldTag = new SpannableString(s);
                    boldTag.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(boldTag);
                } else {
                    ssb.append(s);
                }
                if (i != last) {
                    ssb.append("/");
                }
            }
        }
        return ssb;
    }

    /**
     * Without a code or data this sets "--" in the flat color itself and does not call the
     * listener. Otherwise only the listener sets the text, receiving rank 0 and a null comment
     * when nothing in the window matches.
     */
    private void updateValue() {
        Context context = getContext();

        if (dataList.isEmpty() || TextUtils.isEmpty(code)) {
            valueView.setText("--");
            valueView.setTextColor(QuoteStyles.getFlatColor(context));
            return;
        }

        int value = 0;
        model2.StockData.Comment2 data = null;
        // The window is clipped to the list end: offset 20 with 25 sections scans indices 20 to
        // 24, and an offset at or past the end scans nothing.
        int size = Math.min(offset + 10, dataList.size());

        // only the first match within the visible window of 10 sections counts
        for (int i = offset; i < size; ++i) {
            model2.StockData.Section section = dataList.get(i);
            if (section != null && section.comments != null && !section.comments.isEmpty()) {
                for (int j = 0; j < section.comments.size(); ++j) {
                    model2.StockData.Comment2 item = section.comments.get(j);
                    if (item != null && TextUtils.equals(code, item.code) && data == null) {
                        // The section's own index, not its position in the list, is reported as
                        // the rank.
                        value = section.index;
                        data = item;
                        break;
                    }
                }
            }
        }
        if (valueViewListener != null) {
            valueViewListener.onValueChanged(valueView, value, data);
        }
    }

    private void updateRankText() {
        if (!TextUtils.isEmpty(code)) {
            rankText.setText(buildRankText(ThemeTreeUtil.getNameChainByKey(getContext(), code)));
        } else {
            rankText.setText("--");
        }
    }

    /**
     * Must be called before the atlas entry is tapped, since onClick hands this field to the
     * dialog.
     */
    public void bindFragmentManager(AppCompatActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Registers at most once; a call while a receiver exists does nothing. LocalBroadcastManager
     * delivers only broadcasts sent within this process.
     */
    public void registerReceiver(Context context) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.velrodor.common.themetree.ACTION_REQUEST_COMPLETE".equals(intent.getAction())) {
                        // Ignored while hidden; the next show rebuilds the rank text through
                        // refreshPending anyway.
                        if (shown) {
                            updateRankText();
                        }
                    }
                }
            };
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("com.velrodor.common.themetree.ACTION_REQUEST_COMPLETE"));
        }
    }

    /**
     * Does nothing when no receiver is registered; clearing the field lets a later
     * registerReceiver create a fresh one.
     */
    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();

        int id = v.getId();
        if (id == IdRes.stock_entry) {
            if (!TextUtils.isEmpty(code)) {
                AppRouter.openStock(context, 1, code);
            }
        } else if (id == IdRes.atlas_entry) {
            if (!TextUtils.isEmpty(code)) {
                ThemeAtlasDialog.showAtlasForTheme(fragmentManager, new StockData(1, code));
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility is tracked; a change on an ancestor arrives with a
        // different changedView and is ignored.
        if (changedView == this) {
            refreshState();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        refreshState();
    }

    public void setCode(String s) {
        // TextUtils.equals treats two nulls as equal, so repeating the current code, null
        // included, triggers nothing.
        if (!TextUtils.equals(code, s)) {
            code = s;
            if (shown) {
                updateRankText();
                updateValue();
            } else {
                refreshPending = true;
            }
        }
    }

    /**
     * Only the value is refreshed, because the rank text depends on the code alone. A null or
     * empty list clears the data, and updateValue then shows "--".
     */
    public void setData(List<model2.StockData.Section> list) {
        dataList.clear();
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
        }
        if (shown) {
            updateValue();
        } else {
            refreshPending = true;
        }
    }

    public void setOffset(int value) {
        // An unchanged offset causes no refresh.
        if (offset != value) {
            offset = value;
            if (shown) {
                updateValue();
            } else {
                refreshPending = true;
            }
        }
    }

    public void setValueViewListener(ValueViewListener listener) {
        valueViewListener = listener;
    }

    /**
     * Called from updateValue with the value view so the host can fill it; rank is 0 and comment
     * null when the window holds no match.
     */
    public interface ValueViewListener {

        void onValueChanged(UPAutoSizeTextView view, int rank, model2.StockData.Comment2 comment);
    }
}
