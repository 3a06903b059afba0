package com.velrodor.sdk.advisor.activity;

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

import java.util.ArrayList;
import java.util.List;

import advisor.im.ResColor;
import advisor.ui.LoadingDialog;

import app.device.ServiceHub;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.compat.ResourceUtils;

import app.util.AppContext;

public class AdvisorBaseActivity extends AppCompatActivity {

    private final androidx.activity.result.ActivityResultRegistry resultRegistry = new androidx.activity.result.ActivityResultRegistry(this);

    public final <I, O> androidx.activity.result.ActivityResultLauncher<I> registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContract<I, O> contract, androidx.activity.result.ActivityResultCallback<O> callback) {
        return resultRegistry.register(contract, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    private BroadcastReceiver dynamicReceiver;
    private BroadcastReceiver localReceiver;
    private LoadingDialog loadingDialog;

    protected boolean destroyed = true;
    protected boolean resumed = false;
    private List<LifecycleObserver> lifecycleObservers = null;

    // Keeps the font scale fixed unless allowed and raises the density on large screens
    private Context adjustContext(Context ctx) {
        Resources resources = ctx.getResources();
        try {
            Configuration cfg = resources.getConfiguration();
            if (!ServiceHub.isAllowed(ctx)) {
                cfg.fontScale = 1.0f;
            }
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm.widthPixels >= 1000 || dm.heightPixels >= 1000) {
                if (cfg.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                    cfg.densityDpi = DisplayMetrics.DENSITY_XHIGH;
                }
            }
            resources.updateConfiguration(cfg, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ctx.createConfigurationContext(resources.getConfiguration());
    }

    private void unregisterLocalReceiver() {
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }

    private void unregisterDynamicReceiver() {
        if (dynamicReceiver != null) {
            unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public void onReceiveBroadcast(Context ctx, Intent intent) {
    }

    public void registerBroadcastActions(String... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }
        if (dynamicReceiver == null) {
            dynamicReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AdvisorBaseActivity.this.onReceiveBroadcast(context, intent);
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
            registerReceiver(dynamicReceiver, intentFilter);
        }
    }

    protected void applyStatusBarColor() {
        setStatusBarColor(ResourceUtils.getColor(this, ResColor.statusBarColor));
    }

    protected void setStatusBarColor(int color) {
        Window w = getWindow();
        if (w != null) {
            AppContext.setWindowStatusColor(w, color);
        }
    }

    protected void showLoading() {
        showLoadingDialog(true);
    }

    protected void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void attachBaseContext(Context ctx) {
        super.attachBaseContext(adjustContext(ctx));
    }

    public boolean isPageResumed() {
        return resumed;
    }

    public boolean isActive() {
        return !destroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        applyStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        unregisterDynamicReceiver();
        unregisterLocalReceiver();
        dismissLoading();
        if (lifecycleObservers != null) {
            if (!lifecycleObservers.isEmpty()) {
                for (LifecycleObserver observer : lifecycleObservers) {
                    getLifecycle().removeObserver(observer);
                }
            }
            lifecycleObservers = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    public void addLifecycleObserver(LifecycleObserver observer) {
        if (observer != null) {
            if (lifecycleObservers == null) {
                lifecycleObservers = new ArrayList<>();
            }
            lifecycleObservers.add(observer);
            // 注册到lifecycleOwner，以便持续接收lifecycle事件
            getLifecycle().addObserver(observer);
        }
    }
}
