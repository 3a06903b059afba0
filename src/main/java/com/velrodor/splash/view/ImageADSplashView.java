/*
 * Shows a full-screen image ad splash with a skip countdown, and passes clicks and the end of the
 * countdown to a listener. Callers set a listener with setActionListener and then call showSplash.
 * showSplash loads the image file, may start the detail animation, reports the show through
 * AdRemoteClient and starts a three-second CountDownTimer. When the view is registered as a
 * lifecycle observer, pause cancels the timer and stops the animation, and resume restarts the
 * timer unless countDownFinished shows it already ran out.
 */
package com.velrodor.splash.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.ad.AdRemoteClient;
import app.imageload.ImageRequestBuilder;

import com.airbnb.lottie.LottieAnimationView;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.teach.R;

import java.io.File;

public class ImageADSplashView extends FrameLayout implements View.OnClickListener, LifecycleObserver {

    private ImageView imageView;
    private LottieAnimationView detailView;
    private TextView countDownView;

    private CountDownTimer countDownTimer;
    /**
     * Set by onFinish so that onResume does not restart a timer that has already fired
     * onCountdownFinish; showSplash resets it to false for each new countdown.
     */
    private boolean countDownFinished;

    private UPADMaterial material;
    private ImageADSplashActionListener actionListener;

    public ImageADSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageADSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.image_ad_splash_view, this);

        imageView = findViewById(R.id.image_ad_splash_image_view);
        detailView = findViewById(R.id.image_ad_splash_detail);
        countDownView = findViewById(R.id.image_ad_splash_count_down);

        imageView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        countDownView.setOnClickListener(this);
    }

    /**
     * Points the view at the lottie asset folder and the button animation file, sets a repeat
     * count of 2, and then calls m.
     */
    private void playDetailAnimation() {
        if (detailView != null) {
            detailView.setImageAssetsFolder("lottie/");
            detailView.setAnimation("lottie/splash_comm_btn.json");

            detailView.setRepeatCount(2);
            detailView.m();
        }
    }

    private void stopDetailAnimation() {
        if (detailView != null && detailView.k()) {
            detailView.e();
        }
    }

    public void showSplash(Activity act, UPADMaterial material, File photoFile) {
        this.material = material;

        ImageRequestBuilder.loadFile(act, photoFile).placeholder(R.drawable.up_common_default_placeholder_img).into(imageView);

        // The detail button only animates when the material has a link to open
        if (material != null && !TextUtils.isEmpty(material.url)) {
            playDetailAnimation();
        }

        AdRemoteClient.reportShow(act, material);

        // The label starts at 3 so it shows the full duration before the first tick arrives.
        countDownView.setText("跳过 " + 3);
        countDownFinished = false;
        countDownTimer = new CountDownTimer(3 * 1000L, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the time left, so 2400 ms left shows 2.
                countDownView.setText("跳过 " + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countDownFinished = true;
                if (actionListener != null) {
                    actionListener.onCountdownFinish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        // The image and the detail button both report the material stored by showSplash, which is
        // null if showSplash has not run yet.
        if (v.getId() == R.id.image_ad_splash_image_view
                || v.getId() == R.id.image_ad_splash_detail) {
            if (actionListener != null) {
                actionListener.onMaterialClick(material);
            }
        } else if (v.getId() == R.id.image_ad_splash_count_down) {
            if (actionListener != null) {
                actionListener.onSkipClick();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Calling cancel and then start begins the countdown again at the full three seconds, so
        // the time left before a pause is not kept; the flag keeps a finished countdown from
        // firing onCountdownFinish a second time.
        if (countDownTimer != null && !countDownFinished) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopDetailAnimation();
    }

    public void setActionListener(ImageADSplashActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ImageADSplashActionListener {

        void onMaterialClick(UPADMaterial material);

        void onSkipClick();

        void onCountdownFinish();
    }
}
