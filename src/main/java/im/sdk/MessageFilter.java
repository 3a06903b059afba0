package im.sdk;

import app.message4.MessageInfo;

/**
 * Filter registered through ImManager.addMessageFilter; accept returns a per-message boolean.
 */
public interface MessageFilter {
    boolean accept(MessageInfo message, int left, boolean hasPackageLeft);
}
