/*
 * Extends StockAlertViewHolder's binding for tick rows. After the parent bind, it shows the left
 * layout only on row 0, and it shows the date block only when the item's status differs from its
 * level. TickListAdapter.addItems sets the first appended item's level to the previous last item's
 * status.
 */
package app.market.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.res.IdRes;
import model.Settings;

class TickItemViewHolder extends StockAlertViewHolder {
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView timeView2;

	TickItemViewHolder(View itemView) {
		super(itemView);

		leftLayout = (LinearLayout) itemView.findViewById(IdRes.tick_first_layout);
		rightLayout = (LinearLayout) itemView.findViewById(IdRes.tick_date_layout);
		timeView2 = (TextView) itemView.findViewById(IdRes.tick_date);
	}

	@Override
	public void bindItem(Settings settings, int type, boolean isLast, int position) {
		super.bindItem(settings, type, isLast, position);

		leftLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		// Equal values hide the date block; for any other pair, the status is formatted by
		// AppUtils.formatDateSlash and shown.
		if (settings.status == settings.level) {
			rightLayout.setVisibility(View.GONE);
		} else {
			rightLayout.setVisibility(View.VISIBLE);
			timeView2.setText(AppUtils.formatDateSlash(settings.status));
		}
	}
}
