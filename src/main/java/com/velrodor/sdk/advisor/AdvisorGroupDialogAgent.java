/*
 * Shows at most one of three gating dialogs for a group, chosen by showTipWithRisk. An assessment
 * reminder appears when PermissionUtils.isPermissionGranted fails. Otherwise a contract reminder
 * appears when checkPermissions accepts the group's module ids, and otherwise an optional risk
 * disclaimer. Each request first dismisses whatever dialog is still held, and the ON_DESTROY
 * handler does the same, so the agent is meant to be added as an observer of the hosting
 * lifecycle. The two alerts are built on an Activity, while the disclaimer is a fragment dialog
 * shown through the FragmentManager given at construction.
 */
package com.velrodor.sdk.advisor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.live2.EnterGroupInfo;

import app.chat.util.AdvisorPrefs;
import app.chat.util.AppUtils;

import advisor.ui.AdvisorAlertDialog;
import advisor.ui.AdvisorMessageDialog;

import advisor.im.PushSettings;

import app.util.AppContext;

import app.permission2.PermissionUtils;
import app.device.ServiceHub;
import app.toast.ToastUtil;

public class AdvisorGroupDialogAgent implements LifecycleObserver {
    private boolean destroyed = true;
    private FragmentManager fragmentManager;
    /**
     * Part of the preference key that remembers the disclaimer's opt-out, so the choice is kept
     * separately for each group.
     */
    private String groupId;
    /**
     * Shared by the assessment and contract alerts; whichever was shown last is the one
     * dismissDialogs can close.
     */
    private AdvisorAlertDialog alertDialog;
    private AdvisorMessageDialog riskDialog;

    public AdvisorGroupDialogAgent(String groupId, FragmentManager fragmentManager) {
        this.groupId = groupId;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Clears both references so the next show starts from nothing. The risk dialog uses
     * dismissAllowingStateLoss inside a try, and any exception is swallowed, so the reference is
     * still nulled even when dismissal fails.
     */
    private void dismissDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (riskDialog != null) {
            try {
                riskDialog.dismissAllowingStateLoss();
            } catch (Exception ignore) {
            }
            riskDialog = null;
        }
    }

    /**
     * The message text switches on PermissionUtils.isPermissionDenied; the title and buttons are
     * the same in both cases.
     */
    private void showAssessmentTip(Activity activity) {
        String appName = AppContext.getAppName(activity);
        alertDialog = new AdvisorAlertDialog(activity);
        alertDialog.setTitle("风险评测提醒");
        if (PermissionUtils.isPermissionDenied(activity)) {
            alertDialog.setMessage("尊敬的" + appName + "用户您的风险评测已经到期，为了不影响产品的使用，请您重新进行风险评测");
        } else {
            alertDialog.setMessage("尊敬的" + appName + "用户，应监管要求，需要您先完成风险评测后才可以享受软件的付费功能和服务");
        }
        // Reads an id from PermissionUtils and hands it to ServiceHub.openUrl. A null or empty id
        // only shows an error toast, and the alert stays open.
        alertDialog.setNegativeButton("去评测", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                String deviceId = PermissionUtils.getDeviceId(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    ServiceHub.openUrl(context, deviceId);
                } else {
                    ToastUtil.makeText(context, "信息获取异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Dismisses the alert and, unless PushSettings.pushRestricted is set, also finishes the
        // host when the button's context is an Activity.
        alertDialog.setPositiveButton("关闭页面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (!PushSettings.pushRestricted) {
                    Context context = v.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        alertDialog.show();
    }

    private void showRiskTip(Activity activity) {
        // For example, user id 42 and group "g7" give the key "risk_tip_42_g7", so the opt-out is
        // per user and per group.
        final String key = "risk_tip_" + AppUtils.getCurrentUserId(activity) + "_" + groupId;
        // The flag defaults to false, so the disclaimer keeps appearing until the confirm button
        // has been pressed once.
        if (!AdvisorPrefs.getBoolean(activity, key, false)) {
            riskDialog = new AdvisorMessageDialog();
            riskDialog.setTitle("风险提示");
            riskDialog.setMessage("" +
                    "1、本交易圈中出现的信息、 建议、 观点等并不构成所属交易标的的买卖出价或询价；\n" +
                    "\n" +
                    "2、本交易圈中涉及的所有信息均来自公开资料， 我们对此类信息的真实性、 准确性、 完整性、 可用性等不做任何保证， 也不保证本交易圈中涉及的所有信息在实际使用中不发生任何变更；\n" +
                    "\n" +
                    "3、投资者参考或使用交易圈中出现的信息、 建议或者观点， 做出的任何投资决策与示例科技及投资顾问个人无关， 其应自行承担相应的投资结果。\n" +
                    "\n" +
                    "金融市场有风险， 投资需谨慎！");
            riskDialog.setCancelText("我知道了");
            riskDialog.setConfirmText("不再提示");
            // Only this button writes the flag; the cancel button leaves it unset, so the
            // disclaimer returns on the next call.
            riskDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvisorPrefs.putBoolean(v.getContext(), key, true);
                    riskDialog.dismissAllowingStateLoss();
                }
            });
            riskDialog.show(fragmentManager);
        }
    }

    /**
     * Same layout and close behaviour as the assessment alert, but the confirm button reads its id
     * from PermissionUtils.getPrefString with a null argument.
     */
    private void showContractTip(Activity activity) {
        String appName = AppContext.getAppName(activity);
        alertDialog = new AdvisorAlertDialog(activity);
        alertDialog.setTitle("确认合同提醒");
        alertDialog.setMessage("尊敬的" + appName + "用户，应监管要求，需要您先完成合同确认后才可以享受软件的付费功能和服务");
        alertDialog.setNegativeButton("去确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                String deviceId = PermissionUtils.getPrefString(context, null);
                if (!TextUtils.isEmpty(deviceId)) {
                    ServiceHub.openUrl(context, deviceId);
                } else {
                    ToastUtil.makeText(context, "信息获取异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setPositiveButton("关闭页面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (!PushSettings.pushRestricted) {
                    Context context = v.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Never shows the risk disclaimer; it is equivalent to showTipWithRisk with withRisk false.
     */
    public void showTip(Activity activity, EnterGroupInfo info) {
        showTipWithRisk(activity, info, false);
    }

    /**
     * The order sets the priority: the assessment check returns early, the contract check comes
     * next, and the disclaimer appears only when neither applies and withRisk is true. info is
     * dereferenced only after the first check passes.
     */
    public void showTipWithRisk(Activity activity, EnterGroupInfo info, boolean withRisk) {
        dismissDialogs();
        if (!PermissionUtils.isPermissionGranted(activity)) {
            showAssessmentTip(activity);
            return;
        }
        if (PermissionUtils.checkPermissions(activity, info.moduleIds)) {
            showContractTip(activity);
        } else if (withRisk) {
            showRiskTip(activity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        destroyed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Dismissing here stops dialogs from outliving the host that showed them.
        destroyed = true;
        dismissDialogs();
    }
}
