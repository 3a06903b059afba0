package com.android.thinkive.framework.message;

import android.content.Context;

/**
 * Stand-in for the brokerage H5 framework's native message handler (not on Maven Central): answers
 * one numbered page message.
 */
public interface IMessageHandler {
    String handlerMessage(Context context, AppMessage message);
}
