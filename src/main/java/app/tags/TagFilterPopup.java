/*
 * Shows a drop-down filter panel with three switch rows and a set of tag-type grids, and reports
 * the chosen filter to a FilterChangeListener when the panel closes. Each switch change is written
 * to ConfigCache at once, while taps on grid items edit the shared selectedTypeIds list that every
 * TypeViewHolder reads and writes. show takes a snapshot of the current choices in filterState;
 * onDismiss rebuilds pendingState from the widgets and tells the listener whether it differs from
 * that snapshot. setClassifies builds one grid per classify and resets the selection.
 */
package app.tags;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.res.ConfigCache;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.taf.protocol.GarlaZo.FTagClassifyInfo;
import com.velrodor.taf.protocol.GarlaZo.FTagTypeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.popup.SafePopupWindow;
import user.UserManager;

public class TagFilterPopup extends SafePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context context;
    private View ztyzDetail;
    private ImageView allIcon;
    private TextView countView;
    private TextView expandToggle;
    private LinearLayout typeContainer;
    /**
     * Type ids ticked in the grids. All TypeViewHolders share this list, refreshSelection redraws
     * it, and it is copied into pendingState only while the first row's switch is on.
     */
    private List<Integer> selectedTypeIds = new ArrayList<>();
    private List<TypeAdapter> typeAdapters = new ArrayList<>();
    /**
     * Snapshot taken in show; onDismiss compares pendingState against it to compute the changed
     * flag.
     */
    private FilterState filterState = new FilterState();
    /**
     * syncFilterState rebuilds this object from the widgets, and it is handed directly to the
     * listener and to getFilterState, so callers hold this same object, not a copy.
     */
    private FilterState pendingState = new FilterState();
    private FilterChangeListener listener;
    /**
     * True between show and dismiss, so that refreshIfShowing does no work while the popup is
     * closed.
     */
    private boolean showing = false;
    private OptionRowHolder ztyzRow;
    private OptionRowHolder gslyb_row;
    private OptionRowHolder other_row;

    public TagFilterPopup(Context ctx, FilterChangeListener listener) {
        this.context = ctx;
        this.listener = listener;
        View contentView = LayoutInflater.from(ctx).inflate(LayoutRes.K5, null);
        contentView.findViewById(IdRes.So).setOnClickListener(this);
        LayoutTransition transition;
        ViewGroup rowContainer = (LinearLayoutCompat)contentView.findViewById(IdRes.T6);
        // CHANGING transitions animate the rows' resizing when the detail area or the grids are
        // shown or hidden.
        transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        rowContainer.setLayoutTransition(transition);
        View ztyzOption = contentView.findViewById(IdRes.bp);
        // The first option view is visible only when AppPackages.isAllInstalled returns true for
        // 27, and the second below only when it does for 12.
        if (AppPackages.isAllInstalled(ctx, 27)) {
            ztyzOption.setVisibility(View.VISIBLE);
        } else {
            ztyzOption.setVisibility(View.GONE);
        }
        // The same view id serves both the visibility check and the second OptionRowHolder, so
        // hiding it hides that row itself.
        int i = IdRes.Ro;
        View gslybOption = contentView.findViewById(i);
        if (AppPackages.isAllInstalled(ctx, 12)) {
            gslybOption.setVisibility(View.VISIBLE);
        } else {
            gslybOption.setVisibility(View.GONE);
        }

        this.ztyzRow = new OptionRowHolder(contentView.findViewById(IdRes.Vo), 1);
        this.gslyb_row = new OptionRowHolder(contentView.findViewById(i), 2);
        this.other_row = new OptionRowHolder(contentView.findViewById(IdRes.Qo), 3);
        this.ztyzDetail = contentView.findViewById(IdRes.ap);
        this.allIcon = (ImageView)contentView.findViewById(IdRes.Wo);
        this.countView = (TextView)contentView.findViewById(IdRes.Xo);
        this.expandToggle = (TextView)contentView.findViewById(IdRes.Zo);
        this.typeContainer = (LinearLayout)contentView.findViewById(IdRes.Yo);

        // Starts in the "all" state with a zero count, matching the empty selectedTypeIds.
        this.allIcon.setSelected(true);
        this.countView.setText(ctx.getString(StringRes.F1, 0));
        this.allIcon.setOnClickListener(this);
        this.expandToggle.setOnClickListener(this);
        // The rows already have their switch listeners, so a switch that flips here fires
        // onCheckedChanged; turning row 1 on, for example, re-saves its config flag and shows the
        // detail area.
        refreshRowStates(ctx);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets outside touches dismiss the popup on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(StringIds.tagFilterAnimation);
    }

    /**
     * An empty selection means all types, so the all icon is selected and the count hidden.
     * Otherwise the count shows the size, e.g. three ticked types format StringRes.F1 with 3.
     */
    private void refreshSelection() {
        if (selectedTypeIds.isEmpty()) {
            allIcon.setSelected(true);
            countView.setVisibility(View.GONE);
        } else {
            allIcon.setSelected(false);
            countView.setVisibility(View.VISIBLE);
            countView.setText(context.getString(StringRes.F1, selectedTypeIds.size()));
        }
        // Every grid is rebound so each holder recomputes its tick from selectedTypeIds.
        for (TypeAdapter adapter : typeAdapters) {
            adapter.notifyChanged();
        }
    }
    /**
     * Without a logged-in user this opens login. With one, the custom page opens only when ctx is
     * an Activity, using 27 for the "ztyz" tag and 12 for any other tag.
     */
    private void openFeatureOrLogin(Context ctx, String type, String featureTag, String url) {
        if (UserManager.getUser(ctx) == null) {
            AppRouter.openLogin(ctx);
        } else {
            if (ctx instanceof Activity) {
                if (TextUtils.equals(featureTag, "ztyz")) {
                    AppRouter.openCustomPage(ctx, 27, url);
                } else {
                    AppRouter.openCustomPage(ctx, 12, url);
                }
            }
        }
    }

    /**
     * Shows or hides the grid container and swaps the toggle's label and its right-end arrow to
     * match.
     */
    private void setDetailVisible(boolean checked) {
        typeContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
        int icon;
        if (checked) {
            expandToggle.setText(StringRes.wj);
            icon = DrawableIds.tagFilterCollapseArrow;
        } else {
            expandToggle.setText(StringRes.xj);
            icon = DrawableIds.tagFilterExpandArrow;
        }
        expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }


    /**
     * Syncing first makes the returned state reflect the current switches and ticks, even while
     * the popup is open.
     */
    public FilterState getFilterState() {
        syncFilterState();
        return pendingState;
    }

    /**
     * True when no classify views exist, e.g. after setClassifies with null or with only null
     * entries.
     */
    public boolean isClassifyEmpty() {
        return typeContainer.getChildCount() == 0;
    }

    public void refreshIfShowing(Context ctx) {
        if (showing) {
            refreshRowStates(ctx);
        }
    }

    /**
     * Replacing the classifies drops any ticked types and all old adapters, so later refreshes
     * touch only the new grids.
     */
    public void setClassifies(Context ctx, List<FTagClassifyInfo> classifies) {
        selectedTypeIds.clear();
        typeAdapters.clear();
        typeContainer.removeAllViews();
        if (classifies != null) {
            for (FTagClassifyInfo classifyInfo : classifies) {
                if(classifyInfo==null)continue;
                View classifyView = LayoutInflater.from(ctx).inflate(LayoutRes.M5, null);
                TextView titleView = (TextView)classifyView.findViewById(IdRes.Uo);
                final AdapterViewGroup gridView = (UPAdapterGridView)classifyView.findViewById(IdRes.To);
                // A missing classify name is shown as "--:".
                String className = TextUtils.isEmpty(classifyInfo.strClassifyName) ? "--" : classifyInfo.strClassifyName;
                titleView.setText(className + ":");
                TypeAdapter adapter = new TypeAdapter();
                adapter.setTypes(classifyInfo.vecType);
                gridView.setAdapter(adapter);
                typeAdapters.add(adapter);
                typeContainer.addView(classifyView);
            }
        }
        // Resets the all icon and the count to match the now empty selection.
        refreshSelection();
    }

    /**
     * The snapshot is taken just before showing, so onDismiss can tell whether anything changed
     * during this visit.
     */
    public void show(Context ctx, View anchor) {
        syncFilterState();
        pendingState.copyTo(filterState);
        showAsDropDown(anchor, 0, 0, 0);
        showing = true;
    }

    /**
     * Row 1 is on only when its config flag is set and AppPackages.isAllInstalled passes for 27,
     * row 2 likewise with 12, and row 3 follows its flag alone. A switch that is on and gets set
     * off here fires onCheckedChanged(false), which writes false back to ConfigCache.
     */
    private void refreshRowStates(Context ctx) {
        boolean isZtyzOpen = ConfigCache.isHelperZtyzOpen(ctx);
        boolean isGslkybOpen = ConfigCache.isHelperGslybOpen(ctx);
        boolean isDzjdOpen = ConfigCache.isHelperDzjdOpen(ctx);
        boolean finalZtyzOpen = isZtyzOpen;
        if (isZtyzOpen) {
            finalZtyzOpen = isZtyzOpen && AppPackages.isAllInstalled(ctx, 27);
        }
        boolean finalGslybOpen = isGslkybOpen;
        if (isGslkybOpen) {
            finalGslybOpen = isGslkybOpen && AppPackages.isAllInstalled(ctx, 12);
        }
        ztyzRow.setChecked(finalZtyzOpen);
        gslyb_row.setChecked(finalGslybOpen);
        other_row.setChecked(isDzjdOpen);
    }

    private void syncFilterState() {
        pendingState.ztyzEnabled = ztyzRow.isChecked();
        pendingState.selectedTypeIds.clear();
        // With row 1 off the ticked ids are left out, e.g. ticks [3, 5] give an empty list in
        // pendingState.
        if (pendingState.ztyzEnabled) {
            pendingState.selectedTypeIds.addAll(selectedTypeIds);
        }
        pendingState.gslybEnabled = gslyb_row.isChecked();
        pendingState.otherEnabled = other_row.isChecked();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.So) {
            dismiss();
        } else if (id == IdRes.Wo) {
            // Tapping "all" while it is already selected does nothing; otherwise it clears every
            // tick.
            if (!v.isSelected()) {
                selectedTypeIds.clear();
                refreshSelection();
            }
        } else if (id == IdRes.Zo) {
            // Flips the grids from their current visibility.
            setDetailVisible(typeContainer.getVisibility() != View.VISIBLE);
        }
    }

    @Override
    public void onDismiss() {
        // Order matters here: showing is cleared, then the state is synced from the widgets before
        // it is compared with the snapshot taken in show.
        showing = false;
        syncFilterState();
        if (listener != null) {
            listener.onFilterChanged(pendingState.differsFrom(filterState), pendingState);
        }
    }



    public interface FilterChangeListener {
        void onFilterChanged(boolean changed, FilterState state);
    }

    public static class FilterState {
        public boolean ztyzEnabled;
        public boolean gslybEnabled;
        public boolean otherEnabled;
        public List<Integer> selectedTypeIds = new ArrayList<>();

        /**
         * Copies the list contents, not the reference, so later edits to one state do not reach
         * the other.
         */
        void copyTo(FilterState target) {
            target.ztyzEnabled = ztyzEnabled;
            target.selectedTypeIds.clear();
            target.selectedTypeIds.addAll(selectedTypeIds);
            target.gslybEnabled = gslybEnabled;
            target.otherEnabled = otherEnabled;
        }

        /**
         * Reports a change when any switch differs or when AppUtils.hashListsEqual reports the id
         * lists as unequal.
         */
        boolean differsFrom(FilterState other) {
            if (ztyzEnabled != other.ztyzEnabled) {
                return true;
            }
            if (!AppUtils.hashListsEqual(selectedTypeIds, other.selectedTypeIds, false)) {
                return true;
            }
            if (gslybEnabled != other.gslybEnabled) {
                return true;
            }
            return otherEnabled != other.otherEnabled;
        }
    }

    /**
     * Feeds one classify's FTagTypeInfo entries to a grid, with one TypeViewHolder per entry.
     */
    private class TypeAdapter extends AdapterViewGroup.Adapter {
        private List<FTagTypeInfo> types = new ArrayList<>();

        @Override
        public int getItemCount() {
            return types.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            TypeViewHolder typeHolder = (TypeViewHolder) holder;
            typeHolder.bind(types.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.L5, parent, false));
        }

        /**
         * A null or empty array leaves the adapter empty; notifyChanged rebinds the grid either
         * way.
         */
        public void setTypes(FTagTypeInfo[] list) {
            types.clear();
            if (list != null && list.length > 0) {
                types.addAll(Arrays.asList(list));
            }
            notifyChanged();
        }
    }

    private class TypeViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private View checkMark;
        private boolean selected = false;
        private FTagTypeInfo info;

        TypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(IdRes.V6);
            checkMark = itemView.findViewById(IdRes.U6);
            itemView.setOnClickListener(this);
        }

        public void bind(FTagTypeInfo item) {
            // info is kept for onClick. A null item shows "--" and is never ticked.
            FTagTypeInfo tagType = info = item;
            String name;
            if (item == null) {
                name = null;
            } else {
                name = item.strTypeName;
            }
            String typeName = TextUtils.isEmpty(name) ? "--" : name;
            nameView.setText(typeName);
            // The tick comes from the shared selectedTypeIds rather than the holder, so rebinding
            // after refreshSelection keeps the display in step with the list.
            if (tagType != null && selectedTypeIds.contains(tagType.eType)) {
                selected = true;
            } else {
                selected = false;
            }
            nameView.setSelected(selected);
            checkMark.setVisibility(selected ? View.VISIBLE : View.GONE);
            itemView.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            if (info != null) {
                if (selected) {
                    // Integer.valueOf makes remove match by value; remove with a plain int would
                    // treat eType as a list index.
                    selectedTypeIds.remove(Integer.valueOf(info.eType));
                } else {
                    // An id is added only while its item shows as unticked, and the rebind then
                    // marks it ticked, so repeated taps alternate between add and remove and never
                    // add an id twice.
                    selectedTypeIds.add(Integer.valueOf(info.eType));
                }
                refreshSelection();
            }
        }

    }

    /**
     * Wraps one switch row; rowType 1, 2 or 3 picks its icon, its texts and what toggling does.
     */
    private class OptionRowHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView arrowView;
        private TextView hintView;
        private SwitchCompat toggle;
        private int rowType = -1;

        OptionRowHolder(View itemView, int type) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(IdRes.fp);
            titleView = (TextView)itemView.findViewById(IdRes.jp);
            subtitleView = (TextView)itemView.findViewById(IdRes.ip);
            arrowView = (ImageView)itemView.findViewById(IdRes.gp);
            hintView = (TextView)itemView.findViewById(IdRes.ep);
            toggle = (SwitchCompat)itemView.findViewById(IdRes.hp);
            // Only rows 1 and 2 answer taps on the row itself by opening a help page; row 3 reacts
            // only to its switch.
            if (type == 1 || type == 2) {
                itemView.setOnClickListener(this);
            }
            toggle.setOnCheckedChangeListener(this);
            rowType = type;
            // Runs after rowType is set, because applyRowType reads it.
            applyRowType();
        }

        /**
         * Row 3 hides the subtitle and uses a different arrow; any other type leaves the inflated
         * views unchanged.
         */
        private void applyRowType() {
            if (rowType == 1) {
                iconView.setImageResource(DrawableIds.tagFilterZtIcon);
                titleView.setText(StringRes.E1);
                subtitleView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(DrawableIds.tagFilterMoreArrow);
                hintView.setText(StringRes.D1);
            } else if (rowType == 2) {
                iconView.setImageResource(DrawableIds.tagFilterLybIcon);
                titleView.setText(StringRes.B1);
                subtitleView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(DrawableIds.tagFilterMoreArrow);
                hintView.setText(StringRes.A1);
            } else if (rowType == 3) {
                iconView.setImageResource(DrawableIds.tagFilterDzjdIcon);
                titleView.setText(StringRes.z1);
                subtitleView.setVisibility(View.GONE);
                arrowView.setImageResource(DrawableIds.tagFilterInfoArrow);
                hintView.setText(StringRes.y1);
            }
        }

        public boolean isChecked() {
            return toggle.isChecked();
        }

        public void setChecked(boolean checked) {
            toggle.setChecked(checked);
        }

        /**
         * Every switch change is saved to ConfigCache at once, but the listener hears about it
         * only on dismiss.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Context ctx = TagFilterPopup.this.context;
            if (rowType == 1) {
                // Turning row 1 on is refused when AppPackages.isAllInstalled fails for 27. The
                // switch is set back off, which re-enters this method with false, stores false and
                // hides the detail area, and then the feature page or login opens.
                if (isChecked && !AppPackages.isAllInstalled(ctx, 27)) {
                    toggle.setChecked(false);
                    openFeatureOrLogin(ctx, ctx.getString(StringRes.E1), "ztyz", AppRouter.buildSecondTqlqUrl("5"));
                } else {
                    // Row 1 shows or hides its detail view and the grids together with the switch.
                    ConfigCache.setHelperZtyzOpen(ctx, isChecked);
                    ztyzDetail.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    setDetailVisible(isChecked);
                }
            } else if (rowType == 2) {
                // Row 2 follows the same refusal rule with 12, re-entering here with false so that
                // false is stored.
                if (isChecked && !AppPackages.isAllInstalled(ctx, 12)) {
                    toggle.setChecked(false);
                    openFeatureOrLogin(ctx, TagFilterPopup.this.context.getString(StringRes.B1), "gslyb", AppRouter.buildSecondTqlqUrl("6"));
                } else {
                    ConfigCache.setHelperGslybOpen(ctx, isChecked);
                }
            } else if (rowType == 3) {
                // Row 3 has no install requirement and just stores its flag.
                ConfigCache.setHelperDzjdOpen(ctx, isChecked);
            }
        }

        /**
         * This uses the item view's context, while onCheckedChanged uses the popup's context.
         */
        @Override
        public void onClick(View v) {
            Context ctx = itemView.getContext();
            if (rowType == 1) {
                SchemeUrlHandler.openUrl(ctx, "https://cdn.helpdocs.example/project/gnnhelpcenter20200924/cnt_md/tsgn-ztyzssm.html?search=1");
            } else if (rowType == 2) {
                SchemeUrlHandler.openUrl(ctx, "https://cdn.helpdocs.example/project/gnnhelpcenter20200924/cnt_md/tsgn-lybrhsy.html?search=1");
            }
        }
    }
}
