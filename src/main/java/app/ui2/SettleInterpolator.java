package app.ui2;

import android.view.animation.Interpolator;

public class SettleInterpolator implements Interpolator {

    private static float settleCurve(float t) {
        t = t * 8.0f;
        if (t < 1.0f) {
            return (t - (1.0f - (float)Math.exp(-t)));
        } else {
            return 0.36787945f + (1.0f - (float)Math.exp(1.0f - t)) * 0.63212055f;
        }

    }

    @Override
    public float getInterpolation(float input) {
        final float v = scale * settleCurve(input);
        return v > 0 ? v + offset : v;
    }

    private static final float scale = 1.0f / settleCurve(1.0f);
    private static final float offset = 1.0f - scale * settleCurve(1.0f);
}
