package com.jalvirex.account.support.v3.video;

import android.content.Context;

/**
 * Stand-in for the video-witness SDK's video engine (a video-call service, not rebuilt): no video
 * server can be reached, so entering a room reports a failed connection.
 */
public final class AnychatVideoHelper {
    private static final AnychatVideoHelper INSTANCE = new AnychatVideoHelper();
    private EnterRoomEventListener listener;

    private AnychatVideoHelper() {
    }

    public static AnychatVideoHelper getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, String appId) {
    }

    public void setEnterRoomEventListener(EnterRoomEventListener listener) {
        this.listener = listener;
    }

    public void startEnterRoom(String ip, int port, String roomName, String userId) {
        if (listener != null) {
            listener.onConnectFailed();
        }
    }

    public void releaseVideo(boolean release) {
    }
}
