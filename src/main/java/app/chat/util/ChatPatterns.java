package app.chat.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The links a chat text may hold: a text with one is sent as a link message, and a published link
 * is shown as a link label.
 */
public final class ChatPatterns {
    public static final Pattern linkPattern = Patterns.WEB_URL;
    public static final Pattern pattern = linkPattern;

    private ChatPatterns() {
    }
}
