package app.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.AppUtils;
import app.market.ui3.SearchThemeStrings;
import app.market.ui3.ViewIds;
import app.span.CenteredImageSpan;
import app.ui3.SchemeUrlHandler;
import com.velrodor.base.utils.NumberFormatter;
import search.result.SearchItem;
import ui.input.StockNameMasker;
import drawable.BadgeDrawable;

public class PriceHolder extends SpanHolder<SearchItem> implements View.OnClickListener {


    private TextView nameView;
    private TextView summaryView;
    private TextView tagView;
    private TextView changeView;
    private TextView valueView;
    private TextView rangeView;
    protected SearchItem data;

    public PriceHolder(View parent, Listener listener) {
        super(parent, listener);
        nameView = (TextView) parent.findViewById(ViewIds.priceTitle);
        summaryView = (TextView) parent.findViewById(ViewIds.priceSummary);
        tagView = (TextView) parent.findViewById(ViewIds.priceSource);
        valueView = (TextView) parent.findViewById(ViewIds.priceTime);
        changeView = (TextView) parent.findViewById(ViewIds.priceChange);
        rangeView = (TextView) parent.findViewById(ViewIds.priceRange);
        parent.setOnClickListener(this);
    }

    private void bindAmount(Context context, SearchItem item) {
        if (rangeView == null) return;
        if (item == null || item.lowPrice <= 0.0) {
            rangeView.setVisibility(View.GONE);
        } else {
            rangeView.setVisibility(View.VISIBLE);
            String low = NumberFormatter.format(item.lowPrice, 2);
            String text = low;
            if (!AppUtils.isEqual(item.lowPrice, item.higherPrice)) {
                String high = NumberFormatter.format(item.higherPrice, 2);
                text = low + "~" + high;
            }
            rangeView.setText(context.getString(SearchThemeStrings.priceRangeFormat, text));
        }
    }

    private void bindTag(SearchItem item) {
        if (tagView == null) return;
        if (item == null || TextUtils.isEmpty(item.source)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(item.source);
        }
    }

    private void bindSummary(Context context, SearchItem item) {
        if (item == null || item.content == null) {
            summaryView.setVisibility(View.GONE);
        } else {
            String title = StockNameMasker.maskSensitive(item.content.text);
            SpannableString sp = new SpannableString(title);
            applyHighlights(context, sp, item.content, 0);
            summaryView.setText(sp);
            summaryView.setVisibility(View.VISIBLE);
        }
    }

    private void bindChange(Context context, SearchItem item) {
        if (changeView == null) return;
        GradientDrawable background = (GradientDrawable) changeView.getBackground();
        if (item == null || item.rateChange == null) {
            if (item == null || TextUtils.isEmpty(item.annType)) {
                changeView.setVisibility(View.GONE);
            } else {
                changeView.setText(item.annType);
                ((GradientDrawable) background.mutate()).setStroke(1, StockNameMasker.getPrimaryColor(context));
                changeView.setVisibility(View.VISIBLE);

            }
        } else {
            changeView.setText(item.rateChange.tagName);
            changeView.setTextColor(item.rateChange.color);
            ((GradientDrawable) background.mutate()).setStroke(1, item.rateChange.color);
            changeView.setVisibility(View.VISIBLE);
        }
    }

    private void bindValue(SearchItem item) {
        if (item == null) {
            valueView.setText("--");
        } else {
            if (item.type == 1) {
                valueView.setText(AppUtils.formatSmartDateDefault(item.pubTime, false));
            } else {
                valueView.setText(AppUtils.formatSmartDateDefault(item.pubTime));
            }
        }
    }

    private void bindPriceRow(Context context, SearchItem item) {
        String title = "";
        if (item == null) {
            nameView.setText("--");
        } else {
            if (item.tag != null) {
                BadgeDrawable.Builder builder = BadgeDrawable.builder();
                BadgeDrawable drawable = builder.useDefaults()
                        .backgroundColor(StockNameMasker.getItemSpacing(context))
                        .textColor(Color.WHITE)
                        .build()
                        .createBadge(item.tag.tagName, item.tag.color);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                title = StockNameMasker.maskSensitive(item.title.text);
                title = "0 " + title;
                SpannableString sp = new SpannableString(title);
                sp.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
                applyHighlights(context, sp, item.title, 2);
                nameView.setText(sp);
            } else {
                title = StockNameMasker.maskSensitive(!TextUtils.isEmpty(item.title.text)?item.title.text:"");
                SpannableString sp = new SpannableString(title);
                applyHighlights(context, sp, item.title, 0);
                nameView.setText(sp);
            }
        }
    }

    public void bind(SearchItem item) {
        data = item;
        Context context = itemView.getContext();
        bindPriceRow(context, item);
        bindSummary(context, item);
        bindTag(item);
        bindValue(item);
        bindChange(context, item);
        bindAmount(context, item);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        SearchItem item = data;
        if (item == null) return;
        SchemeUrlHandler.openUrl(context, item.skipUrl);
        if (listener != null) {
            listener.onActionDone();
        }
    }

}
