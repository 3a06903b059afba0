/*
 * Shows one announcement row and handles its two click targets. The adapter calls bindFund or
 * bindStock, which store the item, position and type in the holder. onClick later reads those
 * fields, so a click acts on whichever item was bound last. A click on the whole row builds a
 * StockData from market, code and name and opens the single-stock screen. A click on the action
 * label opens the item's url when it is not empty. Type 0 selects the fund fields, and any other
 * value selects the stock fields.
 */
package app.market.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.StringRes;
import app.ui3.SchemeUrlHandler;
import app.util.DateFormats;
import news.model.FundNotice;
import news.model.NewsItem2;

class AnnouncementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	/**
	 * Public so that subclasses such as SuperviseListAdapter's holder can load strings without
	 * fetching the context again.
	 */
	public Context context;

	private int type;
	private TextView titleView;
	private TextView codeView;
	private TextView priceView;
	private TextView extraView;
	private TextView actionView;
	private TextView noteView;

	/**
	 * Stored on each bind but not read inside this class.
	 */
	private int position;
	private NewsItem2 stock;
	private FundNotice fund;

	public AnnouncementViewHolder(View itemView) {
		super(itemView);

		context = itemView.getContext();
		itemView.setOnClickListener(this);
		titleView = (TextView) itemView.findViewById(IdRes.announcement_name);
		codeView = (TextView) itemView.findViewById(IdRes.announcement_code);
		// Despite its name, this view is the date slot, and both bind methods put a formatted time
		// in it.
		priceView = (TextView) itemView.findViewById(IdRes.announcement_date);
		extraView = (TextView) itemView.findViewById(IdRes.announcement_extra_date);
		actionView = (TextView) itemView.findViewById(IdRes.announcement_action);
		noteView = (TextView) itemView.findViewById(IdRes.announcement_note);
		// The row and the action label share this listener, and onClick tells them apart by view
		// identity.
		actionView.setOnClickListener(this);
	}

	public void bindStock(NewsItem2 stock, int position, int type) {
		// On null the holder returns before storing anything, so it keeps the previous item and
		// its text.
		if (stock == null) {
			return;
		}
		this.stock = stock;
		this.position = position;
		this.type = type;

		titleView.setText(stock.name);
		codeView.setText(stock.code);
		priceView.setText(DateFormats.formatTime(stock.time));
		actionView.setText(context.getResources().getString(StringRes.announcement_action_text));
		// Only the visibility depends on the note; the formatted note text is set even when the
		// note is empty, and is then hidden.
		noteView.setVisibility(TextUtils.isEmpty(stock.note) ? View.GONE : View.VISIBLE);
		noteView.setText(context.getResources().getString(StringRes.announcement_note_format, stock.note));
	}

	public void bindFund(FundNotice fund, int position, int type) {
		if (fund == null) {
			return;
		}
		this.fund = fund;
		this.position = position;
		this.type = type;

		// Only fund rows set this second date view visible; bindStock does not touch its
		// visibility.
		extraView.setVisibility(View.VISIBLE);
		titleView.setText(fund.name);
		codeView.setText(fund.code);
		priceView.setText(DateFormats.formatTime(fund.time));
		extraView.setText(DateFormats.formatTime(fund.extraTime));
		actionView.setText(context.getResources().getString(StringRes.announcement_action_text));
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		if (v == itemView) {
			// The type stored at bind time picks the branch, not whether fund or stock is
			// non-null, because a recycled holder can hold both.
			if (type == 0) {
				if (fund != null) {
					StockData stock = new StockData();
					stock.market = fund.market;
					stock.code = fund.code;
					stock.name = fund.name;
					MarketIntents.startSingleStock(context, stock);
				}
			} else {
				if (stock != null) {
					StockData data = new StockData();
					data.market = stock.market;
					data.code = stock.code;
					data.name = stock.name;
					MarketIntents.startSingleStock(context, data);
				}
			}
		} else if (v == actionView) {
			// An empty or null url makes the action label do nothing.
			if (type == 0) {
				if (fund != null && !TextUtils.isEmpty(fund.url)) {
					SchemeUrlHandler.openUrl(context, fund.url);
				}
			} else {
				if (stock != null && !TextUtils.isEmpty(stock.url)) {
					SchemeUrlHandler.openUrl(context, stock.url);
				}
			}
		}
	}
}
