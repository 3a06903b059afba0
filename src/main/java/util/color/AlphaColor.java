package util.color;

public class AlphaColor {

    /**
     * Sets the alpha value of a color.
     *
     * @param color The color.
     * @param alpha The alpha value, between 0 and 255 inclusive.
     * @return The color with the new alpha value applied.
     * @throws IllegalArgumentException if alpha is not between 0 and 255 inclusive.
     */
    public static int setAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return color & 0x00FFFFFF | (alpha << 24);
    }
}
