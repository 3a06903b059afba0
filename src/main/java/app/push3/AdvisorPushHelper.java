package app.push3;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.message.MessageListUtils;
import bean.MessageItem;
import push.message.MessageHelper;

/**
 * Hands pushed messages on to the message store, under the signed-in user as the message sync
 * stores them.
 */
public class AdvisorPushHelper {

    public static void dispatchPushMessages(Context context, List<MessageItem> msgs) {
        MessageHelper.insertMessageList(context, MessageListUtils.getUserId(context), new ArrayList<>(msgs), null);
    }
}
