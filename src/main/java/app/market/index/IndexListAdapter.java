/*
 * Binds IndexItem rows into a UPAdapterListView and reports taps on each row or its side icon to
 * an ItemActionListener. The adapter keeps its own item list and a selected marketId. setItems and
 * setSelectedId both call notifyChanged, which makes rows rebind through ItemViewHolder.bind,
 * where the check mark and the icon are chosen. Row taps on kind 4 items can be sent to a URL
 * before the listener is reached.
 */
package app.market.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppPackages;
import app.common.AppUtils;
import app.fields.IndicatorFactory;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.List;

public class IndexListAdapter extends UPAdapterListView.ListAdapter {
    /**
     * This is the adapter's own list: setItems copies the given elements in, so later edits to the
     * caller's list are not shown until setItems is called again.
     */
    private List<IndexItem> items = new ArrayList<>();
    private ItemActionListener listener;
    private int selectedId;

    public interface ItemActionListener {
        void onItemClick(View targetView, IndexItem item);

        void onItemIconClick(View targetView, IndexItem item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
        ItemViewHolder ihh = (ItemViewHolder) holder;
        IndexItem item = items.get(position);
        ihh.bind(item);
    }

    @Override
    public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View convertView = LayoutInflater.from(context).inflate(LayoutRes.indexListItem, parent, false);
        return new ItemViewHolder(convertView);
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Calling notifyChanged lets every visible row rebind, so the check mark moves to the row
     * whose marketId matches.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyChanged();
    }

    /**
     * A null list clears the adapter and leaves no rows.
     */
    public void setItems(List<IndexItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyChanged();
    }

    /**
     * The holder listens for clicks on both the row layout and the side icon, and remembers the
     * last item bound so onClick can act on it.
     */
    private class ItemViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private IndexItem item;
        private TextView nameText;
        private TextView descText;
        private ImageView checkIcon;
        private ImageView alertIcon;

        ItemViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(IdRes.indexItemName);
            descText = (TextView) itemView.findViewById(IdRes.indexItemDesc);
            checkIcon = (ImageView) itemView.findViewById(IdRes.indexItemCheck);
            alertIcon = (ImageView) itemView.findViewById(IdRes.indexItemAction);
            itemView.findViewById(IdRes.indexItemLayout).setOnClickListener(this);
            alertIcon.setOnClickListener(this);
        }

        void bind(IndexItem indexItem) {
            item = indexItem;
            // Name and label both pass through AppUtils.maskSubstring before display; an empty
            // name shows "--" and an empty label hides the description line.
            String name = AppUtils.maskSubstring(item == null ? null : item.name, AppUtils.symbol);
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);
            String label = AppUtils.maskSubstring(item == null ? null : item.label, AppUtils.symbol);
            if (!TextUtils.isEmpty(label)) {
                descText.setText(label);
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.GONE);
            }

            // A null item is treated as marketId 0 with no code.
            int marketId = item == null ? 0 : item.marketId;
            String code = item == null ? null : item.code;

            if (selectedId == marketId) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }

            // Icon choice has a fixed precedence: a configurable indicator shows the setting icon
            // even if it has a code, otherwise a non-empty code shows the detail icon, otherwise
            // the icon is made INVISIBLE so the row keeps its space.
            if (IndicatorFactory.isParamConfigurable(marketId)) {
                alertIcon.setImageResource(DrawableIds.indexSettingIcon);
                alertIcon.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(code)) {
                alertIcon.setImageResource(DrawableIds.indexDetailIcon);
                alertIcon.setVisibility(View.VISIBLE);
            } else {
                alertIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            if (id == IdRes.indexItemLayout) {
                if (item != null) {
                    // Kind 4 items depend on one of the listed apps; without one, a link is opened instead.
                    if (item.kind == 4) {
                        // The redirect happens only when the item lists symbols and none of them
                        // is installed; with no symbols, or with any one installed, the tap falls
                        // through to the listener.
                        if (item.symbols != null && item.symbols.length > 0) {
                            if (!AppPackages.isAnyInstalled(context, item.symbols)) {
                                if (!TextUtils.isEmpty(item.link)) {
                                    SchemeUrlHandler.openUrl(context, item.link);
                                } else {
                                    // Without a link, the URL comes from
                                    // AppPackages.getChannelFromPackages with an empty default.
                                    SchemeUrlHandler.openUrl(context, AppPackages.getChannelFromPackages(context, item.symbols, ""));
                                }
                                // Returning here keeps the listener from also handling the tap.
                                return;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onItemClick(v, item);
                    }
                }
            } else if (v == alertIcon) {
                // Only a visible icon with a bound item and a listener reports the tap.
                if (alertIcon.getVisibility() == View.VISIBLE && item != null && listener != null) {
                    listener.onItemIconClick(v, item);
                }
            }
        }

    }
}
