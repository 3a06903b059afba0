package app.bridge;

import android.content.Context;

public class ActionBridge {

    public interface Delegate {
        boolean handle(Context context, String url, int eventCode, String ruleId);
        void handleWithFlag(Context context, String url, int eventCode, String ruleId, boolean flag);
    }

    private static Delegate delegate;

    public static boolean dispatchAction(Context context, String url, int eventCode, String ruleId) {
        Delegate d = delegate;
        return d != null && d.handle(context, url, eventCode, ruleId);
    }

    public static void dispatchFlagged(Context context, String url, int eventCode, String ruleId, boolean flag) {
        Delegate d = delegate;
        if (d != null) d.handleWithFlag(context, url, eventCode, ruleId, flag);
    }

    public static void setDelegate(Delegate delegate) {
        ActionBridge.delegate = delegate;
    }
}
