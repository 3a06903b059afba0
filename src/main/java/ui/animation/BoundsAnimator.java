/*
 * Animates between two ViewTransform values with a ValueAnimator under a decelerating
 * interpolator. A shared evaluator moves translateX, translateY, scale and rotate linearly.
 * setRange sets the two endpoints, and every setObjectValues call reinstalls the same evaluator.
 */
package ui.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import graffiti.stroke.ViewTransform;

/**
 * @Desc 属性动画，包含矩形开始和结束的界限
 *
 *
 */
public class BoundsAnimator extends ValueAnimator {

    static class BoundsEvaluator implements TypeEvaluator<ViewTransform> {

        // Reuse object to avoid lots of object creation
        private ViewTransform result;

        @Override
        public ViewTransform evaluate(float fraction, ViewTransform startBounds, ViewTransform endBounds) {
            // Each of the four values moves linearly: with translateX going from 0 to 100 at
            // fraction 0.5, the first value is 50. The locals left, right, top and bottom hold
            // translateX, translateY, scale and rotate, in that order.
            float left = startBounds.translateX + (endBounds.translateX - startBounds.translateX) * fraction;
            float right = startBounds.translateY + (endBounds.translateY - startBounds.translateY) * fraction;
            float top = startBounds.scale + (endBounds.scale - startBounds.scale) * fraction;
            float bottom = startBounds.rotate + (endBounds.rotate - startBounds.rotate) * fraction;

            // The same ViewTransform is returned on every frame after the first, so a listener
            // that keeps a value sees it change on the next frame.
            if (result == null) {
                result = new ViewTransform(left, right, top, bottom);
            } else {
                result.set(left, right, top, bottom);
            }

            return result;
        }
    }

    private boolean changed = false;
    private BoundsEvaluator evaluator;

    public BoundsAnimator() {
        super();
        // A factor of 1.5 makes the slowdown toward the end stronger than the default factor of 1.
        setInterpolator(new DecelerateInterpolator(1.5f));
    }

    public void setRange(ViewTransform startBounds, ViewTransform endBounds) {
        setObjectValues(startBounds, endBounds);

        changed = ViewTransform.isChanged(startBounds, endBounds);
    }

    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);

        // ValueAnimator needs an evaluator to interpolate arbitrary objects, so one is set after
        // every setObjectValues call; it is created once and reused across ranges.
        if (evaluator == null) {
            evaluator = new BoundsEvaluator();
        }
        setEvaluator(evaluator);
    }

}
