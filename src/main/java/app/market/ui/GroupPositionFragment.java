/*
 * Shows the items of one group, chosen by groupId, in a drag-sortable list with select-all and
 * batch delete. loadPositions reads the items from GroupManager, sorts them and fills the adapter,
 * and loadData also schedules an alarm-subscription query 800 ms later. The adapter reports
 * changes through onDataChanged, which keeps both buttons' labels and enabled states in step.
 * Views, adapter and handler are created in initView, so loadData and the broadcast handler rely
 * on it having run first.
 */
package app.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.listing.WatchlistAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BaseFragment;
import db.AlarmApi;
import db.AlarmRequest;
import db.AlarmResult;
import dragsort.DragStartListener;
import dragsort.ItemTouchCallbackAdapter;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;
import app.optional.model.AccountInfo;
import account.UserInfo2;
import app.user.GroupManager;
import user.UserManager;

public class GroupPositionFragment extends BaseFragment implements View.OnClickListener, DragStartListener, WatchlistAdapter.OnDataChangedListener {
    private WatchlistAdapter adapter;
    private TextView selectAllButton;
    private TextView deleteButton;
    private ItemTouchHelper touchHelper;

    /**
     * Set only through newInstance; loadPositions passes it to GroupManager.getGroupItems.
     */
    private int groupId;
    /**
     * Created in initView with the no-argument constructor, so it posts to the looper of the
     * thread running initView; loadData needs it for the delayed query.
     */
    private Handler handler;

    public static GroupPositionFragment newInstance(int groupId) {
        GroupPositionFragment fragment = new GroupPositionFragment();
        fragment.groupId = groupId;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.group_position_fragment;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        handler = new Handler();

        RecyclerView recyclerView = rootView.findViewById(IdRes.recycler_view);
        selectAllButton = rootView.findViewById(IdRes.select_all_button);
        deleteButton = rootView.findViewById(IdRes.delete_button);
        selectAllButton.setText(getString(StringRes.select_all));
        deleteButton.setText(getString(StringRes.delete));
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Starts disabled because nothing is selected until onDataChanged reports otherwise.
        deleteButton.setEnabled(false);

        adapter = new WatchlistAdapter(context, this);
        adapter.setDataChangedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(context));
        recyclerView.setAdapter(adapter);

        ItemTouchCallbackAdapter itemTouchCallback = new ItemTouchCallbackAdapter(adapter);
        touchHelper = new ItemTouchHelper(itemTouchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void loadData(int network) {
        if (network == 1) {
            loadPositions();
            // The alarm query waits 800 ms and runs only if the page is still resumed then; with
            // no logged-in user, the adapter's alarms are cleared with null instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResumedState()) {
                        UserInfo2 userInfo = UserManager.getCurrentUser(getContext());
                        if (userInfo != null) {
                            queryAccountInfo(userInfo.uid);
                        } else {
                            adapter.setAlarms(null);
                        }
                    }
                }
            }, 800L);
        }
    }

    private void loadPositions() {
        List<AccountInfo> accountInfos = GroupManager.getGroupItems(getContext(), groupId);
        // A null or empty result disables select-all, and the adapter still receives it, null
        // included.
        if (accountInfos == null || accountInfos.isEmpty()) {
            selectAllButton.setEnabled(false);
        } else {
            // Sorting happens before setItems, so the adapter receives items already ordered by
            // uniquePosition.
            Collections.sort(accountInfos, new PositionComparator());
            selectAllButton.setEnabled(true);
        }
        adapter.setItems(accountInfos);
    }

    @Override
    public void onPauseHook() {

    }

    private void queryAccountInfo(String uid) {
        AlarmRequest request = new AlarmRequest(uid);
        AlarmApi.querySubscriptions(getContext(), request, new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                // Late replies are dropped, and a failed query leaves the adapter's current alarms
                // as they were.
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    adapter.setAlarms(result.getStocks());
                }
            }
        });
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int viewId = v.getId();
        if (viewId == IdRes.select_all_button) {
            // Acts as a toggle: when every item is selected it clears the selection, otherwise it
            // selects all, so 3 of 5 selected becomes all 5.
            if (adapter.getItemCount() == adapter.getSelectedCount()) {
                adapter.selectAll(false);
            } else {
                adapter.selectAll(true);
            }
        } else if (viewId == IdRes.delete_button) {
            // With nothing selected, a toast replaces the confirmation dialog.
            if (adapter.getSelectedCount() == 0) {
                ToastUtil.makeText(context, StringRes.no_selection_tip, Toast.LENGTH_SHORT).show();
            } else {
                final AlertDialogWrapper builder = new AlertDialogWrapper(context);
                builder.setCancelable(false);
                builder.setTitle(getString(StringRes.delete_confirm_title));
                builder.setPositiveButton(getString(StringRes.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal of the selected items is left entirely to the adapter.
                        adapter.deleteSelected();
                    }
                });
                builder.setNegativeButton(getString(StringRes.cancel), null);
                builder.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        registerGlobalReceiver("USER_LOGIN_STATE_CHANGE_ACTION");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        unregisterGlobalReceiver();
        if (adapter != null) {
            // Runs before super.onDestroyView; the null check covers a view destroyed before
            // initView created the adapter.
            adapter.saveChanges();
        }
        super.onDestroyView();
    }

    private static class PositionComparator implements Comparator<AccountInfo> {
        @Override
        public int compare(AccountInfo o1, AccountInfo o2) {
            // Two items order by whatever UPUniquePositionJNI.a returns for their uniquePosition
            // values.
            return UPUniquePositionJNI.a(o1.uniquePosition, o2.uniquePosition);
        }
    }

    @Override
    public void onGlobalReceive(Context context, Intent intent) {
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(intent.getAction())) {
            // Only the item list reloads on a login change; alarms keep their last state until the
            // next loadData.
            if (isResumedState()) {
                loadPositions();
            }
        }
    }

    @Override
    public void onDataChanged() {
        int count = adapter.getItemCount();
        int selectCount = adapter.getSelectedCount();
        // Shows select_all unless there are items and all of them are selected: 4 items with 4
        // selected shows deselect_all, 4 with 3 shows select_all, and an empty list shows
        // select_all with the button disabled.
        selectAllButton.setText(getString(count == 0 || selectCount < count ? StringRes.select_all : StringRes.deselect_all));
        selectAllButton.setEnabled(count != 0);
        // Delete is enabled only when something is selected, and then its label carries the count;
        // 2 selected formats delete_with_count with 2.
        if (selectCount == 0) {
            deleteButton.setText(getString(StringRes.delete));
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setText(getString(StringRes.delete_with_count, selectCount));
            deleteButton.setEnabled(true);
        }
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.position_page_title);
    }
}
