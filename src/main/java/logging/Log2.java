package logging;

import java.util.Locale;

/**
 * Formatted debug log of the sign-in flows (app.auth): the message is the format filled with the args.
 */
public final class Log2 {
    private Log2() {
    }

    public static void log(String format, Object... args) {
        config.Logger.d("UPAuth", String.format(Locale.US, format, args));
    }
}
