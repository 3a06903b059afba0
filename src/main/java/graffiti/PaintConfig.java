/*
 * Provides a lazily created process-wide holder for the stroke width and the palette colors.
 * GraffitiBoard reads the width for its stroke paint and corner rounding.
 */
package graffiti;

import android.content.Context;
import android.content.res.Resources;

import app.ui3.ColorIds;

public class PaintConfig {
    private static volatile PaintConfig instance;

    private float strokeWidth = 14f;

    private int[] colors = null;

    private PaintConfig() {
    }

    public static PaintConfig getInstance() {
        if (instance == null) {
            // Checks again inside the lock so two threads racing past the first check create only
            // one instance; the volatile field publishes it fully.
            synchronized (PaintConfig.class) {
                if (instance == null) {
                    instance = new PaintConfig();
                }
            }
        }
        return instance;
    }

    public int[] getColors(Context context) {
        int[] colors = this.colors;
        // Builds the four palette colors from resources whenever the colors field is null.
        if (colors == null) {
            Resources res = context.getResources();
            colors = new int[]{res.getColor(ColorIds.firstPaletteColor), res.getColor(ColorIds.secondPaletteColor),
                    res.getColor(ColorIds.thirdPaletteColor), res.getColor(ColorIds.fourthPaletteColor)};
        }
        return colors;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
