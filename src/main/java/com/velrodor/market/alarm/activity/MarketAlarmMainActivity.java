/*
 * Lists the signed-in user's alarm subscriptions and lets each be opened for editing, or selected
 * and deleted in bulk. Each onStart and each pull-down calls loadAlarms, which queries
 * AlarmApi.querySubscriptions and feeds the result to AlarmAdapter. It then picks one of four
 * screen states: data empty, network error, loading, or list shown. AlarmAdapter owns the rows,
 * the edit-mode flag and the selection, and its selection listener relabels the select-all and
 * delete buttons. Deletion sends the selected stocks to AlarmApi.deleteSubscriptions and removes
 * them locally only on success, while mDestroy turns each network callback into a no-op once the
 * activity is destroyed.
 */
package com.velrodor.market.alarm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfo;
import app.common.AppRouter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.CustomDialog;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.alarm.view.MarketAlarmSetupItemView;
import db.AlarmApi;
import db.AlarmRequest;
import db.AlarmResult;
import model.AlarmInfo;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;
import user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MarketAlarmMainActivity extends AppCompatActivity implements View.OnClickListener, UPPullToRefreshBase.OnRefreshListener {

    private TextView mBtnManage;
    private View mViewEdit;
    private TextView mBtnDelete;
    private TextView mBtnSelectAll;
    private UPPullToRefreshRecyclerView mRefreshView;
    private AlarmAdapter mAdapter;
    private UPEmptyView mEmptyDataView;
    private UPEmptyView mEmptyNetView;
    private View mViewLoading;

    /**
     * Kept so that showProgressDialog can avoid stacking dialogs and onDestroy can dismiss one
     * that is still open.
     */
    private Dialog mProgressDialog;
    /**
     * Set in onDestroy and checked first in each AlarmApi callback, so a late reply never touches
     * the views of a destroyed activity.
     */
    private boolean mDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(app.res.LayoutRes.market_alarm_main_activity);
        app.common.AppUtils.setStatusBarColor(this, app.res.ResourceIds.alarm_main_status_bar);
        // Opens login when there is no user, but setup continues; loadAlarms then shows the empty
        // state for the missing user.
        ensureLogin();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TeachStatManager.trackEnd("wddp");
    }

    /**
     * Back and manage are matched by id; delete and select-all are matched by the view references
     * set in initView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.alarm_main_back) {
            onBackPressed();
        } else if (v.getId() == IdRes.alarm_main_manage) {
            mAdapter.enterEditMode();
        } else if (v == mBtnDelete) {
            showDeleteConfirm();
        } else if (v == mBtnSelectAll) {
            // Select-all works as a toggle: when every row is already selected, it clears the
            // selection instead.
            if (mAdapter.isAllSelected()) {
                mAdapter.clearSelection();
            } else {
                mAdapter.selectAll();
            }
        }
    }

    /**
     * In edit mode, back clears the selection and leaves edit mode rather than closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (mAdapter.isEditing()) {
            mAdapter.clearSelection();
            mAdapter.exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        loadAlarms();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    @Override
    protected void onDestroy() {
        mDestroy = true;
        dismissProgressDialog();

        super.onDestroy();
    }

    /**
     * Loading here rather than in onCreate reloads the list each time the screen becomes visible
     * again, for example after returning from the settings screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadAlarms();
    }

    private void ensureLogin() {
        if (UserManager.getUserInfo(this) == null) {
            AppRouter.openLogin(this);
        }
    }

    private void initView() {
        mBtnManage = (TextView) findViewById(IdRes.alarm_main_manage);
        mBtnManage.setOnClickListener(this);
        mViewEdit = findViewById(IdRes.alarm_main_edit_bar);
        mBtnDelete = (TextView) findViewById(IdRes.alarm_main_delete);
        mBtnDelete.setOnClickListener(this);
        mBtnSelectAll = (TextView) findViewById(IdRes.alarm_main_select_all);
        mBtnSelectAll.setOnClickListener(this);
        mViewLoading = findViewById(IdRes.alarm_main_loading);
        mRefreshView = (UPPullToRefreshRecyclerView) findViewById(IdRes.alarm_main_list);
        mRefreshView.setOnRefreshListener(this);
        mEmptyDataView = new UPEmptyView(this);
        mEmptyNetView = new UPEmptyView(this);
        // The pull view holds one empty view, so both go into one frame and show by turns.
        FrameLayout emptyFrame = new FrameLayout(this);
        emptyFrame.addView(mEmptyDataView);
        emptyFrame.addView(mEmptyNetView);
        mRefreshView.setEmptyView(emptyFrame);

        RecyclerView recyclerView = mRefreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(app.res.DimenRes.alarm_item_space)));
        recyclerView.setAdapter(mAdapter = new AlarmAdapter());

        // Runs after every selection change. With 3 rows selected, the delete button shows the
        // count string with 3 and is enabled; with 0 it shows the plain delete label and is
        // disabled.
        mAdapter.setSelectionListener(new OnSelectionListener() {
            @Override
            public void onSelectionChanged() {
                mBtnSelectAll.setText(mAdapter.isAllSelected() ? StringRes.unselect_all : StringRes.select_all);
                int count = mAdapter.getSelectedCount();
                mBtnDelete.setText(count == 0 ? getString(app.res.StringRes.delete) : getString(app.res.StringRes.delete_with_count, count));
                mBtnDelete.setEnabled(count > 0);
            }
        });

        findViewById(IdRes.alarm_main_back).setOnClickListener(this);
    }

    /**
     * A confirmed delete needs a logged-in user; without one it opens login and leaves the
     * selection and edit mode unchanged.
     */
    private void showDeleteConfirm() {
        AlertDialogWrapper builder = new AlertDialogWrapper(this);
        builder.setCancelable(false);
        builder.setTitle(getString(StringRes.alarm_delete_confirm_title));
        builder.setNegativeButton(getString(StringRes.cancel), null);
        final MarketAlarmMainActivity activity = this;
        builder.setPositiveButton(getString(StringRes.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserManager.getUserInfo(activity);
                if (userInfo == null) {
                    AppRouter.openLogin(activity);
                    return;
                }
                showProgressDialog();
                // The request is built from the selection at confirm time, and the selection must
                // stay intact until the callback, because deleteSelected removes those same rows.
                AlarmRequest alarmRequest = mAdapter.buildRequest(userInfo.uid);
                AlarmApi.deleteSubscriptions(activity, alarmRequest, new AlarmApi.Callback() {
                    @Override
                    public void onResult(AlarmResult ret) {
                        // After destroy the callback returns early, and onDestroy has already
                        // dismissed the progress dialog.
                        if (mDestroy) return;
                        if (ret.isSuccess()) {
                            mAdapter.deleteSelected();
                            if (mAdapter.isDataEmpty()) {
                                showDataEmpty();
                            } else {
                                showNoAlarmState();
                            }
                        } else {
                            // On failure nothing is removed locally; the selection is cleared and
                            // a toast is shown.
                            mAdapter.clearSelection();
                            ToastUtil.makeText(MarketAlarmMainActivity.this, StringRes.alarm_delete_failed, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgressDialog();
                    }
                });
                // Edit mode ends as soon as the request is sent, without waiting for the reply;
                // exitEditMode keeps the selection, which the callback still needs.
                mAdapter.exitEditMode();
            }
        });
        builder.show();
    }

    /**
     * Does nothing while a dialog is showing, so repeated calls don't stack dialogs.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) return;

        mProgressDialog = new CustomDialog(this);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgressDialog always
        // creates a fresh dialog.
        mProgressDialog = null;
    }

    /**
     * Each of the four state methods sets the data-empty view, the network-error view, the loading
     * view and the manage button, so the last one called decides the whole screen state.
     */
    protected void showDataEmpty() {
        mEmptyDataView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(StringRes.alarm_empty));
        mEmptyNetView.setVisibility(View.GONE);
        mViewLoading.setVisibility(View.GONE);
        mBtnManage.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        mEmptyDataView.setVisibility(View.GONE);
        // The retry button switches to the loading state and runs loadAlarms again.
        mEmptyNetView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadAlarms();
            }
        });
        mViewLoading.setVisibility(View.GONE);
        mBtnManage.setVisibility(View.GONE);
    }

    private void showLoading() {
        mEmptyDataView.setVisibility(View.GONE);
        mEmptyNetView.setVisibility(View.GONE);
        mViewLoading.setVisibility(View.VISIBLE);
        mBtnManage.setVisibility(View.GONE);
    }

    private void showNoAlarmState() {
        mEmptyDataView.setVisibility(View.GONE);
        mEmptyNetView.setVisibility(View.GONE);
        mViewLoading.setVisibility(View.GONE);
        // Manage stays hidden during edit mode, where the edit bar takes its place.
        mBtnManage.setVisibility(mAdapter.isEditing() ? View.GONE : View.VISIBLE);
    }

    /**
     * With no user, the list is emptied and the refresh indicator stopped at once, and no request
     * is sent.
     */
    private void loadAlarms() {
        UserInfo userInfo = UserManager.getUserInfo(this);
        if (userInfo == null) {
            mAdapter.setData(null);
            showDataEmpty();
            mRefreshView.onRefreshComplete();
            return;
        }
        final Context context = this;
        AlarmApi.querySubscriptions(this, new AlarmRequest(userInfo.uid), new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult ret) {
                if (mDestroy) return;
                if (ret.isSuccess()) {
                    mAdapter.setData(ret.getStocks());
                    if (mAdapter.isDataEmpty()) {
                        showDataEmpty();
                    } else {
                        showNoAlarmState();
                    }
                } else {
                    // On failure, rows loaded earlier are kept. Only an empty list changes state:
                    // to the data-empty view if the network is up, or to the network-error view if
                    // it is down. The toast appears whenever the network is down, whether or not
                    // rows remain.
                    boolean hasNet = NetworkUtil.isNetworkAvailable(MarketAlarmMainActivity.this);
                    if (mAdapter.isDataEmpty()) {
                        if (hasNet) {
                            showDataEmpty();
                        } else {
                            showNetworkError();
                        }
                    }
                    if (!hasNet) {
                        ToastUtil.makeText(context, StringRes.network_error, Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs on success and failure alike, so the pull-down indicator always stops; it
                // is skipped only when the activity has been destroyed.
                mRefreshView.onRefreshComplete();
            }
        });
    }

    private interface OnSelectionListener {
        void onSelectionChanged();
    }

    /**
     * Gives each row side and bottom margins of mSpacing, and only the first row a top margin as
     * well, so the gap between rows is single. With spacing 8, row 0 gets 8 on every side and row
     * 1 gets a top of 0 and a bottom of 8, leaving 8 pixels between them.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpacing;

        SpaceItemDecoration(int spacing) {
            mSpacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int spacing = mSpacing;
            if (position == 0) {
                outRect.set(spacing, spacing, spacing, spacing);
            } else {
                outRect.set(spacing, 0, spacing, spacing);
            }
        }
    }

    /**
     * Holds the rows, the selected rows and the edit-mode flag, and every change to the selection
     * ends in notifySelectionChanged so the buttons follow. As an inner class, it also switches
     * the activity's manage button and edit bar.
     */
    private class AlarmAdapter extends RecyclerView.Adapter<AlarmViewHolder> {
        private List<AlarmInfo> mDataList = new ArrayList<>();
        private List<AlarmInfo> mSelectedList = new ArrayList<>();

        private boolean mIsEditing;

        private OnSelectionListener mSelectionListener;

        @Override
        public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlarmViewHolder(getLayoutInflater().inflate(LayoutRes.market_alarm_main_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AlarmViewHolder holder, int position) {
            holder.bind(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        void setSelectionListener(OnSelectionListener listener) {
            mSelectionListener = listener;
        }

        /**
         * Replaces the rows but keeps the selection for stocks still present, matched by market
         * and code because a reload brings new AlarmInfo objects. If the old selection held a
         * stock and the new list still has it, the new object goes into the selection; a stock no
         * longer listed is dropped. Storing the list's own instances keeps isSelected,
         * toggleSelect and deleteSelected matched to the rows they see.
         */
        public void setData(List<AlarmInfo> list) {
            mDataList.clear();
            if (list != null && !list.isEmpty()) {
                mDataList.addAll(list);
            }
            if (mDataList.isEmpty()) {
                mSelectedList.clear();
            } else if (!mSelectedList.isEmpty()) {
                List<AlarmInfo> selectedList = new ArrayList<>();
                for (AlarmInfo item : mDataList) {
                    for (AlarmInfo selected : mSelectedList) {
                        if (item.market == selected.market && TextUtils.equals(item.code, selected.code)) {
                            selectedList.add(item);
                            break;
                        }
                    }
                }
                mSelectedList = selectedList;
            }
            notifyDataSetChanged();
            notifySelectionChanged();
        }

        void enterEditMode() {
            mIsEditing = true;
            mBtnManage.setVisibility(View.GONE);
            mViewEdit.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }

        public void exitEditMode() {
            mIsEditing = false;
            mBtnManage.setVisibility(View.VISIBLE);
            mViewEdit.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        public boolean isEditing() {
            return mIsEditing;
        }

        public boolean isSelected(AlarmInfo info) {
            return mSelectedList.contains(info);
        }

        /**
         * position is the holder's adapter position; only that row is rebound, and then the
         * buttons are updated.
         */
        public void toggleSelect(int position, AlarmInfo info) {
            if (mSelectedList.contains(info)) {
                mSelectedList.remove(info);
            } else {
                mSelectedList.add(info);
            }

            notifyItemChanged(position);
            notifySelectionChanged();
        }

        public int getSelectedCount() {
            return mSelectedList.size();
        }

        /**
         * The selection becomes a copy of all rows, and every row is rebound so the checkboxes
         * refresh.
         */
        public void selectAll() {
            mSelectedList.clear();
            mSelectedList.addAll(mDataList);
            notifyDataSetChanged();
            notifySelectionChanged();
        }

        /**
         * When nothing is selected this does nothing, so neither a rebind nor a listener call
         * happens.
         */
        public void clearSelection() {
            if (!mSelectedList.isEmpty()) {
                mSelectedList.clear();
                notifyDataSetChanged();
                notifySelectionChanged();
            }
        }

        public void deleteSelected() {
            if (!mSelectedList.isEmpty()) {
                mDataList.removeAll(mSelectedList);
                mSelectedList.clear();
                notifyDataSetChanged();
                notifySelectionChanged();
            }
        }

        private void notifySelectionChanged() {
            if (mSelectionListener != null) {
                mSelectionListener.onSelectionChanged();
            }
        }

        private boolean isDataEmpty() {
            return mDataList.isEmpty();
        }

        /**
         * Compares sizes only, relying on the selection entries coming from the current rows; with
         * no rows both sizes are 0 and it returns true.
         */
        boolean isAllSelected() {
            return mDataList.size() == mSelectedList.size();
        }

        /**
         * Adds one market and code pair per selected row to a request for uid; an empty selection
         * gives a request with no stocks.
         */
        public AlarmRequest buildRequest(String uid) {
            AlarmRequest request = new AlarmRequest(uid);
            for (AlarmInfo info : mSelectedList) {
                request.addStock(info.market, info.code);
            }
            return request;
        }
    }

    private class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AlarmInfo mItem;

        private TextView mTvName;
        private TextView mTvCode;
        private MarketAlarmSetupItemView mViewSetup;
        private CheckBox mCheckBox;

        AlarmViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mTvName = (TextView) itemView.findViewById(IdRes.alarm_item_name);
            mTvCode = (TextView) itemView.findViewById(IdRes.alarm_item_code);
            mViewSetup = (MarketAlarmSetupItemView) itemView.findViewById(IdRes.alarm_item_setup);
            mCheckBox = (CheckBox) itemView.findViewById(IdRes.alarm_item_check);
        }

        /**
         * The checkbox only mirrors the selection; selection changes come through the row click.
         */
        void bind(AlarmInfo info) {
            mItem = info;
            mTvName.setText(TextUtils.isEmpty(info.name) ? "--" : info.name);
            mTvCode.setText(TextUtils.isEmpty(info.code) ? "--" : info.code);
            mViewSetup.setData(info.values);
            if (mAdapter.isEditing()) {
                mCheckBox.setChecked(mAdapter.isSelected(info));
                mCheckBox.setVisibility(View.VISIBLE);
            } else {
                mCheckBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // mItem stays null until bind has run.
            if (mItem == null) return;
            if (mAdapter.isEditing()) {
                // In edit mode, a click toggles this row's selection; otherwise it opens
                // MarketAlarmSettingsActivity with the AlarmInfo under the data extra.
                mAdapter.toggleSelect(getAdapterPosition(), mItem);
            } else {
                Intent intent = new Intent(MarketAlarmMainActivity.this, MarketAlarmSettingsActivity.class);
                intent.putExtra("data", mItem);
                startActivity(intent);
            }
        }
    }
}
