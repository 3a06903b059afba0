package com.velrodor.message.activity;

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
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;
import app.callbacks.EventBridge;
import app.callback2.ResourceIds;

public class BaseMessageActivity extends AppCompatActivity {
    private List<LifecycleObserver> observers;
    private BroadcastReceiver localReceiver;
    private BroadcastReceiver receiver;
    protected boolean destroyed = true;
    protected boolean resumed = false;

    private Context applyDensityConfig(Context context) {
        Resources resources = context.getResources();
        try {
            Configuration config = resources.getConfiguration();
            if (!EventBridge.isReady(context)) {
                config.fontScale = 1.0F;
            }
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm.widthPixels >= 1000 || dm.heightPixels >= 1000) {
                if (config.densityDpi < 320) {
                    config.densityDpi = 320;
                }
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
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

    private void unregisterActionReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    protected void onRelease() {
    }

    public void onBroadcastReceived(Context context, Intent intent) {
    }

    public void registerActions(String... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceived(context, intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            registerReceiver(receiver, filter);
        }
    }

    protected void applyTheme() {
        setStatusBarColor(ContextCompat.getColor(this, ResourceIds.resIdThird));
    }

    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        if (window != null) {
            AppContext.setStatusBarColor(window, color);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(applyDensityConfig(newBase));
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        unregisterActionReceiver();
        unregisterLocalReceiver();

        onRelease();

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
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    public void addObserver(LifecycleObserver observer) {
        if (observer == null) {
            return;
        }
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
        getLifecycle().addObserver(observer);
    }
}
