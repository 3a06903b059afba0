/*
 * Hosts two floating overlays, a ball view and a video view, and uses the intent action of each
 * start command to decide which one is shown, which one is removed, or whether the whole service
 * stops. Both views are built in onCreate with this service as their ViewActionListener, so taps
 * and tag selections from either come back to onTap and onTagSelected. A receiver registered at
 * creation pauses and resumes the video on screen off and on, and stops the service when the login
 * state changes. Both views are torn down through releaseWindows, from onDestroy or onTaskRemoved.
 */
package com.velrodor.player.window.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.advisor.callback.ViewActionListener;

import app.floating.FloatVideoView;

import app.floating.FloatBallView;

import app.ui3.SchemeUrlHandler;

public class UPWindowService extends Service implements ViewActionListener {
    /**
     * Ball overlay. releaseWindows sets it to null, so code that can run after teardown checks for
     * null first.
     */
    private FloatBallView screenService;
    private FloatVideoView windowService;

    private BroadcastReceiver screenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("UPWindowService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each overlay is created once per service instance and reports back to this service. The
        // receiver is registered only after both fields are set, because its callback reads
        // windowService.
        screenService = new FloatBallView(this);
        screenService.setCallback(this);
        windowService = new FloatVideoView(this);
        windowService.setCallback(this);
        registerScreenReceiver();
        Log.d("UPWindowService", "onCreate");
    }

    @Override
    public void onDestroy() {
        // Overlays are released before the receiver is unregistered. The receiver's null checks
        // cover a screen broadcast that arrives in between.
        releaseWindows();
        Log.d("UPWindowService", "onDestroy");
        unregisterScreenReceiver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. A null action matches none of the branches
        // below, so only the log runs.
        String action = intent == null ? null : intent.getAction();
        // The ball always gets the new data. It is only tried on screen when no video overlay is
        // attached, and the service stops if it cannot be shown. While the video is attached, the
        // ball keeps its data and stays hidden.
        if ("com.velrodor.player.window.service.ACTION_SHOW_LIVE_BALL".equals(action)) {
            screenService.setData(intent);
            if (!windowService.isAttached()) {
                if (!isLiveBallActive()) {
                    stopSelf();
                }
            }
        } else if ("com.velrodor.player.window.service.ACTION_PLAY_WINDOW_VIDEO".equals(action)) {
            // The video takes over from the ball: if the ball is attached and the video is added,
            // the ball is removed. If the video cannot be added, the ball stays; with no ball
            // attached, the service stops.
            windowService.setData(intent);
            if (screenService.isAttached()) {
                if (isVideoWindowActive()) {
                    screenService.removeFromWindow();
                }
            } else {
                if (!isVideoWindowActive()) {
                    stopSelf();
                }
            }
        } else if ("com.velrodor.player.window.service.ACTION_STOP_LIVE_BALL".equals(action)) {
            // With the ball on screen, stopping it stops the whole service, and onDestroy then
            // removes both overlays. With only the video attached, the ball's data is cleared so
            // it cannot reappear.
            if (screenService.isAttached()) {
                stopSelf();
            } else if (windowService.isAttached()) {
                screenService.setData(null);
            } else {
                stopSelf();
            }
        } else if ("com.velrodor.player.window.service.ACTION_STOP_WINDOW_VIDEO".equals(action)) {
            // This action does nothing while the ball is attached.
            if (!screenService.isAttached()) {
                if (windowService.isAttached()) {
                    windowService.removeFromWindow();
                    windowService.setData(null);
                    if (!isLiveBallActive()) {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }
        } else if ("com.velrodor.player.window.service.ACTION_STOP_ALL_WINDOW".equals(action)) {
            stopSelf();
        }
        Log.d("UPWindowService", "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which is where
        // the null intent handled above comes from.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("UPWindowService", "onTaskRemoved");
        // Released here and again by onDestroy after stopSelf. The second call finds both fields
        // null and does nothing.
        releaseWindows();
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("UPWindowService", "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Each overlay is removed, its data cleared and its reference dropped, which makes repeated
     * calls no-ops.
     */
    private void releaseWindows() {
        if (screenService != null) {
            screenService.removeFromWindow();
            screenService.setData(null);
            screenService = null;
        }
        if (windowService != null) {
            windowService.removeFromWindow();
            windowService.setData(null);
            windowService = null;
        }
    }

    private void registerScreenReceiver() {
        // The null check keeps the receiver from being registered twice.
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent == null ? null : intent.getAction();
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        if (windowService != null) {
                            windowService.resume();
                        }
                        Log.d("UPWindowService", "onReceive : ACTION_SCREEN_ON");
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        if (windowService != null) {
                            windowService.pause();
                        }
                        Log.d("UPWindowService", "onReceive : ACTION_SCREEN_OFF");
                    } else if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
                        stopSelf();
                        Log.d("UPWindowService", "onReceive : LOGIN_STATE_CHANGE");
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            registerReceiver(screenReceiver, filter);
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    @Override
    public void onTap(View view) {
        // A tap on the video overlay closes only the video, and the service keeps running if the
        // ball can then be shown. A tap on any other view stops everything.
        if (view == windowService) {
            windowService.removeFromWindow();
            windowService.setData(null);
            if (!isLiveBallActive()) {
                stopSelf();
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public void onTagSelected(View view, String tag) {
        // A non-empty tag is opened as a URL. The service stops in either case.
        if (!TextUtils.isEmpty(tag)) {
            SchemeUrlHandler.openUrl(this, tag);
        }
        stopSelf();
    }

    private boolean isLiveBallActive() {
        // Uses short-circuit evaluation: show() is only called when shouldShow() is true, and the
        // callers treat a true result as the ball being on screen.
        return screenService.shouldShow() && screenService.show();
    }

    private boolean isVideoWindowActive() {
        // Likewise, addToWindow() is only tried when the video has a source.
        return windowService.hasSource() && windowService.addToWindow();
    }
}
