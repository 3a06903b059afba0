/*
 * A FrameLayout with three optional sections: a flow of tags built from the theme's status codes,
 * a details block with the trend value and up and down counts, and a one-line summary. bind is the
 * entry point; its flags choose the sections, and the whole view stays hidden when all three are
 * gone. Tapping the summary opens a MessageDialog. Its title depends on tipEnabled, and it may add
 * a detail button that opens a ThemeDetailDialog for the same theme.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.common.AppPackages;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import res.R;
import app.res.StockColorDrawableCache;
import app.ui3.ThemeDetailDialog;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAdapterFlowView;

import model2.StockData;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票标签、涨跌统计及提示View
 */
public class StockTipView extends FrameLayout implements View.OnClickListener {
    private TipAdapter tipAdapter;
    private View detailsContainer;
    private View tipsContainer;
    private ImageView trendIcon;
    private TextView valueView;
    private TextView rankView;
    private TextView tipView;
    private TextView rankValueView;
    /**
     * Together with tipEnabled, this is stored only by a bind call with showTip true. The click
     * path uses the values from the latest such call.
     */
    private FragmentManager fragmentManager;
    private boolean tipEnabled;

    public StockTipView(Context context) {
        this(context, null);
    }

    public StockTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.upc_market_stock_view, this);

        tipsContainer = findViewById(R.id.upc_stock_tips_view);
        final UPAdapterFlowView tipFlowView = (UPAdapterFlowView) tipsContainer.findViewById(R.id.upc_stock_tips);
        tipAdapter = new TipAdapter();
        tipFlowView.setAdapter(tipAdapter);

        detailsContainer = findViewById(R.id.upc_stock_details_view);
        trendIcon = (ImageView) detailsContainer.findViewById(R.id.upc_stock_details_arrow);
        valueView = (TextView) detailsContainer.findViewById(R.id.upc_stock_details_value);
        rankView = (TextView) detailsContainer.findViewById(R.id.upc_stock_details_rank);
        rankValueView = (TextView) detailsContainer.findViewById(R.id.upc_stock_details_rank_value);

        tipView = (TextView) findViewById(R.id.upc_stock_tip_view);
        tipView.setOnClickListener(this);

        // Stays hidden until bind decides which sections to show.
        setVisibility(View.GONE);
    }

    /**
     * level is the second format argument of both rank strings. stock and cache are only read
     * where the code below uses them.
     */
    public void bind(Context context, StockColorDrawableCache cache, StockData stock, StockData theme, boolean showTips, boolean showDetails, int level, boolean showTip, boolean tipEnabled, FragmentManager fragmentManager) {
        if (showTips) {
            List<String> tipList = new ArrayList<>();
            if (theme != null && theme.ztyz != null && theme.ztyz.length > 0) {
                for (int i = 0; i < theme.ztyz.length; i++) {
                    // Codes whose text is empty are dropped. For example, three codes where one
                    // maps to no text yield two tags.
                    String tip = QuoteFormatter.getStatusText(context, theme.ztyz[i]);
                    if (!TextUtils.isEmpty(tip)) {
                        tipList.add(tip);
                    }
                }
            }
            tipAdapter.setItems(tipList);
            // The tags section is shown only when at least one label survives.
            if (tipAdapter.getItemCount() == 0) {
                tipsContainer.setVisibility(View.GONE);
            } else {
                tipsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            tipsContainer.setVisibility(View.GONE);
        }

        if (showDetails) {
            if (theme != null) {
                // The sign of trendValue picks the icon, and zero gets the flat one.
                if (theme.trendValue > 0) {
                    trendIcon.setImageResource(R.drawable.upc_stock_trend_up);
                } else if (theme.trendValue < 0) {
                    trendIcon.setImageResource(R.drawable.upc_stock_trend_down);
                } else {
                    trendIcon.setImageResource(R.drawable.upc_stock_trend_flat);
                }
                valueView.setText(String.valueOf(theme.trendValue));
                valueView.setTextColor(QuoteStyles.getColorByValue(context, theme.trendValue));
                String rankString = context.getString(R.string.upc_stock_up_rank, theme.upCount, level);
                SpannableString spRank = new SpannableString(rankString);
                // Colours everything before the first "/" of the formatted string with the up
                // colour. The resource must therefore produce a "/".
                spRank.setSpan(new ForegroundColorSpan(QuoteStyles.getUpColor(context)), 0, rankString.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankView.setText(spRank);

                rankString = context.getString(R.string.upc_stock_down_rank, theme.downCount, level);
                spRank = new SpannableString(rankString);
                spRank.setSpan(new ForegroundColorSpan(QuoteStyles.getDownColor(context)), 0, rankString.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankValueView.setText(spRank);
            } else {
                // Without a theme, the section shows dashes in the cache's primary text colour and
                // a flat icon.
                trendIcon.setImageResource(R.drawable.upc_stock_trend_flat);
                valueView.setText("--");
                valueView.setTextColor(cache.getPrimaryTextColorValue(context));
                rankView.setText("--");
                rankValueView.setText("--");
            }
            detailsContainer.setVisibility(View.VISIBLE);
        } else {
            detailsContainer.setVisibility(View.GONE);
        }

        if (showTip) {
            this.tipEnabled = tipEnabled;
            this.fragmentManager = fragmentManager;
            String summary = theme == null ? null : theme.logic;
            // The theme, possibly null, is stored as the tag so onClick can read it later. A null
            // tag means a tap opens nothing.
            tipView.setTag(theme);
            if (TextUtils.isEmpty(summary)) {
                tipView.setVisibility(View.GONE);
            } else {
                String summarySp = context.getString(R.string.upc_stock_tip_summary, summary);
                SpannableString spannable = new SpannableString(summarySp);
                // Bolds the first five characters of the formatted summary, so the resource must
                // produce at least five.
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipView.setText(spannable);
                tipView.setVisibility(View.VISIBLE);
            }
        } else {
            tipView.setVisibility(View.GONE);
        }

        // The view is visible if any one of the three sections is visible.
        if (tipsContainer.getVisibility() == View.GONE && detailsContainer.getVisibility() == View.GONE && tipView.getVisibility() == View.GONE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the summary view registers this listener.
        if (v.getId() == R.id.upc_stock_tip_view) {
            StockData stockData = (StockData) v.getTag();
            if (stockData != null) {
                // The dialog is built from the tagged theme's name, logic text and tip URL.
                showDialog(getContext(), stockData.name, stockData.logic, stockData.tsybUrl, stockData);
            }
        }
    }

    private void showDialog(Context context, String tipName, String tipSummary, String tradeTip, StockData theme) {
        MessageDialog dialog = new MessageDialog(context);
        if (tipEnabled) {
            // With tips enabled, the title includes the theme name after replaceSensitiveWords,
            // with "--" for an empty name. Otherwise a fixed title is used.
            dialog.setTitle(context.getString(R.string.upc_stock_tip_title, TextUtils.isEmpty(tipName) ? "--" : AppUtils.replaceSensitiveWords(context, tipName)));
        } else {
            dialog.setTitle(context.getString(R.string.upc_stock_tip_default_title));
        }
        dialog.setMessage(tipSummary);
        dialog.setNegativeTextRes(R.string.upc_cancel);
        // The detail button appears only when the tip url is non-empty, the package check passes
        // and a fragment manager is set; openTip opens the same url.
        if (!TextUtils.isEmpty(tradeTip) && AppPackages.isAllInstalled(context, 23) && fragmentManager != null) {
            dialog.setPositiveText(R.string.upc_stock_tip_detail);
            dialog.setPositiveListener(view -> {
                openTip(tipName, theme, view);
            });
        }
        dialog.showOnce(fragmentManager);
    }

    private void openTip(String name, StockData theme, View v) {
        if (TextUtils.isEmpty(name)) {
            name = "--";
        }
        // The detail dialog gets the theme's id, code and tip URL, with the name already
        // defaulted.
        ThemeDetailDialog.ThemeInfo2 themeInfo = new ThemeDetailDialog.ThemeInfo2(name, theme.id, theme.code, theme.tsybUrl);
        ThemeDetailDialog.newInstance(themeInfo, fragmentManager, "dzjd-tsyb");
    }

    private static class TipAdapter extends AdapterViewGroup.Adapter {
        /**
         * Owned by the adapter; setItems copies entries into it rather than keeping the caller's
         * list.
         */
        private List<String> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int position) {
            ((TipHolder) viewHolder).bindText(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upc_market_stock_tip_item, parent, false);
            return new TipHolder(itemView);
        }

        public void setItems(List<String> items) {
            // Clearing first means that passing null, or an empty list, leaves no tags.
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    private static class TipHolder extends AdapterViewGroup.ViewHolder {
        private TextView textView;

        TipHolder(View itemView) {
            super(itemView);
            // The item layout's root view is itself the TextView.
            textView = (TextView) itemView;
        }

        public void bindText(String text) {
            // An empty tag is shown as "--".
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }
    }
}
