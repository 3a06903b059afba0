/*
 * Stand-in for the Tencent LiteAV player SDK (a licensed native video engine, not served by Maven
 * Central): the live player's listener, as the app's players implement it.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
