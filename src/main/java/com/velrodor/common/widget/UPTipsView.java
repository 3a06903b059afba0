/*
 * Page banner with a title and an action button that explains why the user cannot use a feature
 * yet. setSubscribeInfo switches it to mode 2. In mode 2, refreshState checks, in fixed order,
 * login, callback access, device allowance, hasPermissions, account binding and device support,
 * and shows the text for the first condition that applies. The action click, checkAndHandle and
 * isReady walk the same order, so each can route to the matching login, purchase, detail or
 * binding page. TipsClickHandler applies the same checks through a PermissionChecker without a
 * view.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui3.DeviceInfoUtils;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.SchemeUrlHandler;
import common.StringRes;
import app.ui3.SupportChecker;
import app.common.AppRouter;
import user.UserManager;

/**
 * 页面Tips，支持显示登录和付费提醒
 */
public class UPTipsView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView actionView;

    /**
     * 0 by default, in which case refreshState hides the banner and both checks pass. Mode 1
     * checks only login and account binding. setSubscribeInfo sets mode 2.
     */
    private int mode = 0;

    private TipsCallback callback;
    private String productName;

    /**
     * Chooses the subscribe wording over the purchase wording for the no-access state. It takes
     * effect on the next refreshState.
     */
    private boolean useSubscribeText = false;

    public UPTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.tipsView, this);
        titleView = (TextView) findViewById(ResourceIds.tipsTitle);
        actionView = (TextView) findViewById(ResourceIds.tipsAction);
        actionView.setOnClickListener(this);
    }

    /**
     * Must be called before refreshState or any check in mode 2, since those paths call the
     * callback.
     */
    public void setSubscribeInfo( String productName,TipsCallback callback) {
        mode = 2;
        this.productName = productName;
        this.callback = callback;
    }

    /**
     * Only the first matching condition is shown. For example, a logged-out user sees the login
     * prompt even if access or binding would also fail.
     */
    public void refreshState(Context context) {
        if (mode == 1) {
            // mode 1 has no refresh handler
            throw null;
        } else if (mode == 2) {
            //判断是否需要显示
            if(!callback.shouldShow()) {
                setVisibility(GONE);
                return;
            }

            if (UserManager.getUser(context) == null) {
                titleView.setText(context.getString(StringRes.tipsLoginTitle,productName));
                actionView.setText(StringRes.tipsLoginAction);
                setVisibility(VISIBLE);
            } else if (!callback.canAccess(context)) {
                if(useSubscribeText) {
                    titleView.setText(context.getString(StringRes.tipsSubscribeTitle,productName));
                    actionView.setText(StringRes.tipsSubscribeAction);
                } else {
                    titleView.setText(context.getString(StringRes.tipsPurchaseTitle,productName));
                    actionView.setText(StringRes.tipsPurchaseAction);
                }
                setVisibility(VISIBLE);
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                if (DeviceInfoUtils.isNotAllowed(context)) {
                    titleView.setText(StringRes.tipsRestrictedTitle);
                    titleView.setSelected(true);
                    actionView.setText(StringRes.tipsNotAllowedAction);
                    setVisibility(VISIBLE);
                } else {
                    titleView.setText(StringRes.tipsNotAllowedTitle);
                    titleView.setSelected(true);
                    actionView.setText(StringRes.tipsNotAllowedAction);
                    setVisibility(VISIBLE);
                }
            } else if (DeviceInfoUtils.hasPermissions(context, callback.getSubscribeTypes())) {
                titleView.setText(StringRes.tipsPermissionTitle);
                titleView.setSelected(true);
                actionView.setText(StringRes.tipsPermissionAction);
                setVisibility(VISIBLE);
            } else if (!SupportChecker.isEnabled(context)) {
                titleView.setText(context.getString(StringRes.tipsBindTitle,productName));
                titleView.setSelected(true);
                actionView.setText(StringRes.tipsBindAction);
                setVisibility(VISIBLE);
            } else if (DeviceInfoUtils.isSupported(context)) {
                String deviceName = DeviceInfoUtils.queryId(context);
                String text = TextUtils.isEmpty(deviceName) ? context.getString(StringRes.tipsNoticeDefault) : deviceName;
                titleView.setText(text);
                titleView.setSelected(true);
                actionView.setText(StringRes.tipsNoticeAction);
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 检测是否允许访问,有错误时会处理
     *
     * @param v 调用View, 用于获取Context
     * @return true: 允许访问
     */
    public boolean checkAndHandle(View v) {
        // Returns false after opening the handler for the first failed check, and true when all
        // pass or in mode 0. The device-support notice from refreshState does not block here.
        Context context = v.getContext();
        if (mode == 1) {
            if (UserManager.getUser(context) == null) {
                AppRouter.openLogin(context);
                return false;
            } else if (!SupportChecker.isEnabled(context)) {
                AppRouter.openBindAccount(context);
                return false;
            }
        } else if (mode == 2) {
            if (UserManager.getUser(context) == null) {
                AppRouter.openLogin(context);
                return false;
            } else if (!callback.canAccess(context)) {
                callback.onDenied(context);
                return false;
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                // Returns false even when no detail URL is available and nothing opens.
                String url = DeviceInfoUtils.queryDetail(context);
                if (!TextUtils.isEmpty(url)) {
                    SchemeUrlHandler.openUrl(context, url);
                }
                return false;
            } else if (DeviceInfoUtils.hasPermissions(context, callback.getSubscribeTypes())) {
                String url = DeviceInfoUtils.queryString(context, null);
                if (!TextUtils.isEmpty(url)) {
                    SchemeUrlHandler.openUrl(context, url);
                }
                return false;
            } else if (!SupportChecker.isEnabled(context)) {
                AppRouter.openBindAccount(context);
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否准备好,检测到有错误时也不进行处理
     *
     * @param context context
     * @return true: 允许访问
     */
    public boolean isReady(Context context) {
        // Runs the same checks as checkAndHandle in the same order, but opens nothing. The two
        // must stay in step so that readiness and handling agree.
        if (mode == 1) {
            if (UserManager.getUser(context) == null) {
                return false;
            } else if (!SupportChecker.isEnabled(context)) {
                return false;
            }
        } else if (mode == 2) {
            if (UserManager.getUser(context) == null) {
                return false;
            } else if (!callback.canAccess(context)) {
                return false;
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                return false;
            } else if (DeviceInfoUtils.hasPermissions(context, callback.getSubscribeTypes())) {
                return false;
            } else if (!SupportChecker.isEnabled(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows checkAndHandle's order but returns nothing. It also handles the final notice state
     * by opening the URL from queryName when it is not empty.
     */
    @Override
    public void onClick(View v) {
        if (v == actionView) {
            Context context = v.getContext();
            if (mode == 1) {
                if (UserManager.getUser(context) == null) {
                    AppRouter.openLogin(context);
                } else if (!SupportChecker.isEnabled(context)) {
                    AppRouter.openBindAccount(context);
                }
            } else if (mode == 2) {
                if (UserManager.getUser(context) == null) {
                    AppRouter.openLogin(context);
                } else if (!callback.canAccess(context)) {
                    callback.onDenied(context);
                } else if (!DeviceInfoUtils.isAllowed(context)) {
                    String url = DeviceInfoUtils.queryDetail(context);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                } else if (DeviceInfoUtils.hasPermissions(context, callback.getSubscribeTypes())) {
                    String url = DeviceInfoUtils.queryString(context, null);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                } else if (!SupportChecker.isEnabled(context)) {
                    AppRouter.openBindAccount(context);
                } else if(DeviceInfoUtils.isSupported(context)) {
                    String url = DeviceInfoUtils.queryName(context);
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                }
            }
        }
    }

    public void setUseSubscribeText(boolean useSubscribeText) {
        this.useSubscribeText = useSubscribeText;
    }

    /**
     * 权限检测回调
     */
    public interface TipsCallback {
        /**
         * 权限检测
         */
        boolean canAccess(Context context);

        /**
         * 无权限
         */
        void onDenied(Context context);

        /**
         * 获取用于判断的服务类型
         */
        String[] getSubscribeTypes();

        /**
         * Read only by refreshState, before any other check. False hides the banner whatever the
         * other conditions are.
         */
        boolean shouldShow();
    }

    /**
     * 权限检测器
     */
    public interface PermissionChecker {
        /**
         * 权限检测
         */
        boolean canProceed(Context context);

        /**
         * 无权限
         */
        void onDenied(Context context);

        /**
         * 获取用于判断的服务类型
         */
        String[] getSubscribeTypes();
    }

    /**
     * 用于非控件时验证权限
     */
    public static class TipsClickHandler {
        /**
         * Supplies the access test, the denial handler and the subscribe types that the checks
         * pass to hasPermissions.
         */
        private PermissionChecker checker;

        public TipsClickHandler(PermissionChecker checker) {
            this.checker = checker;
        }

        /**
         * 处理点击
         *
         * @param v View
         * @return true表示权限验证通过可继续执行，false表示权限验证不通过
         */
        public boolean handleClick(View v) {
            // Same checks and routing as checkAndHandle in mode 2, with the checker standing in
            // for the banner's callback.
            Context context = v.getContext();
            if (UserManager.getUser(context) == null) {
                AppRouter.openLogin(context);
                return false;
            } else if (!checker.canProceed(context)) {
                checker.onDenied(context);
                return false;
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                String url = DeviceInfoUtils.queryDetail(context);
                if (!TextUtils.isEmpty(url)) {
                    SchemeUrlHandler.openUrl(context, url);
                }
                return false;
            } else if (DeviceInfoUtils.hasPermissions(context, checker.getSubscribeTypes())) {
                String url = DeviceInfoUtils.queryString(context, null);
                if (!TextUtils.isEmpty(url)) {
                    SchemeUrlHandler.openUrl(context, url);
                }
                return false;
            } else if (!SupportChecker.isEnabled(context)) {
                AppRouter.openBindAccount(context);
                return false;
            }
            return true;
        }

        /**
         * Runs the checks without side effects. Unlike handleClick, it does not test login and
         * starts from the checker's own test.
         */
        public boolean canProceed(Context context) {
            if (!checker.canProceed(context)) {
                return false;
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                return false;
            } else if (DeviceInfoUtils.hasPermissions(context, checker.getSubscribeTypes())) {
                return false;
            } else if (!SupportChecker.isEnabled(context)) {
                return false;
            }
            return true;
        }
    }
}
