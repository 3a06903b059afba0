/*
 * Shows a menu page of four grids of market categories, each built by pairing a string array of
 * labels with a fixed array of integer codes. The grid in the bz container appears only when
 * ChannelHelper does not hide "hideBZ". Tapping an entry calls MarketIntents.startWrap when
 * MarketWrapActivity accepts its code as a valid business, and otherwise opens a rise/fall list
 * for that code and label.
 */
package app.market;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.MarketIntents;
import app.res.ArrayRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.AdapterViewGroup.Adapter;
import com.velrodor.common.widget.AdapterViewGroup.ViewHolder;
import com.velrodor.market.activity.MarketWrapActivity;

import config.ChannelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情菜单界面
 */
public class MarketMenuFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return LayoutRes.market_menu_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_menu_title);
    }

    @Override
    public void initView(View rootView) {
        final Context context = getContext();
        final Resources rs = getResources();

        UPAdapterGridView dpView = rootView.findViewById(IdRes.market_menu_dp_grid);
        List<MenuItem> dps = buildItems(
                rs.getStringArray(ArrayRes.market_menu_dp_names),
                new int[]{44, 45, 46, 47, 48, 49, 51, 52, 53, 56, 57});
        dpView.setAdapter(new MenuAdapter(dps));

        // 北证
        View bzContainer = rootView.findViewById(IdRes.market_menu_bz_container);
        // When the channel hides it, that grid gets no adapter and its container is set to GONE.
        if (!ChannelHelper.isHidden(context, "hideBZ")) {
            UPAdapterGridView bzView = rootView.findViewById(IdRes.market_menu_bz_grid);
            List<MenuItem> items = buildItems(
                    rs.getStringArray(ArrayRes.market_menu_bz_names),
                    new int[]{117, 100000001, 100000002}
            );
            bzView.setAdapter(new MenuAdapter(items));
            bzContainer.setVisibility(View.VISIBLE);
        } else {
            bzContainer.setVisibility(View.GONE);
        }

        UPAdapterGridView hyView = rootView.findViewById(IdRes.market_menu_hy_grid);
        List<MenuItem> hys = buildItems(
                rs.getStringArray(ArrayRes.market_menu_hy_names),
                new int[]{14, 15, 16, 17, 18, 20, 21, 111});
        hyView.setAdapter(new MenuAdapter(hys));

        UPAdapterGridView gnView = rootView.findViewById(IdRes.market_menu_gn_grid);
        List<MenuItem> gns = buildItems(
                rs.getStringArray(ArrayRes.market_menu_gn_names),
                new int[]{58, 59, 60, 61, 62, 63, 64, 65, 66});
        gnView.setAdapter(new MenuAdapter(gns));
    }

    @Override
    public void loadData(int from) {
        if (from == 1) {
            TeachStatManager.trackEnd("hqqt");
        }
    }

    /**
     * Loops over names, so types must have at least as many entries as names; any extra types are
     * ignored.
     */
    private List<MenuItem> buildItems(String[] names, int[] types) {
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            items.add(new MenuItem(names[i], types[i]));
        }
        return items;
    }

    @Override
    public void onPauseHook() {}

    /**
     * 菜单项适配器
     */
    private static class MenuAdapter extends Adapter {
        /**
         * The adapter copies the given items into its own list, so later changes to the caller's
         * list do not alter the grid.
         */
        private List<MenuItem> items = new ArrayList<>();

        MenuAdapter(List<MenuItem> items) {
            setItems(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(ViewHolder holder, int position) {
            ((MenuItemHolder) holder).bind(items.get(position));
        }

        @Override
        public ViewHolder createViewHolder(ViewGroup container, int type) {
            return new MenuItemHolder(
                    LayoutInflater.from(container.getContext())
                            .inflate(LayoutRes.market_menu_item, container, false)
            );
        }

        /**
         * A null list leaves the grid empty; notifyChanged tells the grid to bind its items again.
         */
        public void setItems(List<MenuItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    /**
     * 菜单项 ViewHolder
     */
    private static class MenuItemHolder extends ViewHolder implements View.OnClickListener {
        private TextView textView;
        private MenuItem item;

        MenuItemHolder(View itemView) {
            super(itemView);
            // The cast requires market_menu_item to inflate a TextView as its root.
            textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(MenuItem item) {
            this.item = item;

            String title = item == null ? null : item.label;
            // A null item or an empty label shows "--".
            textView.setText(TextUtils.isEmpty(title) ? "--" : title);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (item != null) {
                // MarketWrapActivity.isValidBusiness picks the destination for the code; a click
                // before bind, while item is still null, does nothing.
                if (MarketWrapActivity.isValidBusiness(item.code)) {
                    MarketIntents.startWrap(context, item.code);
                } else {
                    MarketIntents.startRiseFall(context, true, item.code, item.label);
                }
            }
        }
    }

    /**
     * 菜单项
     */
    private static class MenuItem {
        public String label;
        public int code;

        MenuItem(String label, int code) {
            this.label = label;
            this.code = code;
        }
    }

}
