package com.jalvirex.account.support.v3.video;

/** Stand-in for the video-witness SDK's room events (not on Maven Central). */
public interface EnterRoomEventListener {
    void onWaitingSeatTimeout();

    void onWaitingSeatEnterRoom();

    void onLoginFailed();

    void onEnterRoomFailed();

    void onConnectFailed();

    void onEnterRoomSuccess(int userId);

    void onConnectClose(int errorCode);
}
