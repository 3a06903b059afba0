/*
 * Keeps messages of one type in sync while a lifecycle owner is resumed. On resume it runs a sync
 * and registers a receiver whose message-receive action triggers another sync; on pause it clears
 * the flag and unregisters. syncMessages uploads in batches of 320 through SyncTasks, chains
 * another call after a full batch, and drops calls made while one is in flight.
 */
package com.velrodor.message;

import app.message.MessageListUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import bean.MessageItem;

import java.util.List;

import push.message.MessageListener;
import push.message.MessageState;

import app.callback2.SyncTasks;

import app.util.AppContext;

/**
 * 同步消息管理类
 */
public class MessageSyncAgent implements LifecycleObserver {

    /**
     * Non-null only between registerReceiver and unregisterReceiver, so repeated calls to either
     * are skipped.
     */
    private BroadcastReceiver receiver;

    private String deviceId;
    private int messageType;
    private String token;
    private boolean resumed = false;
    /**
     * Set before the upload starts and cleared in its callback; calls arriving meanwhile return
     * without doing anything.
     */
    private boolean syncing = false;
    private Context context;
    private OnMessageSyncListener syncListener;

    /**
     * 构造函数
     *
     */
    public MessageSyncAgent(Context context, int messageType, String token) {
        this.context = AppContext.get(context);
        this.deviceId = MessageListUtils.getUserId(context);
        this.messageType = messageType;
        this.token = token;
    }

    private void syncMessages() {
        if (syncing) {
            return;
        }
        syncing = true;
        // 320 is the batch size passed to the upload and the threshold checked in the callback.
        SyncTasks.uploadTask(context, deviceId, messageType, token, 320, new MessageListener() {
            @Override
            public void onMessage(MessageState state) {
                boolean sync = false;
                if (state.isEnabled()) {
                    List<MessageItem> messageList = state.getList();
                    if (messageList != null && !messageList.isEmpty()) {
                        if (syncListener != null) {
                            syncListener.onMessagesSynced();
                        }
                        // A full batch is taken to mean more remain, so another sync starts
                        // immediately.
                        if (messageList.size() >= 320) {
                            sync = true;
                        }
                    }
                }
                // Cleared for every response, including disabled or empty ones, and before the
                // chained call so that call is not dropped.
                syncing = false;
                if (sync) {
                    syncMessages();
                }
            }
        });
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 如果状态为可见则进行消息同步
     */
    public void syncIfResumed() {
        if (resumed) {
            syncMessages();
        }
    }

    /**
     * 注册收到消息的BroadcastReceiver
     */
    public void registerReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.velrodor.message.ACTION_MESSAGE_RECEIVE".equals(intent.getAction())) {
                        if (resumed) {
                            syncMessages();
                        }
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter("com.velrodor.message.ACTION_MESSAGE_RECEIVE"));
        }
    }

    /**
     * 消息同步监听器
     *
     */
    public void setSyncListener(OnMessageSyncListener listener) {
        this.syncListener = listener;
    }

    /**
     * 消息同步监听接口
     *
     */
    public interface OnMessageSyncListener {
        void onMessagesSynced();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Broadcasts arriving while paused trigger nothing, but an upload already in flight still
        // completes and may notify the listener and chain further.
        resumed = false;
        unregisterReceiver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
        // The sync runs before the receiver is registered, so a message arriving between the two
        // is covered by this sync or dropped by the syncing guard.
        syncMessages();
        registerReceiver();
    }
}
