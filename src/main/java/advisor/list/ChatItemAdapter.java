/*
 * Shows a list of Node entries in a RecyclerView, one row per node, each row showing text fields,
 * a colored amount, a date, up to two child details and an add toggle. setItems fills three
 * parallel lists (the nodes, their level values and their title values) and redraws the list.
 * onCreateViewHolder and onBindViewHolder then build holders that all share one click listener and
 * bind each row. A row click hands the level and title lists, with the clicked position, to
 * AppRouter.openStocks. A tap on the toggle icon calls OptionalManager.addOptional for that row's
 * node and swaps the icon for toggleAltView on success.
 */
package advisor.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;

import app.user.GroupManager;
import app.user.ResultCallback2;

import app.optional.OptionalManager;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.base.utils.NumberFormatter;

import app.toast.ToastUtil;

import geo.Coordinate;
import geo.Node;

import java.util.ArrayList;
import java.util.List;

public class ChatItemAdapter extends RecyclerView.Adapter<ChatItemAdapter.ItemViewHolder> {
    /**
     * Kept parallel to items: index i holds the level of items.get(i), so one list position
     * selects the matching entry here, in itemNames and in items.
     */
    private List<Integer> itemIds = new ArrayList<>();
    /**
     * Title of each node in items, in the same order as itemIds.
     */
    private List<String> itemNames = new ArrayList<>();
    private List<Node> items = new ArrayList<>();
    /**
     * Shared by every view holder; it passes both whole lists plus the clicked position, so the
     * opened screen receives every row's level and title rather than just the tapped one.
     */
    private ItemClickListener clickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position, RecyclerView.ViewHolder itemViewHolder) {
            AppRouter.openStocks(context, itemIds, itemNames, position);
        }
    };
    /**
     * Used to inflate rows, to bind them and by the shared click listener; it is set once in the
     * constructor.
     */
    private Context context;

    /**
     * Holds the views of one row. The row itself and the toggle icon both use this holder as their
     * click listener, and onClick tells them apart by identity.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener listener;
        TextView nameView;
        TextView balanceView;
        TextView subtitleView;
        TextView noteView;
        TextView dateView;
        TextView detailName1View;
        TextView detailAmount1View;
        TextView detailName2View;
        TextView detailAmount2View;
        TextView toggleAltView;
        ImageView toggleIcon;

        ItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.listener = listener;
            nameView = itemView.findViewById(IdRes.item_name);
            balanceView = itemView.findViewById(IdRes.item_balance);
            subtitleView = itemView.findViewById(IdRes.item_subtitle);
            noteView = itemView.findViewById(IdRes.item_note);
            dateView = itemView.findViewById(IdRes.item_date);
            detailName1View = itemView.findViewById(IdRes.item_detail_name1);
            detailAmount1View = itemView.findViewById(IdRes.item_detail_amount1);
            detailName2View = itemView.findViewById(IdRes.item_detail_name2);
            detailAmount2View = itemView.findViewById(IdRes.item_detail_amount2);
            toggleAltView = itemView.findViewById(IdRes.item_toggle_alt);
            toggleIcon = itemView.findViewById(IdRes.item_toggle_icon);
            toggleIcon.setOnClickListener(this);
        }

        /**
         * Shows toggleAltView instead of the icon once GroupManager reports the node's level and
         * title as contained, so the add icon appears only for nodes not yet added.
         */
        private void updateToggle(Context context, Node node) {
            if (GroupManager.contains(context, node.level, node.title)) {
                toggleIcon.setVisibility(View.GONE);
                toggleAltView.setVisibility(View.VISIBLE);
            } else {
                toggleIcon.setVisibility(View.VISIBLE);
                toggleAltView.setVisibility(View.GONE);
            }
        }

        /**
         * Text and color come from separate numbers; bind formats node.x but colors it by node.y.
         */
        private void setAmount(Context context, TextView textView, double value, double colorValue) {
            textView.setText(NumberFormatter.formatChangeRatio(value, true));
            textView.setTextColor(QuoteStyles.getColorByValue(context, colorValue));
        }

        public void bind(Context context, Node node) {
            // The tag is set before the null check, so a hidden row carries a null tag and onClick
            // ignores taps on it.
            itemView.setTag(node);
            if (node == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            nameView.setText(node.url);
            setAmount(context, balanceView, node.x, node.y);
            subtitleView.setText(node.description);
            noteView.setText(node.icon);
            dateView.setText(AppUtils.formatSmartDateDefault(node.timestamp));
            updateToggle(context, node);
            // Only the first two children are shown, and a null array counts as empty. Slots
            // without a child are set to empty strings so a recycled row never keeps the previous
            // node's details; for example, a node with one child fills slot 1 and blanks slot 2.
            Coordinate[] coordinateArr = node.children;
            int arrLen = coordinateArr != null ? coordinateArr.length : 0;
            if (arrLen > 0) {
                Coordinate coordinate = coordinateArr[0];
                detailName1View.setText(coordinate.code);
                detailAmount1View.setText(NumberFormatter.formatChangeRatio(coordinate.lat, true));
            } else {
                detailName1View.setText("");
                detailAmount1View.setText("");
            }
            if (arrLen > 1) {
                Coordinate coordinate = node.children[1];
                detailName2View.setText(coordinate.code);
                detailAmount2View.setText(NumberFormatter.formatChangeRatio(coordinate.lat, true));
            } else {
                detailName2View.setText("");
                detailAmount2View.setText("");
            }
        }

        @Override
        public void onClick(View view) {
            final Context context;
            // The node is read back from the tag set in bind, so the click acts on whatever node
            // the row currently shows.
            Node node = (Node) itemView.getTag();
            if (node == null || (context = view.getContext()) == null) {
                return;
            }
            if (view == itemView) {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition(), this);
                }
            } else if (view == toggleIcon) {
                // The views are swapped and the toast shown only when the callback reports 0; any
                // other result leaves the icon visible and shows no message.
                OptionalManager.addOptional(context, node.level, node.title, node.url, new ResultCallback2() {
                    @Override
                    public void onResult(int i) {
                        if (i == 0) {
                            toggleIcon.setVisibility(View.GONE);
                            toggleAltView.setVisibility(View.VISIBLE);
                            ToastUtil.makeText(context, StringRes.optional_added, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int i, RecyclerView.ViewHolder viewHolder);
    }

    public ChatItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With isSearch false the three lists are replaced by list; with isSearch true list is
     * appended, so 10 rows plus a 5-node list gives 15. A null list changes nothing and triggers
     * no redraw. Each node adds one entry to each list, so the three stay the same length.
     */
    public void setItems(List<Node> list, boolean isSearch) {
        if (list != null) {
            if (!isSearch) {
                items.clear();
                itemIds.clear();
                itemNames.clear();
            }
            items.addAll(list);
            for (Node node : list) {
                itemIds.add(node.level);
                itemNames.add(node.title);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        itemViewHolder.bind(context, items.get(i));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent to get its layout parameters but is not attached,
        // because RecyclerView attaches it itself.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(LayoutRes.list_item, viewGroup, false), clickListener);
    }
}
