/*
 * Adapts a list of stock profiles to a grid: one row per stock plus a trailing footer, with text
 * chosen by a type set by the owning view. When the packages for the type are not all installed,
 * rows at or past the lock index are drawn as locked placeholders. A row tap opens the stock, or
 * for a locked row the type's pool page. The add icon calls OptionalManager.addOptional and
 * redraws on success. Row holders track their attach state so that late callback results are
 * ignored.
 */
package com.velrodor.common.hotStock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppPackages;
import app.common.AppRouter;
import app.user.GroupManager;
import app.user.ResultCallback2;
import app.optional.OptionalManager;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.ResourceIds2;
import app.ui3.SchemeUrlHandler;
import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;

import com.velrodor.common.widget.AdapterViewGroup;

import model2.Profile2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

 public class StockAdapter extends AdapterViewGroup.Adapter {
    private List<Profile2> items = new ArrayList<>();
    /**
     * Position from which rows lock for users without the type's packages; HotStockCommonView
     * passes 3, so with five stocks positions 3 and 4 are locked.
     */
    private int lockFromIndex;
    /**
     * Has the same meaning as the owning view's stockType; it is 0 until setType runs, and then
     * isVip returns true and the rows show dashes.
     */
    private int type;

    StockAdapter(int lockFromIndex) {
        this.lockFromIndex = lockFromIndex;
    }

    /**
     * Mirrors HotStockCommonView.hasPermission: types 3, 1 and 2 each check a package group, and
     * any other type counts as permitted.
     */
    private boolean isVip(Context context) {
        boolean vip;
        if (type == 3) {
            vip = AppPackages.isAllInstalled(context, 8);
        } else if (type == 1) {
            vip = AppPackages.isAllInstalled(context, 6);
        } else if (type == 2) {
            vip = AppPackages.isAllInstalled(context, 2);
        } else {
            vip = true;
        }
        return vip;
    }

    // One extra footer item follows the stocks.
    @Override
    public int getItemCount() {
        // An empty list gives 0, so no lone footer appears; five stocks give 6 items, with the
        // footer at position 5.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer (view type 2); every earlier position is a stock
        // row (type 1).
        if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
        // Stock rows read items at their own position, which is in range because the footer is the
        // only position past the list.
        if (holder instanceof StockViewHolder) {
            ((StockViewHolder) holder).bindItem(items.get(position), position);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind();
        }
    }

    @Override
    public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 2) {
            return new FooterViewHolder(LayoutInflater.from(context).inflate(LayoutRes.hot_stock_footer, parent, false));
        } else {
            return new StockViewHolder(LayoutInflater.from(context).inflate(LayoutRes.hot_stock_item, parent, false));
        }
    }

    @Override
    public void onViewAttached(AdapterViewGroup.ViewHolder holder) {
        if (holder instanceof StockViewHolder) {
            ((StockViewHolder) holder).onAttach();
        }
    }

    @Override
    public void onViewDetached(AdapterViewGroup.ViewHolder holder) {
        if (holder instanceof StockViewHolder) {
            ((StockViewHolder) holder).onDetach();
        }
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * setItems runs again; null or empty input clears all rows.
     */
    public void setItems(List<Profile2> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyChanged();
    }

    /**
     * Does not refresh the rows by itself; the new type takes effect at the next bind.
     */
    public void setType(int type) {
        this.type = type;
    }

    private class StockViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView priceView;
        private TextView subtitleView;
        private ImageView actionIcon;

        private Profile2 item;
        /**
         * True between onAttach and onDetach; the add callback checks it, so a result for a
         * detached row shows no toast.
         */
        private boolean bound = false;

        StockViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.hot_stock_item_name);
            priceView = itemView.findViewById(ResourceIds.hot_stock_item_value);
            subtitleView = itemView.findViewById(ResourceIds.hot_stock_item_info);
            actionIcon = itemView.findViewById(ResourceIds.hot_stock_item_add);
            itemView.setOnClickListener(this);
            actionIcon.setOnClickListener(this);
        }

        private void addToWatchlist(final Context context, Profile2 item) {
            // Result 0 redraws all rows, so bindItem re-checks GroupManager.contains for the icon
            // state. -1 and -2 show different failure toasts, and any other code shows nothing.
            OptionalManager.addOptional(context, item.market, item.title, item.summary, new ResultCallback2() {
                @Override
                public void onResult(int result) {
                    if (!bound) {
                        return;
                    }
                    if (result == 0) {
                        notifyChanged();
                        ToastUtil.makeText(context, ResourceIds2.optional_add_success, Toast.LENGTH_SHORT).show();
                    } else if (result == -1) {
                        ToastUtil.makeText(context, ResourceIds2.optional_add_failed, Toast.LENGTH_SHORT).show();
                    } else if (result == -2) {
                        ToastUtil.makeText(context, ResourceIds2.optional_add_rejected, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Parses the integer as a string with intDateFormat and reformats it with
         * displayDateFormat; zero, negative values or a parse failure give "--".
         */
        private String formatDate(int intDate) {
            if (intDate > 0) {
                try {
                    Date date = DateFormats.intDateFormat.parse(String.valueOf(intDate));
                    return DateFormats.displayDateFormat.format(date);
                } catch (Exception e) {
                }
            }
            return "--";
        }

        void bindItem(Profile2 item, int position) {
            Context context = itemView.getContext();
            boolean vip = isVip(context);
            // Users without the packages see placeholder text for rows at or past lockFromIndex.
            // item is cleared, so a row tap opens the type's pool page and the add icon stays
            // disabled.
            if (!vip && position >= lockFromIndex) {
                // Lock
                this.item = null;
                titleView.setText(ResourceIds2.hot_stock_locked_name);
                priceView.setText(ResourceIds2.hot_stock_locked_value);
                subtitleView.setText(ResourceIds2.hot_stock_locked_info);
                actionIcon.setImageResource(DrawableRes.hot_stock_add_locked);
                actionIcon.setEnabled(false);
            } else {
                this.item = item;
                // A missing name or a missing block falls back to "--" separately for each field.
                String name = item == null ? null : item.summary;
                titleView.setText(!TextUtils.isEmpty(name) ? name : "--");
                if (type == 1) {
                    Profile2.Quad style = item == null ? null : item.style;
                    priceView.setText(style == null ? "--" : context.getString(ResourceIds2.hot_stock_value_format, NumberFormatter.format(style.rangeRise, false)));
                    if (style == null) {
                        subtitleView.setText("--");
                    } else if (vip) {
                        subtitleView.setText(context.getString(ResourceIds2.hot_stock_count_format, style.holdDays + ""));
                    } else {
                        subtitleView.setText(context.getString(ResourceIds2.hot_stock_date_format, formatDate(style.date)));
                    }
                } else if (type == 2) {
                    Profile2.Tagged panel = item == null ? null : item.panel;
                    priceView.setText(panel == null ? "--" : context.getString(ResourceIds2.hot_stock_cdjj_value_format, NumberFormatter.format(panel.maxRise5Days, false)));
                    if (panel == null) {
                        subtitleView.setText("--");
                    } else if (vip) {
                        subtitleView.setText(null);
                    } else {
                        subtitleView.setText(context.getString(ResourceIds2.hot_stock_date_format, formatDate(panel.date)));
                    }
                } else if (type == 3) {
                    Profile2.Bits theme = item == null ? null : item.theme;
                    priceView.setText(theme == null ? "--" : context.getString(ResourceIds2.hot_stock_value_format, NumberFormatter.format(theme.rangeRise, false)));
                    if (theme == null) {
                        subtitleView.setText("--");
                    } else if (vip) {
                        subtitleView.setText(context.getString(ResourceIds2.hot_stock_count_format, theme.holdDays + ""));
                    } else {
                        subtitleView.setText(context.getString(ResourceIds2.hot_stock_date_format, formatDate(theme.date)));
                    }
                } else {
                    priceView.setText("--");
                    subtitleView.setText("--");
                }

                // The add button is only enabled for stocks not yet in the group.
                if (item == null || GroupManager.contains(context, item.market, item.title)) {
                    actionIcon.setImageResource(DrawableRes.hot_stock_added);
                    actionIcon.setEnabled(false);
                } else {
                    actionIcon.setImageResource(DrawableRes.hot_stock_add);
                    actionIcon.setEnabled(true);
                }
            }
        }

        void onAttach() {
            bound = true;
        }

        void onDetach() {
            bound = false;
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // A row tap opens the stock, or for a locked row the type's destination; any other
            // view reaching this listener is the add icon.
            if (v == itemView) {
                if (item == null) {
                    if (type == 1) {
                        SchemeUrlHandler.openUrl(context, ZTPOOL_URL);
                    } else if (type == 2) {
                        AppRouter.openPool(context, "cdjj");
                    } else if (type == 3) {
                        SchemeUrlHandler.openUrl(context, HHB_URL);
                    }
                } else {
                    AppRouter.openStockSingle(context, item.market, item.title, "", "ztkline");
                }
            } else {
                if (item != null) {
                    addToWatchlist(context, item);
                }
                // Tracking runs on every add-icon tap, even when the row holds no item.
                TeachStatManager.trackPageView("sy040");
            }
        }
    }

    private class FooterViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private View container;
        private TextView label;

        FooterViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds.hot_stock_footer_lock);
            label = itemView.findViewById(ResourceIds.hot_stock_footer_text);
            itemView.setOnClickListener(this);
        }

        void bind() {
            Context context = itemView.getContext();
            boolean vip = isVip(context);
            // The lock container shows only for users without the type's packages, and the label
            // switches between a "more" string and an "unlock" string.
            container.setVisibility(vip ? View.GONE : View.VISIBLE);
            if (type == 1) {
                label.setText(vip ? ResourceIds2.hot_stock_five_star_more : ResourceIds2.hot_stock_five_star_unlock);
            } else if (type == 2) {
                label.setText(vip ? ResourceIds2.hot_stock_cdjj_more : ResourceIds2.hot_stock_cdjj_unlock);
            } else if (type == 3) {
                label.setText(vip ? ResourceIds2.hot_stock_hhb_more : ResourceIds2.hot_stock_hhb_unlock);
            } else {
                label.setText("--");
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (context == null) {
                return;
            }
            // A footer tap goes to the same per-type destination as a locked row, whatever the
            // permission.
            if (type == 1) {
                SchemeUrlHandler.openUrl(context, ZTPOOL_URL);
            } else if (type == 2) {
                AppRouter.openPool(context, "cdjj");
            } else if (type == 3) {
                SchemeUrlHandler.openUrl(context, HHB_URL);
            }
        }
    }

    private static final String HHB_URL = "https://screener.example/stock?1";
    private static final String ZTPOOL_URL = "https://pool.example/fivestarpool?1";
}
