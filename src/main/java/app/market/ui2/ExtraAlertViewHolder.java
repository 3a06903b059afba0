/*
 * Extends the stock alert row with a top container shown only at position 0 and an empty-state
 * text. Binding an item hides that text and reshows the alert item view, which showEmpty hides
 * again.
 */
package app.market.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.IdRes;
import model.Settings;

class ExtraAlertViewHolder extends StockAlertViewHolder {
    private TextView extraText;
    private LinearLayout extraContainer;

    ExtraAlertViewHolder(View view) {
        super(view);
        extraText = (TextView) view.findViewById(IdRes.alert_empty_text);
        this.extraContainer = (LinearLayout) view.findViewById(IdRes.alert_extra_container);
    }

    @Override
    public void bindItem(Settings data, int cat, boolean expanded, int pos) {
        super.bindItem(data, cat, expanded, pos);
        this.extraContainer.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        this.extraText.setVisibility(View.GONE);
        // A recycled holder may still have the alert item hidden by an earlier showEmpty call, so
        // it is made visible again on every bind.
        this.itemView.findViewById(IdRes.alert_item).setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        this.extraText.setVisibility(View.VISIBLE);
        this.itemView.findViewById(IdRes.alert_item).setVisibility(View.GONE);
    }

}
