/*
 * Static helpers that fill a change-value view and two up/down count views, with text colours and
 * an icon chosen by sign.
 */
package app.market.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.common.QuoteStyles;

import app.compat.ResourceUtils;

import app.res.R;

public class PriceChangeViews {

    public static void setChangeDrawable(Context context, TextView textView, int changeValue) {
        // Chooses the up, down or flat icon by the sign of changeValue, with 0 taking flat, and
        // sets it as the left compound drawable.
        Drawable drawable = changeValue > 0 ? ResourceUtils.getDrawable(context, R.drawable.app_cw_up) :
                (changeValue < 0 ? ResourceUtils.getDrawable(context, R.drawable.app_cw_down) : ResourceUtils.getDrawable(context, R.drawable.app_cw_flat));
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void bindChangeViews(Context context, int stockCount, int changeValue, int upCount, int downCount,  TextView changeView, TextView upView, TextView downView) {
        changeView.setText(String.valueOf(changeValue));
        changeView.setTextColor(QuoteStyles.getColorByValue(context, changeValue));
        setChangeDrawable(context, changeView, changeValue);
        int upColor = QuoteStyles.getUpColor(context);
        String upStr = context.getString(R.string.app_market_title_stocks_up, upCount);
        SpannableString upSpannable = new SpannableString(upStr + "/" + stockCount);
        // The coloured span runs from 0 to upStr.length() + 1, covering the label and the slash
        // but not the total. Example: with a 12-character label and a total of 50, span 0..13
        // colours the label and "/" while "50" keeps the default colour.
        upSpannable.setSpan(new ForegroundColorSpan(upColor), 0, upStr.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        upView.setText(upSpannable);

        String downStr = context.getString(R.string.app_market_title_stocks_down, downCount);
        SpannableString downSpannable = new  SpannableString(downStr + "/" + stockCount);
        // Passing -1 gets the negative-value colour from getColorByValue. The span covers the down
        // label and its slash the same way as the up view.
        downSpannable.setSpan(new ForegroundColorSpan(QuoteStyles.getColorByValue(context, -1)), 0, downStr.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        downView.setText(downSpannable);
    }
}
