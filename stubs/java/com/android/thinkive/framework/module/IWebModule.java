package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

/** Stand-in for the brokerage H5 framework's web module: a named page host that answers page messages. */
public interface IWebModule {
    String returnWebViewName();

    /** The JSON answer to the page, or null when the message is not this module's. */
    String onMessageReceive(AppMessage appMessage);

    void onModuleMessage(ModuleMessage moduleMessage);

    void sendMessageByWebModule(AppMessage appMessage);
}
