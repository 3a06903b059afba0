/*
 * Keeps a process-wide list of listeners and passes each event to them. register ignores a
 * listener that is already present by equals, and dispatch skips null entries.
 */
package fendaren;

import java.util.ArrayList;
import java.util.List;

import app.message4.MessageInfo;

/**
 * 监听器注册表
 */
public class ListenerRegistry {

    /**
     * The list is static, so registrations outlive any one caller until unregister is called.
     */
    private static List<ResultListener> listeners = new ArrayList<ResultListener>();

    public interface ResultListener {
        void onEvent(int code, String msg, MessageInfo content);
    }

    public static void register(ResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void dispatch(int code, String msg, MessageInfo content) {
        // Iterates a snapshot of the list, so registering or unregistering from inside onEvent
        // does not affect this dispatch.
        for (ResultListener listener : new ArrayList<ResultListener>(listeners)) {
            if (listener != null) {
                listener.onEvent(code, msg, content);
            }
        }
    }


    public static void unregister(ResultListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
