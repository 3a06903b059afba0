/*
 * Copies the current config properties into the main IPC manager's injected parameters, then
 * copies them again each time a local config-changed broadcast arrives. This work runs only when
 * the singleton is first built inside the main process; in any other process the instance exists
 * but does nothing. getInstance passes the context through AppContext.get before construction, and
 * init is simply getInstance with the result discarded.
 */
package app.monitor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.common.ProcessUtils;

import com.velrodor.common.ipc.UPMainIPCManager;

import up.config.ConfigManager;
import app.util.AppContext;

public class IpcConfigSync {
    private static volatile IpcConfigSync instance;
    private BroadcastReceiver receiver;

    public static void init(Context context) {
        getInstance(context);
    }

    private IpcConfigSync(Context context) {
        // The process check means the initial sync and the receiver registration both happen at
        // most once, in the main process only.
        if (ProcessUtils.isMainProcess(context)) {
            syncConfig(context);
            registerConfigReceiver(context);
        }
    }

    private void syncConfig(Context context) {
        UPMainIPCManager.getInstance(context).setInjectParams(ConfigManager.getInstance(context).getProperties());
    }

    public static IpcConfigSync getInstance(Context context) {
        if (instance == null) {
            synchronized (IpcConfigSync.class) {
                if (instance == null) {
                    instance = new IpcConfigSync(AppContext.get(context));
                }
            }
        }
        return instance;
    }

    private void onConfigChanged(Context context) {
        // Same copy as syncConfig, but it uses the context handed to the receiver callback.
        UPMainIPCManager.getInstance(context).setInjectParams(ConfigManager.getInstance(context).getProperties());
    }

    /**
     * 监听配置广播，调用{@link #onConfigChanged(Context)}
     */
    private void registerConfigReceiver(Context context) {
        // The null check stops a second registration of another receiver; in this class it is
        // reached only once, from the constructor.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.velrodor.common.ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
                        onConfigChanged(context);
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velrodor.common.ACTION_CONFIG_CHANGED");
            // LocalBroadcastManager delivers only broadcasts sent through LocalBroadcastManager in
            // this process, so a plain Context.sendBroadcast of this action never reaches the
            // receiver.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }
}
