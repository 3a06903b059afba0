/*
 * Decides, on each resume and each focus change while resumed, whether to show one of three
 * compliance alerts: risk evaluation, contract confirmation or return visit. onResume and onPause
 * are bound to lifecycle events. onResume marks the agent resumed and runs checkAndShowDialog, and
 * onPause clears the flag and dismisses every dialog. Either button of a dialog records a
 * dismissal for this agent's dialogKey in static arrays, so that dialog stays suppressed for that
 * key in every agent for as long as the class stays loaded. When no dialog applies,
 * checkAndShowDialog dismisses any open ones.
 */
package com.velrodor.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velrodor.common.widget.AlertDialogWrapper;

import user.UserManager;

import app.ui3.DeviceInfoUtils;
import common.R;
import app.ui3.SchemeUrlHandler;

public class UPRiskEvalDialogAgent implements LifecycleObserver {
    /**
     * Static and keyed by dialogKey. SparseBooleanArray.get returns false for an absent key, so a
     * dialog stays eligible until one of its buttons is pressed.
     */
    private static SparseBooleanArray riskEvalDismissed = new SparseBooleanArray();
    private static SparseBooleanArray agreementDismissed = new SparseBooleanArray();
    private static SparseBooleanArray returnVisitDismissed = new SparseBooleanArray();

    private int dialogKey;
    private RiskEvalCallback callback;
    private Context context;

    /**
     * True between ON_RESUME and ON_PAUSE. Focus changes trigger a check only in that window.
     */
    private boolean resumed = false;
    /**
     * Non-null from a show call until dismissDialogs clears it. The show methods test this to
     * avoid stacking duplicate dialogs.
     */
    private AlertDialogWrapper riskEvalDialog;
    private AlertDialogWrapper agreementDialog;
    private AlertDialogWrapper returnVisitDialog;

    public UPRiskEvalDialogAgent(Context context, int dialogKey) {
        this.context = context;
        this.dialogKey = dialogKey;
    }

    /**
     * Nulls each field, so the next show builds a fresh dialog with current messages.
     */
    private void dismissDialogs() {
        if (riskEvalDialog != null) {
            riskEvalDialog.dismiss();
            riskEvalDialog = null;
        }
        if (agreementDialog != null) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
        if (returnVisitDialog != null) {
            returnVisitDialog.dismiss();
            returnVisitDialog = null;
        }
    }

    /**
     * Built only when none is held. Both buttons record the dismissal, and the confirm button also
     * opens the URL from DeviceInfoUtils.queryString when it is non-empty.
     */
    private void showAgreementDialog() {
        if (agreementDialog == null) {
            agreementDialog = new AlertDialogWrapper(context);
            agreementDialog.setTitle("合同确认提醒");
            agreementDialog.setMessage("尊敬的示例财经用户，应监管要求，需要您先完成合同确认后才可以享受软件的付费功能和服务");
            agreementDialog.setPositiveButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreementDismissed.put(dialogKey, true);
                }
            });
            agreementDialog.setNegativeButton("立即确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreementDismissed.put(dialogKey, true);
                    String url = DeviceInfoUtils.queryString(context, null);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                }
            });
            agreementDialog.show();
        }
    }

    /**
     * The message comes from DeviceInfoUtils.queryId when non-empty, otherwise from a string
     * resource. The confirm button opens queryName's URL when it is non-empty.
     */
    private void showReturnVisitDialog() {
        if (returnVisitDialog == null) {
            returnVisitDialog = new AlertDialogWrapper(context);
            returnVisitDialog.setTitle("回访提醒");
            String id = DeviceInfoUtils.queryId(context);
            if (!TextUtils.isEmpty(id)) {
                returnVisitDialog.setMessage(id);
            } else {
                returnVisitDialog.setMessageRes(R.string.up_return_visit_message);
            }
            returnVisitDialog.setPositiveButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnVisitDismissed.put(dialogKey, true);
                }
            });
            returnVisitDialog.setNegativeButtonRes(R.string.up_return_visit_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnVisitDismissed.put(dialogKey, true);
                    String url = DeviceInfoUtils.queryName(context);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                }
            });
            returnVisitDialog.show();
        }
    }

    /**
     * DeviceInfoUtils.isNotAllowed chooses between two messages. The confirm button opens
     * queryDetail's URL when it is non-empty.
     */
    private void showRiskEvalDialog() {
        if (riskEvalDialog == null) {
            riskEvalDialog = new AlertDialogWrapper(context);
            riskEvalDialog.setTitle("风险测评提醒");
            if (DeviceInfoUtils.isNotAllowed(context)) {
                riskEvalDialog.setMessage("尊敬的示例财经用户您的风险测评已经到期，为了不影响产品的使用，请您重新进行风险评测");
            } else {
                riskEvalDialog.setMessage("尊敬的示例财经用户，应监管要求，需要您先完成风险测评后才可以享受软件的付费功能和服务");
            }
            riskEvalDialog.setPositiveButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    riskEvalDismissed.put(dialogKey, true);
                }
            });
            riskEvalDialog.setNegativeButton("立即测评", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    riskEvalDismissed.put(dialogKey, true);
                    String url = DeviceInfoUtils.queryDetail(context);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                }
            });
            riskEvalDialog.show();
        }
    }

    /**
     * hasFocus is not consulted, so any focus change re-runs the check while resumed.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (resumed) {
            checkAndShowDialog();
        }
    }

    public void setCallback(RiskEvalCallback callback) {
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        resumed = false;
        dismissDialogs();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
        checkAndShowDialog();
    }

    /**
     * The first eligible dialog returns early, and every check needs an enabled callback and a
     * logged-in user. If risk evaluation is required, failing isAllowed gives the risk dialog. If
     * allowed but lacking the callback's permissions, it gives the return-visit dialog when
     * isSupported. If allowed with permissions, it gives the agreement dialog. If not required,
     * only the return-visit dialog is possible, and only when isSupported. Example: allowed,
     * permissions held and agreement already dismissed for this key falls through to
     * dismissDialogs.
     */
    public void checkAndShowDialog() {
        if (callback != null && callback.isEnabled()) {
            if (UserManager.getUser(context) != null) {
                if (callback.isRiskEvalRequired(context)) {
                    if (!DeviceInfoUtils.isAllowed(context)) {
                        if (!riskEvalDismissed.get(dialogKey)) {
                            showRiskEvalDialog();
                            return;
                        }
                    } else {
                        if (!DeviceInfoUtils.hasPermissions(context, callback.getPermissions(context))) {
                            if (DeviceInfoUtils.isSupported(context) && !returnVisitDismissed.get(dialogKey)) {
                                showReturnVisitDialog();
                                return;
                            }
                        } else {
                            if (!agreementDismissed.get(dialogKey)) {
                                showAgreementDialog();
                                return;
                            }
                        }
                    }
                } else {
                    if (DeviceInfoUtils.isSupported(context) && !returnVisitDismissed.get(dialogKey)) {
                        showReturnVisitDialog();
                        return;
                    }
                }
            }
        }
        // Also reached after a tapped dialog has set its flag, which clears that dialog's stale
        // field.
        dismissDialogs();
    }

    /**
     * isEnabled gates all checks, isRiskEvalRequired selects the branch, and getPermissions feeds
     * DeviceInfoUtils.hasPermissions.
     */
    public interface RiskEvalCallback {
        boolean isEnabled();

        boolean isRiskEvalRequired(Context context);

        String[] getPermissions(Context context);
    }

}
