/*
 * Shows a full-screen, transparent popup whose list of filter options is placed just under a given
 * view. setMode picks which option types the list holds. Tapping a row records its type as
 * selected, redraws the highlight, tells the listener if the choice changed, and then dismisses.
 * Tapping the root view dismisses without choosing. showBelow stores the listener and calls
 * onShow. dismiss calls onDismiss and then drops the listener, so each show gets at most one
 * dismiss callback.
 */
package app.market.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.R;
import com.velrodor.base.utils.ScreenUtils;
import ui.popup.SafePopupWindow;
import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.List;

public class FilterPopup extends SafePopupWindow implements View.OnClickListener {

    /**
     * Reused buffer for getLocationOnScreen: index 0 gets the screen x, index 1 the screen y.
     */
    private int[] location = new int[2];
    /**
     * Read once in the constructor and subtracted in showBelow from the view's screen y when
     * placing the anchor.
     */
    private int statusBarHeight;
    /**
     * Option type that is drawn as selected. Rows compare against it in bind, and selectOption
     * replaces it.
     */
    private int selectedType;
    private FilterListener listener;
    private OptionAdapter optionAdapter;

    private View anchorView;

    /**
     * The initial selectedType highlights the matching row once setMode has filled the list. The
     * transparent background, focusable flag and outside-touchable flag are all set before the
     * popup is first shown.
     */
    public FilterPopup(Context context, int selectedType) {
        this.selectedType = selectedType;

        View root = LayoutInflater.from(context).inflate(R.layout.upc_quote_layout_filter_popup, null);
        root.findViewById(R.id.upc_quote_filter_root_view).setOnClickListener(this);
        anchorView = root.findViewById(R.id.upc_quote_filter_anchor_view);
        UPAdapterListView listView = root.findViewById(R.id.upc_quote_filter_list_view);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.FilterPopupAnimation);

        statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        optionAdapter = new OptionAdapter();
        listView.setAdapter(optionAdapter);
    }

    /**
     * Choosing the type that is already selected does nothing: no redraw and no onSelected call.
     * Otherwise the field is updated before the adapter refresh, so rebinding rows see the new
     * selection.
     */
    private void selectOption(int type, String label) {
        if (selectedType != type) {
            selectedType = type;
            optionAdapter.notifyChanged();

            if (listener != null) {
                listener.onSelected(type, label);
            }
        }
    }

    /**
     * Mode 0 yields four option types and mode 1 yields seven; type 5 appears in both. Any other
     * mode passes an empty list, which clears the popup.
     */
    public void setMode(int mode) {
        List<Integer> options = new ArrayList<>();
        if (mode == 0) {
            options.add(0);
            options.add(3);
            options.add(4);
            options.add(5);
        }else if(mode == 1){
            options.add(0);
            options.add(6);
            options.add(7);
            options.add(8);
            options.add(5);
            options.add(9);
            options.add(10);
        }
        optionAdapter.setOptions(options);
    }

    /**
     * The listener hears onDismiss before the window closes and is then nulled, so a repeated
     * dismiss does not call it again.
     */
    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        listener = null;
        super.dismiss();
    }

    /**
     * The listener must be passed here, because dismiss clears it each time.
     */
    public void showBelow(View view, FilterListener listener) {
        this.listener = listener;
        // The anchor's top margin is the view's bottom edge measured from below the status bar.
        // For example, screen y 300, height 100 and status bar 60 give a margin of 340. The margin
        // is set before showAtLocation, so the first layout uses it.
        view.getLocationOnScreen(location);
        ((RelativeLayout.LayoutParams) anchorView.getLayoutParams()).topMargin = location[1] - statusBarHeight + view.getHeight();
        showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        if (this.listener != null) {
            this.listener.onShow();
        }
    }

    /**
     * Tied to the root view only. The isShowing check keeps a late click from firing onDismiss on
     * a window that is already closed.
     */
    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }

    }

    /**
     * onSelected fires only when the chosen type differs from the current one, and always before
     * the onDismiss for the same tap.
     */
    public interface FilterListener {
        void onSelected(int type, String label);
        void onShow();
        void onDismiss();
    }

    /**
     * The item layout's root view is itself the TextView, so it is both the click target and the
     * label.
     */
    private class OptionViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private Integer optionType;
        private String optionLabel;
        private TextView labelView;

        OptionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            labelView = (TextView) itemView;
        }

        /**
         * Maps each known type to a string resource; any unknown type shows "--". The resulting
         * label is kept so onClick can pass the same text to the listener.
         */
        void bind(Integer optionType) {
            this.optionType = optionType;
            Context context = anchorView.getContext();
            if (optionType.intValue() == 0) {
                optionLabel = context.getString(R.string.quote_filter_option_all);
            } else if (optionType == 3) {
                optionLabel = context.getString(R.string.quote_rcv);
            } else if (optionType == 4) {
                optionLabel = context.getString(R.string.quote_hot);
            } else if (optionType == 5) {
                optionLabel = context.getString(R.string.quote_idea);
            } else if (optionType == 6) {
                optionLabel = context.getString(R.string.quote_category_gn);
            } else if (optionType == 7) {
                optionLabel = context.getString(R.string.quote_category_rd);
            } else if (optionType == 8) {
                optionLabel = context.getString(R.string.quote_category_dz);
            } else if (optionType == 9) {
                optionLabel = context.getString(R.string.quote_category_sw);
            } else if (optionType == 10) {
                optionLabel = context.getString(R.string.quote_category_zx);
            } else {
                optionLabel = "--";
            }
            labelView.setText(optionLabel);
            labelView.setSelected(optionType.intValue() == selectedType);
        }

        /**
         * Selection runs before dismiss, so the listener gets onSelected first and onDismiss
         * second.
         */
        @Override
        public void onClick(View v) {
            selectOption(optionType, optionLabel);
            dismiss();
        }
    }

    /**
     * Holds the current option types in order. Each position binds one type.
     */
    private class OptionAdapter extends UPAdapterListView.ListAdapter {
        private List<Integer> options = new ArrayList<>();

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((OptionViewHolder) holder).bind(options.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upc_quote_layout_filter_option_item, parent, false));
        }

        /**
         * Copies the given list into the adapter's own list. A null argument leaves the list
         * empty, and the list is refreshed either way.
         */
        public void setOptions(List<Integer> newOptions) {
            options.clear();
            if (newOptions != null) {
                options.addAll(newOptions);
            }
            notifyChanged();
        }
    }
}
