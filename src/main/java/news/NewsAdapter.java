/*
 * Feeds a list of Profile2 entries into an AdapterViewGroup as stock rows followed by one trailing
 * view-more row. setItems replaces the adapter's own list and notifies the view group.
 * getItemCount and getItemViewType reserve the last position for the trailing row, which is
 * created as a HeaderHolder, and every other position becomes an ItemHolder. Each ItemHolder
 * tracks attach and detach so that the asynchronous add-to-optional callback updates the UI and
 * refreshes the list only while its view is attached.
 */
package news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;
import app.user.GroupManager;
import app.user.ResultCallback2;
import app.optional.OptionalManager;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.res.StringRes;

import com.velrodor.common.widget.AdapterViewGroup;

import model2.Profile2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends AdapterViewGroup.Adapter {

    private List<Profile2> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        // The extra position is the trailing view-more row. With an empty list no rows are shown,
        // not even that one; three items give four positions, with the trailing row at index 3.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
        // Only item rows are bound, and because the trailing row takes the last position, an item
        // row's position stays below items.size().
        if (holder instanceof NewsAdapter.ItemHolder) {
            ((ItemHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 2) {
            return new HeaderHolder(LayoutInflater.from(context).inflate(LayoutRes.moreItem, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(LayoutRes.stockItem, parent, false));
    }

    @Override
    public void onViewAttached(AdapterViewGroup.ViewHolder holder) {
        // The attached flag set here is what performAction's callback checks before it touches the
        // UI.
        if (holder instanceof NewsAdapter.ItemHolder) {
            ((ItemHolder) holder).onAttached();
        }
    }

    @Override
    public void onViewDetached(AdapterViewGroup.ViewHolder holder) {
        if (holder instanceof NewsAdapter.ItemHolder) {
            ((ItemHolder) holder).onDetached();
        }
    }

    public void setItems(List<Profile2> profiles) {
        // The caller's entries are added to the adapter's own list, so a null or empty argument
        // just clears the rows.
        items.clear();
        if (profiles != null && !profiles.isEmpty()) {
            items.addAll(profiles);
        }
        notifyChanged();
    }

    private static class HeaderHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private View divider;
        private TextView textView;

        HeaderHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(ResourceIds.moreDivider);
            textView = itemView.findViewById(ResourceIds.moreText);

            // The divider is hidden and the label and click handler are set once here, because
            // this row binds no data.
            divider.setVisibility(View.GONE);
            textView.setText(StringRes.viewMore);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            if (context != null) {
                AppRouter.openTrendPage(context, "qsqd");
            }
        }
    }

    /**
     * Non-static so the add callback can call the enclosing adapter's notifyChanged.
     */
    private class ItemHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private TextView timeText;
        private TextView priceText;
        private ImageView favButton;

        private boolean attached = false;
        private Profile2 item;

        ItemHolder(View view) {
            super(view);

            nameText = view.findViewById(ResourceIds.nameText);
            timeText = view.findViewById(ResourceIds.timeText);
            priceText = view.findViewById(ResourceIds.priceText);
            favButton = view.findViewById(ResourceIds.addButton);

            view.setOnClickListener(this);
            favButton.setOnClickListener(this);
        }

        private void performAction(final Context context, Profile2 news) {
            OptionalManager.addOptional(context, news.market, news.title, news.summary, new ResultCallback2() {
                @Override
                public void onResult(int result) {
                    // The result can arrive after the row has scrolled off, and a detached holder
                    // skips both the refresh and the toast.
                    if (!attached) {
                        return;
                    }

                    if (result == 0) {
                        // Rebinding makes bind query GroupManager again, which swaps the button to
                        // the added icon once the add is reflected there. Results other than 0, -1
                        // and -2 are silently ignored.
                        NewsAdapter.this.notifyChanged();
                        ToastUtil.makeText(context, StringRes.addOptionalSuccess, Toast.LENGTH_SHORT).show();
                    } else if (result == -1) {
                        ToastUtil.makeText(context, StringRes.addOptionalFailed, Toast.LENGTH_SHORT).show();
                    } else if (result == -2) {
                        ToastUtil.makeText(context, StringRes.addOptionalRejected, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        private String formatTime(int time) {
            // Zero, negative or unparseable values all fall back to the placeholder. A positive
            // value is parsed from its decimal text with the numeric format and then rendered with
            // the display format.
            if (time > 0) {
                try {
                    Date date = DateFormats.numericDateFormat.parse(String.valueOf(time));
                    return DateFormats.displayDateFormat.format(date);
                } catch (Exception e) {
                    // ignore
                }
            }
            return "--";
        }

        void bind(Profile2 news) {
            Context context = itemView.getContext();
            // The bound entry is kept for the click handler. A null entry shows placeholders
            // everywhere and a disabled button.
            item = news;

            nameText.setText(TextUtils.isEmpty(news == null ? null : news.summary) ? "--" : news.summary);

            Profile2.Block frame = news == null ? null : news.frame;
            if (frame == null) {
                timeText.setText("--");
            } else {
                timeText.setText(context.getString(StringRes.timeFormat, formatTime(frame.date)));
            }
            if (frame == null) {
                priceText.setText("--");
                priceText.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                priceText.setText(NumberFormatter.formatChange(frame.changePct, true));
                priceText.setTextColor(QuoteStyles.getColorByValue(context, frame.changePct));
            }

            // The button is enabled with the add icon only for an entry that is not already in the
            // optional group. Otherwise it shows the added icon and ignores taps.
            if (news != null && !GroupManager.isOptional(context, news.market, news.title)) {
                favButton.setImageResource(DrawableRes.addOptional);
                favButton.setEnabled(true);
            } else {
                favButton.setImageResource(DrawableRes.addedOptional);
                favButton.setEnabled(false);
            }
        }

        void onAttached() {
            attached = true;
        }

        void onDetached() {
            attached = false;
        }

        @Override
        public void onClick(View view) {
            final Context context = view.getContext();
            if (context == null) {
                return;
            }
            // A tap on the row opens the stock page. Any other view with this listener is the fav
            // button, and its tap is tracked even when no entry is bound.
            if (view == itemView) {
                if (item != null) {
                    AppRouter.openStockSingle(context, item.market, item.title, "", "ztkline");
                }
            } else {
                if (item != null) {
                    performAction(context, item);
                }
                TeachStatManager.trackPageView("sy040");
            }
        }
    }
}
