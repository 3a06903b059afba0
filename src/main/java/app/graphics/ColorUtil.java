package app.graphics;

/**
 * Colour helpers for the status and title bars.
 */
public class ColorUtil {
    /**
     * The colour with its alpha channel replaced by alpha (0..255); the RGB channels stay.
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
