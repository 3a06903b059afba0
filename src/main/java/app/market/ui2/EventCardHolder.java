/*
 * Fills one RecyclerView row from a model2.StockData event and handles taps on its title and tip.
 * The constructor looks up the views once and attaches an EventListAdapter to the nested order
 * list. bind then writes every view from the event and keeps the event, popup text and
 * FragmentManager in fields, because onClick and showPopup read them later, after the holder may
 * have been rebound to another item. A tap on the title opens the event's stock, and a tap on the
 * tip opens a dialog with the same text.
 */
package app.market.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.StringRes;
import app.compat.ResourceUtils;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;

/**
 * Card for one model2.StockData: rank number, name, change, rank count, a tip and the list of orders.
 */
class EventCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private UPAutoSizeTextView indexView;
    private TextView titleView;

    private TextView changeView;

    private TextView countView;
    private TextView tipView;

    /**
     * Set by bind and read by onClick. Both stay null when the event has neither driveContent nor
     * xs.
     */
    private String popupTitle;
    private String popupText;

    private model2.StockData event;
    private UPAdapterListView listView;
    private EventListAdapter eventAdapter;
    /**
     * Comes from the latest bind and is read again when the tip is tapped.
     */
    private FragmentManager fragmentManager;

    public EventCardHolder(View itemView) {
        super(itemView);
        indexView = itemView.findViewById(IdRes.event_index);

        titleView = itemView.findViewById(IdRes.event_title);
        changeView = itemView.findViewById(IdRes.event_change);

        countView = itemView.findViewById(IdRes.event_count);
        tipView = itemView.findViewById(IdRes.event_tip);

        listView = itemView.findViewById(IdRes.event_order_list);
        eventAdapter = new EventListAdapter();
        listView.setAdapter(eventAdapter);

        titleView.setOnClickListener(this);
        tipView.setOnClickListener(this);
    }

    private void showPopup(Context context, String title, String text) {
        // Without a FragmentManager from bind the tap is ignored and no dialog is built.
        if (fragmentManager != null) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(text);
            dialog.showOnce(fragmentManager);
        }
    }

    public void bind(model2.StockData event, int pos, StockData quote, FragmentManager fragmentManager) {
        this.event = event;
        this.fragmentManager = fragmentManager;

        Context context = itemView.getContext();

        // The event counts as a plain quote only when it has exactly one order holding exactly one
        // node, and that node has the same market and code as the event. An example is one order
        // whose single node repeats the event's own stock. A plain quote gets the default title
        // color, no tip, and true as the order list's expanded flag.
        boolean isOnlyQuote = false;
        if (event != null && event.orders != null && event.orders.size() == 1) {
            model2.StockData.Order order = event.orders.get(0);
            if (order != null && order.nodes != null && order.nodes.size() == 1) {
                model2.StockData.Node node = order.nodes.get(0);
                if (node != null && node.market == event.market && TextUtils.equals(node.code, event.code)) {
                    isOnlyQuote = true;
                }
            }
        }

        // The rank is one-based and zero-padded to two digits: pos 0 shows 01 and pos 11 shows 12.
        indexView.setText(String.format("%02d", pos + 1));

        // Reset on every bind so a recycled holder never keeps the previous item's tip.
        // driveContent wins over xs when both are present, and the chosen text is trimmed and
        // prefixed with its heading.
        popupTitle = null;
        popupText = null;
        if (event != null) {
            if (!TextUtils.isEmpty(event.driveContent)) {
                popupTitle = "驱动事件";
                popupText = "驱动事件：" + event.driveContent.trim();
            } else if (!TextUtils.isEmpty(event.xs)) {
                popupTitle = "投资线索";
                popupText = "投资线索：" + event.xs.trim();
            }
        }

        String title_ = event == null ? null : event.name;
        titleView.setText(TextUtils.isEmpty(title_) ? "--" : title_);
        // The hard-coded color marks a title whose tip is shown. It uses the same condition as the
        // tip visibility below, so the two always agree.
        if (isOnlyQuote || TextUtils.isEmpty(popupText)) {
            titleView.setTextColor(ResourceUtils.getColor(context, ColorRes.event_title_text));
        } else {
            titleView.setTextColor(0xFFFF353E);
        }

        double rise = event == null ? 0f : event.chg;
        // chg is divided by 100 before formatting, so a chg of 250 is passed on as 2.5. The same
        // value picks the rise or fall color, and a null event gives 0.
        rise = rise / 100f;
        changeView.setText(QuoteFormatter.formatChangeRate(rise, rise));
        changeView.setTextColor(QuoteStyles.getColorByValue(context, rise));

        int countLimit = 10;
        int countEvent = event == null ? 0 : event.day10ChgOnListCount;
        // A zero or negative count, or a null event, hides the badge. Otherwise the string gets
        // the fixed window of 10 and the count.
        if (countEvent <= 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setText(context.getString(StringRes.event_rank_count, countLimit, countEvent));
            countView.setVisibility(View.VISIBLE);
        }

        if (isOnlyQuote || TextUtils.isEmpty(popupText)) {
            tipView.setVisibility(View.GONE);

        } else {
            tipView.setText(popupText);
            tipView.setVisibility(View.VISIBLE);
        }

        // The quote must be set before setEvents, because setEvents is the call that refreshes the
        // rows.
        if (event != null && event.orders != null && event.orders.size() > 0) {
            eventAdapter.setQuote(quote);
            eventAdapter.setEvents(event.orders, isOnlyQuote);
            listView.setVisibility(View.VISIBLE);

        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, since only titleView and tipView have this holder as
        // their listener.
        if (v == titleView) {
            if (event != null) {
                Context context = v.getContext();
                AppRouter.openStock(context, event.market, event.code);
            }
        } else if (v == tipView) {
            if (!TextUtils.isEmpty(popupText)) {
                showPopup(v.getContext(), popupTitle, popupText);
            }
        }
    }

}
