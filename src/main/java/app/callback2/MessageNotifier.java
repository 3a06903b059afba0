package app.callback2;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the message screens that new messages were stored: the message centre, the message list's
 * sync agent and the message monitor view listen for this broadcast.
 */
public class MessageNotifier {

    public static void start(Context context) {
        Intent intent = new Intent("com.velrodor.message.ACTION_MESSAGE_RECEIVE");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
