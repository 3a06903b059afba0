/*
 * Decides, while its lifecycle owner is resumed, which compliance dialog to show a logged-in user:
 * a risk-evaluation reminder, a contract-confirmation reminder or a revisit reminder. onResume
 * sets the resumed flag and requests remote config; the reply refreshes remoteGroups and calls
 * checkAndShowDialog, which tests package groups and DeviceInfoUtils flags to open at most one new
 * dialog or dismiss them all. Each dialog lives in its own field, so it is built once until
 * dismissDialogs clears it, and onPause clears the flag and dismisses everything. The agent must
 * be added as a lifecycle observer for these callbacks to fire.
 */
package com.velrodor.market.melveria;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velrodor.common.widget.AlertDialogWrapper;

import app.ui3.DeviceInfoUtils;
import app.ui3.RegChannelManager;
import app.ui3.ResourceIds2;
import app.ui3.SchemeUrlHandler;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import model2.StockReport;
import user.UserManager;
import app.common.AppPackages;

import java.util.ArrayList;
import java.util.List;

/**
 * AI竞拍王风险测评提示对话框管理
 */
public class MarketMelveRiaRiskEvalDialogAgent implements LifecycleObserver {

    private Context context;
    private DismissListener listener;
    private AlertDialogWrapper riskDialog;
    private AlertDialogWrapper contractDialog;
    private AlertDialogWrapper revisitDialog;
    /**
     * Package groups from the last successful config reply; replaced on each success and left as
     * they were on failure.
     */
    private List<String[]> remoteGroups = new ArrayList<>();
    /**
     * Fixed groups built once in the constructor; they are always scanned after remoteGroups, so
     * remote data adds to them rather than replacing them.
     */
    private List<String[]> localGroups = new ArrayList<>();
    /**
     * True between onResume and onPause; config replies arriving outside that window are dropped.
     */
    private boolean resumed = false;

    public MarketMelveRiaRiskEvalDialogAgent(Context context) {
        this.context = context;
        this.localGroups.add(AppPackages.getPackages(context, 1400));
        this.localGroups.add(AppPackages.getPackages(context, 1407));
        this.localGroups.add(AppPackages.getPackages(context, 1408));
        this.localGroups.add(AppPackages.getPackages(context, 1409));
        this.localGroups.add(AppPackages.getPackages(context, 1412));
        this.localGroups.add(AppPackages.getPackages(context, 1410));
        this.localGroups.add(AppPackages.getPackages(context, 1411));
        this.localGroups.add(AppPackages.getPackages(context, 1413));
    }

