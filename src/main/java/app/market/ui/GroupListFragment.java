/*
 * Lists the current user's groups in a drag-sortable RecyclerView and opens dialogs to add, edit
 * or delete them. reloadHoldings is the single path that refills the adapter: it reads groups from
 * GroupManager, keeps the id 0 group apart and hands the rest to the adapter. It runs on load,
 * after each edit or delete reply, and on login-state broadcasts. Drag gestures from the adapter
 * reach the ItemTouchHelper through startDrag, and pending adapter items are synced when the view
 * is destroyed.
 */
package app.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import app.common.AppRouter;
import app.dialog.OptionalModifyGroupDialog;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.sort.SortableAdapter;
import app.ui3.BaseFragment;
import dragsort.DragStartListener;
import dragsort.ItemTouchCallbackAdapter;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.optional.model.OptionalGroup;
import account.UserInfo2;
import app.user.GroupManager;
import app.group.ResultCallback;
import user.UserManager;

public class GroupListFragment extends BaseFragment implements View.OnClickListener, DragStartListener, SortableAdapter.ItemListener {
    private final int mode = 0;
    /**
     * Created in initView; loadData, reloadHoldings and onDestroyView all go through it.
     */
    private SortableAdapter adapter;
    /**
     * Holds at most one open edit dialog; showEditDialog and onPauseHook dismiss it and clear the
     * reference.
     */
    private OptionalModifyGroupDialog editDialog;
    private ItemTouchHelper touchHelper;
    /**
     * Groups other than id 0, shared between reloadHoldings, which refills it, and the delete
     * confirmation, which checks membership against it.
     */
    private List<OptionalGroup> holdings = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return LayoutRes.group_list_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.group_page_title);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        rootView.findViewById(IdRes.add_group_button).setOnClickListener(this);

        // The fragment serves both as drag-start listener and as item listener for edit and delete
        // taps.
        adapter = new SortableAdapter(context, this, this);

        RecyclerView recyclerView = rootView.findViewById(IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(context));
        recyclerView.setAdapter(adapter);

        // The touch callback forwards drag moves to the adapter; touchHelper must be set here
        // before any startDrag call.
        ItemTouchCallbackAdapter itemTouchCallback = new ItemTouchCallbackAdapter(adapter);
        touchHelper = new ItemTouchHelper(itemTouchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void loadData(int network) {
        // Only a call with 1 triggers a reload; other values leave the list as it is.
        if (network == 1) {
            reloadHoldings();
        }
    }

    private void reloadHoldings() {
        Context context = getContext();
        OptionalGroup systemHolding = null;
        // Cleared first, so with no logged-in user or no groups the adapter gets an empty list and
        // a null system group.
        holdings.clear();
        UserInfo2 userInfo = UserManager.getCurrentUser(context);
        if (userInfo != null) {
            List<OptionalGroup> holdingGroups = GroupManager.getGroups(context);
            if (holdingGroups != null && !holdingGroups.isEmpty()) {
                for (OptionalGroup holding : holdingGroups) {
                    // The group with id 0 goes to the adapter separately as the second argument
                    // and never enters holdings, so showDeleteDialog cannot delete it.
                    if (holding.id == 0) {
                        systemHolding = holding;
                    } else {
                        holdings.add(holding);
                    }
                }
            }
        }
        adapter.setItems(holdings, systemHolding);
    }

    @Override
    public void onPauseHook() {
        dismissEditDialog();
    }

    private void dismissEditDialog() {
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
    }

    private void showEditDialog(OptionalGroup holding) {
        // Closing any earlier dialog first keeps editDialog pointing at the only one shown.
        dismissEditDialog();

        editDialog = new OptionalModifyGroupDialog();
        // A null holding opens the dialog for a new group, which is how the add button uses it.
        editDialog.show(getChildFragmentManager(), holding, new OptionalModifyGroupDialog.ModifyCallback() {
            @Override
            public void onModified(final int errorCode) {
                // Replies arriving after the page stops being resumed are dropped; errorCode is
                // not checked, so the list reloads after failures too.
                if (!isResumedState()) {
                    return;
                }
                reloadHoldings();
            }
        });
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.add_group_button) {
            UserInfo2 userInfo = UserManager.getCurrentUser(getContext());
            if (userInfo != null) {
                // Adding needs a logged-in user; without one, the login screen opens instead.
                showEditDialog(null);
            } else {
                AppRouter.openLogin(getContext());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Registration here pairs with unregisterGlobalReceiver in onDestroyView.
        registerGlobalReceiver("USER_LOGIN_STATE_CHANGE_ACTION");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        unregisterGlobalReceiver();
        if (adapter != null) {
            // Called before super.onDestroyView; the null check covers a view destroyed before
            // initView created the adapter.
            adapter.syncPendingItems();
        }
        super.onDestroyView();
    }

    @Override
    public void onGlobalReceive(Context context, Intent intent) {
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(intent.getAction())) {
            // Broadcasts received while not resumed are ignored; the list then refreshes only on
            // the next loadData.
            if (isResumedState()) {
                reloadHoldings();
            }
        }
    }

    @Override
    public void onItemEdit(OptionalGroup group, int position) {
        // Null groups are ignored, since passing null on would open the add dialog instead of
        // editing.
        if (group == null) {
            return;
        }
        showEditDialog(group);
    }

    @Override
    public void onItemDelete(OptionalGroup group, int position) {
        showDeleteDialog(group);
    }

    private void showDeleteDialog(final OptionalGroup group) {
        AlertDialogWrapper builder = new AlertDialogWrapper(getContext());
        builder.setTitle(getString(StringRes.delete_group_confirm));
        builder.setNegativeButton(getString(StringRes.cancel), null);
        builder.setPositiveButton(getString(StringRes.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends a delete only for a group still in holdings, so the id 0 group,
                // or one dropped by a reload since the dialog opened, triggers no request.
                if (holdings.contains(group)) {
                    GroupManager.deleteGroup(getContext(), group, true, new ResultCallback() {
                        @Override
                        public void onResult(int type, int errorCode) {
                            // The list reloads after every delete reply while the page is resumed,
                            // whatever the error code.
                            if (!isResumedState()) {
                                return;
                            }
                            reloadHoldings();
                        }
                    });
                }
            }
        });
        builder.show();
    }
}
