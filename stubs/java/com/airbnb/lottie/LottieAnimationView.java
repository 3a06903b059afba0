/*
 * Stand-in for Lottie's animation view (the renderer is not rebuilt; the callers use the library's
 * shrunk method names: c = addAnimatorListener, m = playAnimation, k = isAnimating, e = cancelAnimation).
 * It keeps the asset it was given and runs a plain animator of one second (60 frames) per repeat, telling the
 * listeners as the real view does; it draws no animation.
 */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
    private String imageAssetsFolder;
    private String animationName;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setFrame(int frame) {
        animator.setCurrentPlayTime(frame * 1000L / 60);
    }

    public void c(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void m() {
        animator.start();
    }

    public boolean k() {
        return animator.isRunning();
    }

    public void e() {
        animator.cancel();
    }
}