    private void notifyListener() {
        // The field is read once, so the null check and the call use the same listener.
        DismissListener listener = this.listener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Each field is cleared after dismissing, so the matching show method builds a fresh dialog
     * next time.
     */
    private void dismissDialogs() {
        if (this.riskDialog != null) {
            this.riskDialog.dismiss();
            this.riskDialog = null;
        }
        if (this.contractDialog != null) {
            this.contractDialog.dismiss();
            this.contractDialog = null;
        }
        if (this.revisitDialog != null) {
            this.revisitDialog.dismiss();
            this.revisitDialog = null;
        }
    }

    private void loadRiskData() {
        QueryParams params = new QueryParams();
        // The request is tagged with this context's registration channel.
        params.setTag(RegChannelManager.getChannel(this.context));
        MarketApi.requestXmtCfgInfo(this.context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // If the owner paused before the reply arrived, the reply is ignored entirely, so
                // this path opens no dialog on a paused screen.
                if (resumed) {
                    if (dataSet.isSuccess()) {
                        // Old groups are cleared only on success; items without a non-empty
                        // permissions array are skipped, so an empty board leaves remoteGroups
                        // empty and only localGroups count.
                        remoteGroups.clear();
                        StockReport.SectorBoard board = dataSet.getSectorBoard();
                        if (board != null && board.newsItems != null && !board.newsItems.isEmpty()) {
                            for (StockReport.NewsItem item : board.newsItems) {
                                if (item != null && item.permissions != null && item.permissions.length > 0) {
                                    remoteGroups.add(item.permissions);
                                }
                            }
                        }
                    }
                    // Runs after a failed reply too, re-evaluating with the previous remoteGroups.
                    checkAndShowDialog();
                }
            }
        });
    }

    private void showContractDialog() {
        // A dialog already open is left as is, so repeated checks do not stack copies.
        if (this.contractDialog == null) {
            AlertDialogWrapper dialog = new AlertDialogWrapper(this.context);
            this.contractDialog = dialog;
            dialog.setTitle("合同确认提醒");
            // Back presses and outside touches cannot close it; only its buttons act.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("尊敬的示例App用户，应监管要求，需要您先完成合同确认后才可以享受软件的付费功能和服务");
            // Only the positive button notifies the listener; the negative one opens the
            // confirmation page when DeviceInfoUtils returns a non-empty URL and otherwise does
            // nothing.
            dialog.setPositiveButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener();
                }
            });
            dialog.setNegativeButton("立即确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = DeviceInfoUtils.queryString(context, null);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                }
            });
            dialog.show();
        }
    }

    private void showRevisitDialog() {
        if (this.revisitDialog == null) {
            AlertDialogWrapper dialog = new AlertDialogWrapper(this.context);
            this.revisitDialog = dialog;
            dialog.setTitle("回访提醒");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Non-empty text from DeviceInfoUtils overrides the default message resource.
            String text = DeviceInfoUtils.queryId(this.context);
            if (!TextUtils.isEmpty(text)) {
                dialog.setMessage(text);
            } else {
                dialog.setMessageRes(ResourceIds2.revisit_message);
            }
            dialog.setPositiveButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener();
                }
            });
            dialog.setNegativeButtonRes(ResourceIds2.revisit_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = DeviceInfoUtils.queryName(context);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                }
            });
            dialog.show();
        }
    }

    private void showRiskDialog() {
        if (this.riskDialog == null) {
            AlertDialogWrapper dialog = new AlertDialogWrapper(this.context);
            this.riskDialog = dialog;
            dialog.setTitle("风险测评提醒");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // DeviceInfoUtils.isNotAllowed picks between the two message texts.
            if (DeviceInfoUtils.isNotAllowed(this.context)) {
                dialog.setMessage("尊敬的示例App用户您的风险测评已经到期，为了不影响产品的使用，请您重新进行风险评测");
            } else {
                dialog.setMessage("尊敬的示例App用户，应监管要求，需要您先完成风险测评后才可以享受软件的付费功能和服务");
            }
            dialog.setPositiveButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener();
                }
            });
            dialog.setNegativeButton("立即测评", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = DeviceInfoUtils.queryDetail(context);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns true at the first group with an installed package per AppPackages.isAnyInstalled;
     * null or empty groups are skipped, and it returns false when neither list has a match.
     */
    public boolean hasInstalledGroup(Context context) {
        if (!this.remoteGroups.isEmpty()) {
            for (String[] group : this.remoteGroups) {
                if (group != null && group.length > 0) {
                    if (AppPackages.isAnyInstalled(context, group)) {
                        return true;
                    }
                }
            }
        }
        for (String[] group : this.localGroups) {
            if (group != null && group.length > 0) {
                if (AppPackages.isAnyInstalled(context, group)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan order as hasInstalledGroup, but each group is tested with
     * DeviceInfoUtils.hasPermissions.
     */
    public boolean hasInstalledRiskApp(Context context) {
        if (!this.remoteGroups.isEmpty()) {
            for (String[] group : this.remoteGroups) {
                if (group != null && group.length > 0) {
                    if (DeviceInfoUtils.hasPermissions(context, group)) {
                        return true;
                    }
                }
            }
        }
        for (String[] group : this.localGroups) {
            if (group != null && group.length > 0) {
                if (DeviceInfoUtils.hasPermissions(context, group)) {
                    return true;
                }
            }
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Clearing the flag first makes any reply still in flight a no-op before the dialogs
        // close.
        this.resumed = false;
        dismissDialogs();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        this.resumed = true;
        loadRiskData();
    }

    /**
     * Reloads only while resumed; when paused it does nothing, and the next onResume loads anyway.
     */
    public void refreshIfResumed(boolean force) {
        if (this.resumed) {
            loadRiskData();
        }
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a logged-in user with a matching group, isAllowed true and no group passing
     * hasPermissions gets the revisit dialog only if isSupported; otherwise, like a logged-out
     * user, every dialog is dismissed. Without a matching group only the revisit check applies.
     * Opening one dialog does not close another already shown.
     */
    public void checkAndShowDialog() {
        if (UserManager.getUser(this.context) != null) {
            if (hasInstalledGroup(this.context)) {
                if (!DeviceInfoUtils.isAllowed(this.context)) {
                    showRiskDialog();
                    return;
                } else if (hasInstalledRiskApp(this.context)) {
                    showContractDialog();
                    return;
                } else if (DeviceInfoUtils.isSupported(this.context)) {
                    showRevisitDialog();
                    return;
                }
            } else if (DeviceInfoUtils.isSupported(this.context)) {
                showRevisitDialog();
                return;
            }
        }
        dismissDialogs();
    }

    /**
     * Called when the user presses the positive button of any of the three dialogs.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
