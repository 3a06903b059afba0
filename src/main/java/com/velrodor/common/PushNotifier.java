package com.velrodor.common;

import android.content.Context;

import java.util.List;

/**
 * A push notification as the app reads it from the message's extra (type, url, stock ...), and
 * the listeners that show a batch of them.
 */
public final class PushNotifier {

    private PushNotifier() {
    }

    public interface Listener {
        /** top is the latest message to show, null when none is to be shown. */
        void onNotifyMessages(Context context, List<Message> messages, Message top);
    }

    public static class Message {
        public int msgId;
        public String title;
        public String content;
        public boolean show;
        public int type;
        public String subType;
        public String name;
        public String url;
        public String icon;
        public String category;
        public long time;
        public boolean silent;
        public int setCode;
        public String code;
    }
}
