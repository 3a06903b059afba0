/*
 * Shared base for the app's activities: before the activity receives its context, it rewrites the
 * resource configuration for font scale and screen density, and in onCreate it marks itself live
 * and colors the status bar. Subclasses can register one global and one local broadcast receiver,
 * whose intents are forwarded to the overridable onBroadcastReceived and onLocalBroadcastReceived
 * hooks. They can also show a single reused loading dialog and attach lifecycle observers. The
 * destroyed and resumed flags track the lifecycle, and onDestroy unregisters both receivers,
 * dismisses the dialog and detaches recorded observers before calling the superclass.
 */
package com.velrodor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import app.ui3.AppConfig2;
import app.ui3.ColorIds;

import com.velrodor.common.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.compat.ResourceUtils;
import app.util.AppContext;

/**
 * 基础Activity
 *
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Registry behind registerForActivityResult below; results come back through onActivityResult,
     * which offers them to this registry first.
     */
    private final androidx.activity.result.ActivityResultRegistry resultRegistry = new androidx.activity.result.ActivityResultRegistry(this);

    public final <I, O> androidx.activity.result.ActivityResultLauncher<I> registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContract<I, O> contract, androidx.activity.result.ActivityResultCallback<O> callback) {
        return resultRegistry.register(contract, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // A result the registry recognizes is consumed here; only request codes it does not match
        // reach the superclass handler.
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Activity是否被销毁
     */
    protected boolean destroyed = true;

    /**
     * Activity是否显示
     */
    protected boolean resumed = false;

    /**
     * 加载框
     */
    private CustomDialog loadingDialog;

    /**
     * Global receiver created by registerBroadcastReceiver; null while none is registered.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Observers added through addLifecycleObserver, kept so onDestroy can remove them; the list is
     * created on the first add.
     */
    private List<LifecycleObserver> observers = null;

    private BroadcastReceiver localReceiver;

    /**
     * Returns a context whose configuration has font scale pinned to 1 when the app setting does
     * not follow system text size. Density is raised to at least 320 dpi on screens with a side of
     * 1000 px or more. For example, a 1080x1920 screen reported at 240 dpi is treated as 320 dpi,
     * while a 720x1280 screen keeps its value. Any exception is printed, and the context is still
     * built from whatever configuration the resources then hold.
     */
    private Context applyFontAndDensity(Context context) {
        Resources resources = context.getResources();
        try {
            Configuration configuration = resources.getConfiguration();
            if (!AppConfig2.isFollowSystemTextSize(context)) {
                configuration.fontScale = 1;// 非跟随系统，强制绑定系统字体为100;
            }
            DisplayMetrics dm = resources.getDisplayMetrics();
            if ((dm.widthPixels >= 1000 || dm.heightPixels >= 1000) && configuration.densityDpi < 320) {
                configuration.densityDpi = 320;
            }
            // Applies the edited configuration to the incoming context's own resources as well;
            // the returned context is then created from that same configuration.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.createConfigurationContext(resources.getConfiguration());
    }

    private void unregisterLocalReceiver() {
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }

    private void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Dismisses only if showing, then drops the reference so the next show builds a new dialog.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * 处理广播数据
     */
    public void onBroadcastReceived(Context context, Intent intent) {
    }

    /**
     * 处理广播数据
     */
    public void onLocalBroadcastReceived(Context context, Intent intent) {
    }

    /**
     * Registers at most one local receiver. A call with no actions, or while one is already
     * registered, does nothing, so actions from a later call are not added to the existing filter.
     */
    public void registerLocalReceiver(String... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }

        if (localReceiver != null) {
            return;
        }

        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseActivity.this.onLocalBroadcastReceived(context, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // 注册本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
    }


    /**
     * 注册广播消息接收器
     *
     * @param actions 监听的广播消息列表
     */
    public void registerBroadcastReceiver(String... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }

        // Same single-receiver rule as the local variant: a second call is ignored until onDestroy
        // unregisters the first.
        if (broadcastReceiver != null) {
            return;
        }

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseActivity.this.onBroadcastReceived(context, intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Registered through the activity's context with the system broadcast mechanism, unlike
        // the LocalBroadcastManager receiver above.
        registerReceiver(broadcastReceiver, filter);
    }

    protected void initStatusBar() {
        setStatusBarColor(ResourceUtils.getColor(this, ColorIds.statusBarColor));
    }

    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            AppContext.setStatusBarColor(window, color);
        }
    }

    protected void showLoadingDialog() {
        showCancelableLoadingDialog(true);
    }

    /**
     * Reuses the existing dialog if there is one and only updates whether it may be cancelled;
     * calling this while the dialog is shown just changes that setting.
     */
    protected void showCancelableLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Adjusts the configuration before handing the context to the superclass, so resources
        // loaded through this context use the adjusted font scale and density.
        Context context = applyFontAndDensity(newBase);
        super.attachBaseContext(context);
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here and set again first thing in onDestroy; subclasses and posted callbacks can
        // read it to skip work on a finished activity.
        destroyed = false;
        initStatusBar();
    }

    @Override
    protected void onDestroy() {
        // Set before cleanup, so callbacks reached during teardown already see the activity as
        // destroyed.
        destroyed = true;
        unregisterBroadcastReceiver();
        unregisterLocalReceiver();
        dismissLoadingDialog();
        if (observers != null) {
            if (!observers.isEmpty()) {
                for (LifecycleObserver observer : observers) {
                    getLifecycle().removeObserver(observer);
                }
            }
            observers = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // resumed is cleared before the superclass pause and set only after the superclass resume,
        // so it is true only between those two completed calls.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * A null observer is ignored; the same observer added twice is recorded twice in the list.
     */
    public void addLifecycleObserver(LifecycleObserver observer) {
        if (observer != null) {
            if (observers == null) {
                observers = new ArrayList<>();
            }
            observers.add(observer);
            getLifecycle().addObserver(observer);
        }
    }
}
