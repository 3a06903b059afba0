/*
 * Stand-in for the Tencent LiteAV player SDK (a licensed native video engine, not served by Maven
 * Central): the on-demand player's listener, as the app's players implement it.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
