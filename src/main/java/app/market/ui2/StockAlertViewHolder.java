/*
 * Binds one stock alert record (Settings) into a card: title, ratio and price coloured by sign, a
 * count, a status line, a time label, and a background, icon and badge that depend on category and
 * enabled state. The bound record is stored as the tag of the clickable alert view. A tap reads it
 * back, builds a StockData (market from index, code from text, name from title) and opens the
 * single-stock screen. Subclasses call bindItem first and then adjust visibility on top of it.
 */
package app.market.ui2;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.ResourceIds;
import app.res.StringRes;
import model.Settings;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;

class StockAlertViewHolder extends PlaceholderViewHolder implements View.OnClickListener {
    private ImageView badgeView;
    private ImageView iconView;
    private TextView countView;
    private ConstraintLayout container;
    private TextView nameView;
    private TextView priceView;
    private TextView changeView;
    private View hintView;
    private TextView timeView;
    private TextView statusText;
    private LinearLayout extraLayout;
    /**
     * Hides the inherited RecyclerView itemView: it holds the alert_item child, not the row root,
     * and carries both the click listener and the data tag.
     */
    public View itemView;
    /**
     * Index 0 is used whenever the alert is enabled; a disabled alert uses index 1 in category 100
     * and index 2 in every other category.
     */
    public int[] levelIcons = new int[]{DrawableIds.alert_icon_enabled,DrawableIds.alert_icon_primary,DrawableIds.alert_icon_secondary};
    /**
     * Index 0 is used for category 100 and index 1 for any other category.
     */
    public int[] badgeIcons = new int[]{DrawableIds.alert_badge_primary,DrawableIds.alert_badge_secondary};

    StockAlertViewHolder(View view) {
        super(view);
        this.itemView = view.findViewById(IdRes.alert_item);
        this.itemView.setOnClickListener(this);
        this.container = (ConstraintLayout) this.itemView.findViewById(IdRes.alert_item_container);
        this.hintView = this.itemView.findViewById(IdRes.alert_item_hint);
        this.nameView = (TextView) this.itemView.findViewById(IdRes.alert_item_name);
        this.priceView = (TextView) this.itemView.findViewById(IdRes.alert_item_price);
        this.countView = (TextView) this.itemView.findViewById(IdRes.alert_item_count);
        this.changeView = (TextView) this.itemView.findViewById(IdRes.alert_item_change);
        this.statusText = (TextView) this.itemView.findViewById(IdRes.alert_item_status);
        this.iconView = (ImageView) this.itemView.findViewById(IdRes.alert_item_icon);
        this.timeView = (TextView) this.itemView.findViewById(IdRes.alert_item_time);
        this.extraLayout = (LinearLayout) this.itemView.findViewById(IdRes.alert_item_extra);
        this.badgeView = (ImageView) this.itemView.findViewById(IdRes.alert_item_badge);
    }

    public void bindItem(final Settings data, int cat, boolean expanded, int pos) {
        Context context = this.itemView.getContext();
        // A null record returns before anything is set, so a recycled holder keeps the previous
        // record's texts and tag.
        if (data == null) {
            return;
        }
        // onClick reads this tag back, so the tap always opens the most recently bound record.
        this.itemView.setTag(data);
        this.nameView.setText(data.title);
        // Despite its name, position holds the sign colour for data.ratio, which is used for the
        // price text.
        int position = QuoteStyles.getColorByValue(context, data.ratio);
        this.priceView.setText(NumberFormatter.format(data.ratio, false));
        this.priceView.setTextColor(position);
        this.countView.setText(context.getResources().getString(StringRes.alert_count_format, data.count));
        this.changeView.setText(NumberFormatter.format(data.price, false));
        this.changeView.setTextColor(QuoteStyles.getColorByValue(context, data.price));
        // An enabled alert shows a fixed text in a fixed colour. A disabled one builds a sentence
        // from two fixed text pieces with the formatted amount between them.
        if (data.enabled) {
            this.statusText.setText(context.getResources().getString(StringRes.alert_enabled_text));
            this.statusText.setTextColor(-51906);
        } else {
            int amount = QuoteStyles.getColorByValue(context, data.amount);
            String amountStr = NumberFormatter.format(data.amount, false);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("收盘涨幅达到");
            SpannableString spannableAmountStr = new SpannableString(amountStr);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the trailing text appended next does not
            // take the amount's colour.
            spannableAmountStr.setSpan(new ForegroundColorSpan(amount), 0, spannableAmountStr.length(), 33);
            spannableStringBuilder.append(spannableAmountStr);
            spannableStringBuilder.append("将触发严重异动");
            this.statusText.setText(spannableStringBuilder);
            // The whole line takes the hint colour, and the span keeps only the amount in its sign
            // colour.
            this.statusText.setTextColor(context.getResources().getColor(ResourceIds.alert_hint_text_color));
        }
        // Category 100 gets the primary background and badge, and every other value gets the
        // secondary ones; the enabled state switches only the background variant and the icon.
        if (cat == 100) {
            this.container.setBackground(data.enabled ? ResourceUtils.getDrawable(context, DrawableIds.alert_background_primary_enabled) : ResourceUtils.getDrawable(context, DrawableIds.alert_background_primary));
            this.iconView.setImageResource(data.enabled ? this.levelIcons[0] : this.levelIcons[1]);
            this.badgeView.setImageResource(this.badgeIcons[0]);
        } else {
            this.container.setBackground(data.enabled ? ResourceUtils.getDrawable(context, DrawableIds.alert_background_secondary_enabled) : ResourceUtils.getDrawable(context, DrawableIds.alert_background_secondary));
            this.iconView.setImageResource(data.enabled ? this.levelIcons[0] : this.levelIcons[2]);
            this.badgeView.setImageResource(this.badgeIcons[1]);
        }
        this.timeView.setText(context.getResources().getString(StringRes.alert_time_format, data.label));
        // The two are exclusive: expanded shows the extra layout and hides the hint, and collapsed
        // does the reverse.
        this.extraLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        this.hintView.setVisibility(expanded ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Only the alert_item view has this listener, but subclasses may route other views here
        // too, so the source is checked.
        if (v == this.itemView) {
            Settings data = (Settings) this.itemView.getTag();
            if (data != null) {
                StockData stock = new StockData();
                stock.market = data.index;
                stock.code = data.text;
                stock.name = data.title;
                MarketIntents.startSingleStock(context, stock);
            }
        }
    }
}
