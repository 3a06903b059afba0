/*
 * Keeps the registration channel string in ConfigStore under "reg_channel" and caches it in a
 * process-wide singleton. updateChannel saves the value and then broadcasts an update action.
 * Every process that has created the singleton has a receiver for that action, and non-main
 * processes reload their cached value from ConfigStore so they pick up the change.
 */
package app.ui3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.configdb.ConfigStore;
import app.util.AppContext;

/**
 * 注册渠道号管理，用于存储和读取渠道号
 */
public class RegChannelManager {
    private Context context;
    private String channel;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile RegChannelManager instance;

    private RegChannelManager(Context context) {
        this.context = AppContext.getAppContext(context);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The main process skips the reload and keeps its own cached field.
                if ("com.velrodor.common.ACTION_UPDATE_REG_CHANNEL".equals(action) && ! isMainProcess(context)) {
                    channel = ConfigStore.getConfig(RegChannelManager.this.context, "reg_channel", "");
                }
            }
        }, new IntentFilter("com.velrodor.common.ACTION_UPDATE_REG_CHANNEL"));
    }

    private String loadChannel() {
        // Read from ConfigStore only on first use, defaulting to an empty string when nothing has
        // been stored.
        if (channel == null) {
            channel = ConfigStore.getConfig(context, "reg_channel", "");
        }
        return channel;
    }

    /**
     * 获取渠道号
     *
     * @param context 上下文
     *
     * @return 返回渠道号
     */
    public static String getChannel(Context context) {
        return getInstance(context).loadChannel();
    }

    public static RegChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RegChannelManager.class) {
                if (instance == null) {
                    instance = new RegChannelManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(AppContext.getProcessName(context), context.getPackageName());
    }

    /**
     * 更新渠道号
     *
     * @param context 上下文
     * @param channel 渠道号
     */
    public static void updateChannel(Context context, String channel) {
        // Saving before broadcasting matters: receivers in other processes read ConfigStore when
        // the broadcast arrives and would otherwise get the old value.
        getInstance(context).saveChannel(channel);
        context.sendBroadcast(new Intent("com.velrodor.common.ACTION_UPDATE_REG_CHANNEL"));
    }

    private void saveChannel(String channel) {
        this.channel = channel;
        ConfigStore.putConfig(context, "reg_channel", this.channel);
    }
}
