package app.key;

import android.text.TextUtils;

/** Builds the key that names an item when a new sort position is made for it. */
public final class PositionKeys {
    private PositionKeys() {
    }

    /** The parts (ids, market, code, user) joined with "_"; a null part counts as empty. */
    public static String buildKey(String... parts) {
        String[] values = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = parts[i] == null ? "" : parts[i];
        }
        return TextUtils.join("_", values);
    }
}
