/*
 * Declares start and stop hooks together with a broadcast-style onReceive callback.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;

public interface ControlReceiver {
    void start();

    void stop();

    void onReceive(Context context, Intent intent);
}
