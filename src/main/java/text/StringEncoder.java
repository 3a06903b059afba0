package text;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns a message's HTML into styled text, with the given Html.FROM_HTML_* flags.
 */
public final class StringEncoder {
    private StringEncoder() {
    }

    public static Spanned fromHtml(String source, int flags) {
        return Html.fromHtml(source, flags);
    }
}
