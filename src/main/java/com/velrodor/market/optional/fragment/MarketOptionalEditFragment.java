/*
 * Edit screen for the user's optional stocks. initView copies the stocks from GroupManager, sorts
 * them by native position compare, hands them to the adapter and attaches an ItemTouchHelper for
 * dragging. The adapter reports selection changes to onSelectedChanged, which relabels the
 * select-all and delete buttons. Deletion goes through a confirm dialog, and startRefreshData
 * loads the logged-in user's alarm subscriptions into the adapter.
 */
package com.velrodor.market.optional.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import dragsort.DragStartListener;
import dragsort.ItemTouchCallbackAdapter;
import com.velrodor.common.widget.AlertDialogWrapper;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.alarm.AlarmHistoryResult;
import com.velrodor.market.alarm.AlarmSubscription;
import com.velrodor.market.alarm.MarketAlarmManager;
import com.velrodor.market.optional.adapter.MarketOptionalEditAdapter;
import app.user.GroupManager;
import user.UserManager;
import com.velrodor.sdk.user.entity.OptionalStock;
import account.UserInfo;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自选股编辑页面
 */
public class MarketOptionalEditFragment extends MarketBaseFragment implements View.OnClickListener, DragStartListener, MarketOptionalEditAdapter.OnOptionalEditListener {
    private MarketOptionalEditAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private TextView mSelectTextView;
    private TextView mDeleteTextView;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_optional_edit_view;
    }

    @Override
    public void initView(View view) {
        // Warning is shown only when logged out; INVISIBLE keeps its space in the layout.
        View tip = view.findViewById(R.id.up_market_warning_title);
        boolean isLogined = UserManager.isLoggedIn(getContext());
        tip.setVisibility(isLogined ? View.INVISIBLE : View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.up_market_recycler_view);
        mSelectTextView = (TextView) view.findViewById(R.id.up_market_select_all_text);
        mDeleteTextView = (TextView) view.findViewById(R.id.up_market_delete_text);
        mSelectTextView.setText(getString(R.string.up_market_optional_select_all));
        mDeleteTextView.setText(getString(R.string.up_market_optional_delete));
        mSelectTextView.setOnClickListener(this);
        mDeleteTextView.setOnClickListener(this);
        // Nothing is selected yet; onSelectedChanged enables delete once the count is above zero.
        mDeleteTextView.setEnabled(false);
        view.findViewById(R.id.up_market_back_btn).setOnClickListener(this);

        mAdapter = new MarketOptionalEditAdapter(getContext(), this);
        mAdapter.setOnOptionalEditListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new UPDividerItemDecoration(getContext()));
        recyclerView.setAdapter(mAdapter);

        // Sorting a copy leaves the order of GroupManager's list untouched.
        List<OptionalStock> stocks = new ArrayList<OptionalStock>(GroupManager.getOptionals(getContext()));
        if (stocks != null && !stocks.isEmpty()) {
            Collections.sort(stocks, new PositionComparator());
            // Select-all is enabled only when there are stocks to select.
            mSelectTextView.setEnabled(true);
        } else {
            mSelectTextView.setEnabled(false);
        }
        mAdapter.setData(stocks);
        ItemTouchCallbackAdapter callback = new ItemTouchCallbackAdapter(mAdapter);
        // startDrag uses mItemTouchHelper, so it must be attached before any drag begins.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            mAdapter.completeEdit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.up_market_delete_text) {
            int selectCount = mAdapter.getSelectedCount();
            // With nothing selected a toast is shown instead of the dialog.
            if (selectCount == 0) {
                Toast.makeText(getContext(), R.string.up_market_optional_no_delete_item_tips, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialogWrapper dialog = new AlertDialogWrapper(getContext());
                // Not cancelable, so the user must press one of the two buttons.
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.up_market_optional_delete_tips));
                dialog.setPositiveButton(getString(R.string.up_market_optional_delete_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//to delete selected items
                        mAdapter.deleteSelectedItems();
                    }
                });
                dialog.setNegativeButton(getString(R.string.up_market_optional_delete_no), null);
                dialog.show();
            }
        } else if (id == R.id.up_market_select_all_text) {
            int total = mAdapter.getItemCount();
            int selectCount = mAdapter.getSelectedCount();
            // Only a full selection toggles to deselect; a partial one selects all. With 5 items
            // and 3 selected, all 5 become selected.
            if (total == selectCount) {
                mAdapter.selectAll(false);
            } else {
                mAdapter.selectAll(true);
            }
        } else if (id == R.id.up_market_back_btn) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder holder) {
        mItemTouchHelper.startDrag(holder);
    }

    @Override
    public void onSelectedChanged() {
        int total = mAdapter.getItemCount();
        int selectCount = mAdapter.getSelectedCount();
        // Example: total 4 with 4 selected shows the cancel label, and 3 selected shows
        // select-all; with total 0 select-all shows but is disabled.
        if (total == 0 || selectCount < total) {
            mSelectTextView.setText(getString(R.string.up_market_optional_select_all));
        } else {
            mSelectTextView.setText(getString(R.string.up_market_optional_cancel));
        }
        mSelectTextView.setEnabled(total != 0);
        if (selectCount == 0) {
            mDeleteTextView.setText(getString(R.string.up_market_optional_delete));
            mDeleteTextView.setEnabled(false);
        } else {
            // The delete label carries the count, e.g. 2 selected fills the format with 2.
            mDeleteTextView.setText(getString(R.string.up_market_optional_delete_count, selectCount));
            mDeleteTextView.setEnabled(true);
        }
    }

    @Override
    public void startRefreshData(int refreshType) {
        // Skipped when no user is logged in; results reach the adapter only on success.
        UserInfo model = UserManager.getUser(getContext());
        if (model != null) {
            AlarmSubscription request = new AlarmSubscription();
            request.uid = model.uid;
            MarketAlarmManager.loadSubscriptions(getContext(), request, new MarketAlarmManager.AlarmResultCallback() {
                @Override
                public void onResult(AlarmHistoryResult result) {
                    if (result.isSuccess()) {
                        mAdapter.setAlarmData(result.getSettings());
                    }
                }
            });
        }
    }

    @Override
    public void stopRefreshData() {

    }

    /**
     * Ordering is delegated to UPUniquePositionJNI.compare on the stocks' position values.
     */
    private class PositionComparator implements Comparator<OptionalStock> {
        @Override
        public int compare(OptionalStock model1, OptionalStock model2) {
            return UPUniquePositionJNI.compare(model1.position, model2.position);
        }
    }
}
