/*
 * Shows a modal list of ID strings, made of the current user's own ID followed by the entries of
 * the user detail's idList, and lets the user check one of them. The constructor inflates the
 * content, wires the cancel and confirm buttons to onClick and calls setupList, which sets both
 * the initial and the working value from the stored selection in NetworkInitializer. Tapping a row
 * in ChoiceViewHolder changes only the working value and redraws the list. Confirm calls
 * NetworkInitializer.setSelected and GroupManager.refresh only when the working value differs from
 * the initial one, and cancel discards it.
 */
package app.market.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.DimenRes;
import com.velrodor.common.widget.UPAdapterListView;
import app.user.GroupManager;
import app.network.NetworkInitializer;
import user.UserManager;
import account.UserInfo2;
import account.UserInfo3;

import java.util.ArrayList;
import java.util.List;

public class ChoiceListDialog implements View.OnClickListener {

    private AlertDialog dialog;

    private UPAdapterListView listView;

    private ChoiceAdapter choiceAdapter;

    /**
     * initialValue holds the stored selection read when the dialog was built, and selectedValue
     * holds the row tapped since then. Confirm compares the two, so an unchanged pick causes no
     * write and no refresh.
     */
    private String initialValue;
    private String selectedValue;

    public ChoiceListDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();

        // A transparent window background leaves only the inflated layout visible. getWindow can
        // return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View contentView = View.inflate(context, LayoutRes.choice_list_dialog, null);
        listView = (UPAdapterListView) contentView.findViewById(IdRes.choice_list_view);
        contentView.findViewById(IdRes.choice_cancel).setOnClickListener(this);
        contentView.findViewById(IdRes.choice_confirm).setOnClickListener(this);

        setupList(context);

        // The same pixel margin is applied to the left and right of the content view, with no
        // vertical spacing.
        int padding = context.getResources().getDimensionPixelSize(DimenRes.dialog_horizontal_margin);
        dialog.setView(contentView, padding, 0, padding, 0);
    }

    /**
     * Builds and shows the dialog only when the user detail has a non-empty idList. The user's own
     * ID alone never triggers it.
     */
    public static void showIfNeeded(Context context) {
        UserInfo3 data = UserManager.getUserDetail(context);
        if (data != null && data.idList != null && !data.idList.isEmpty()) {
            ChoiceListDialog dialog = new ChoiceListDialog(context);
            dialog.showSafely();
        }
    }

    /**
     * Must run after listView has been found, because it sets the adapter. The user's own ID comes
     * first and is skipped if empty, then every idList entry. A value present in both appears
     * twice, and both rows show as checked when it is selected.
     */
    private void setupList(Context context) {
        initialValue = NetworkInitializer.getSelected(context);

        selectedValue = initialValue;

        List<String> list = new ArrayList<>();

        UserInfo2 data = UserManager.getUser(context);
        if (data != null && !TextUtils.isEmpty(data.getId())) {
            list.add(data.getId());
        }

        UserInfo3 data2 = UserManager.getUserDetail(context);
        if (data2 != null && data2.idList != null && !data2.idList.isEmpty()) {
            list.addAll(data2.idList);
        }

        listView.setAdapter(choiceAdapter = new ChoiceAdapter(list));
    }

    /**
     * Both showSafely and dismissSafely swallow any exception, so callers never see a failure. The
     * isShowing checks make repeated calls no-ops.
     */
    public void dismissSafely() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void showSafely() {
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (view.getId() == IdRes.choice_cancel) {
            dismissSafely();
        } else if (view.getId() == IdRes.choice_confirm) {
            // TextUtils.equals treats two nulls as equal, so with no stored value and no tap
            // nothing is saved.
            if (!TextUtils.equals(initialValue, selectedValue)) {
                NetworkInitializer.setSelected(context, selectedValue);
                GroupManager.refresh(context);
            }

            dismissSafely();
        }
    }

    private class ChoiceAdapter extends UPAdapterListView.ListAdapter {

        /**
         * The adapter keeps its own copy, so later changes to the caller's list do not reach the
         * rows.
         */
        private List<String> items = new ArrayList();

        ChoiceAdapter(List<String> items) {
            setItems(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ChoiceViewHolder) holder).bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.choice_list_item, parent, false));
        }

        /**
         * A null list leaves the adapter empty. notifyChanged then redraws every row.
         */
        void setItems(List<String> items) {
            this.items.clear();

            if (items != null) {
                this.items.addAll(items);
            }

            notifyChanged();
        }
    }

    private class ChoiceViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private String boundItem;

        private ImageView checkIcon;
        private TextView label;

        ChoiceViewHolder(View itemView) {
            super(itemView);

            checkIcon = (ImageView) itemView.findViewById(IdRes.choice_item_icon);
            label = (TextView) itemView.findViewById(IdRes.choice_item_text);

            itemView.setOnClickListener(this);
        }

        public void bind(String item) {
            boundItem = item;

            // An empty item never shows as checked, even when selectedValue is also empty.
            if (!TextUtils.isEmpty(boundItem) && TextUtils.equals(boundItem, selectedValue)) {
                checkIcon.setImageResource(DrawableIds.choice_checked);
            } else {
                checkIcon.setImageResource(DrawableIds.choice_unchecked);
            }

            label.setText(TextUtils.isEmpty(boundItem) ? "--" : boundItem);
        }

        @Override
        public void onClick(View v) {
            // Empty items ignore taps. After a tap the whole adapter is redrawn, so the old row
            // loses its check and the new row gains it.
            if (v == itemView) {
                if (!TextUtils.isEmpty(boundItem)) {
                    selectedValue = boundItem;

                    choiceAdapter.notifyChanged();
                }
            }
        }
    }
}
