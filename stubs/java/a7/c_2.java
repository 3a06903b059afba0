// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// the GIF drawable, over the platform's animated image decoder. Called members only.
package a7;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.io.IOException;

public class c_2 extends DrawableWrapper implements Animatable {
    public c_2(Context context, int resId) throws IOException {
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), resId)));
    }

    /** Number of loops to play; 0 or less plays forever. */
    public void o(int loopCount) {
        if (getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).setRepeatCount(
                    loopCount > 0 ? loopCount - 1 : AnimatedImageDrawable.REPEAT_INFINITE);
        }
    }

    /** Registers a callback told when the animation ends. */
    public void l(final androidx.vectordrawable.graphics.drawable.b_2 callback) {
        if (getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    callback.a(c_2.this);
                }
            });
        }
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).start();
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).stop();
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }
}
