/*
 * Plays a Lottie intro animation and then swaps it for a pulsing status icon; a tap on the icon
 * opens a page chosen by login and package state. The asset name travels through the arguments
 * into onCreate. initView binds the views and picks the starting layout from the stored
 * guide-ended flag. The end listener installed by playIntroAnimation performs the swap and saves
 * that flag. loadData refreshes the icon and may restart playback, onPauseHook rewinds to the
 * first frame, and the again button hides the status layout and shows the animation once more.
 */
package launch;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.stat.TeachStatManager;
import app.ui3.AppConfig2;
import app.ui3.BaseFragment;
import user.UserManager;

import com.airbnb.lottie.LottieAnimationView;
import com.velrodor.teach.R;

/**
 * 动画引导页
 */
public class LottieIntroFragment extends BaseFragment implements View.OnClickListener {

    private LottieAnimationView lottieView;

    private LinearLayout statusLayout;
    private ImageView statusImage;
    private TextView againView;

    private String animationAsset;

    private AnimatorSet pulseAnimator;

    /**
     * Indexed by updateStatusIcon: 0 with no current user, 1 with a user while
     * AppPackages.isAllInstalled(…, 3) is false, and 2 otherwise.
     */
    private int[] iconResIds = new int[] {
            R.drawable.main_lottie_new_user_icon,
            R.drawable.main_lottie_nosvip_user_icon,
            R.drawable.main_lottie_svip_user_icon
    };

    /**
     * Built once per view and reused. Each axis goes 1 → 1.1 → 1 and repeats twice, so three passes.
     * setDuration on the set gives each child 1000 ms, about 3000 ms in total.
     */
    private void startPulseAnimation() {
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();
            // The animators target the statusImage bound when the set is built, which is why
            // initView drops the old set for a new view.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(this.statusImage, "scaleX", 1, 1.1f, 1);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(this.statusImage, "scaleY", 1, 1.1f, 1);
            scaleX.setRepeatCount(2);
            scaleY.setRepeatCount(2);
            pulseAnimator.setDuration(1000);
            pulseAnimator.play(scaleX).with(scaleY);
        }
        pulseAnimator.start();
    }

    public static LottieIntroFragment newInstance(String animationAsset) {
        LottieIntroFragment mainLaunchIntroduceFragment = new LottieIntroFragment();
        Bundle args = new Bundle();
        args.putString("assets", animationAsset);
        mainLaunchIntroduceFragment.setArguments(args);
        return mainLaunchIntroduceFragment;
    }

    private void updateStatusIcon() {
        if (UserManager.getCurrentUser(getContext()) == null) {
            statusImage.setImageResource(iconResIds[0]);
        } else if (!AppPackages.isAllInstalled(getContext(), 3)) {
            statusImage.setImageResource(iconResIds[1]);
        } else {
            statusImage.setImageResource(iconResIds[2]);
        }
    }

    private void playIntroAnimation() {
        // With an empty or missing asset name, the view keeps whatever animation its layout set;
        // the end listener is attached either way.
        if (!TextUtils.isEmpty(animationAsset)) {
            lottieView.setImageAssetsFolder("lottie/");
            lottieView.setAnimation(animationAsset);
        }
        lottieView.c(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TeachStatManager.trackPageView("tcxx01");
                lottieView.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                // Saving the flag makes the next initView start on the status layout instead of
                // the animation, and it stops loadData from replaying the animation.
                AppConfig2.setGuideAnimatorEnd(getContext(), true);
                startPulseAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    @Override
    public void onPauseHook() {
        if (lottieView.k()) {
            lottieView.e();
        }
        // Rewinding on every pause puts the animation back at frame 0 for its next showing.
        lottieView.setFrame(0);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (v.getId() == R.id.launch_lottie_status_image) {
            if (UserManager.getCurrentUser(getContext()) == null) {
                AppRouter.openLogin(context);

            } else if (!AppPackages.isAllInstalled(getContext(), 3)) {
                AppRouter.openCustomPage(context, 3, "https://cdn.company.example/share-front/h5/dist/index.html#/share/giftcard");
            } else {
                AppRouter.openShowHow(context);
            }
            // A tap stops any pulse in progress; the set is kept so startPulseAnimation can run it
            // again.
            if (pulseAnimator != null && pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
        } else if (v.getId() == R.id.launch_lottie_again) {
            if (pulseAnimator != null && pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
            // This undoes the end listener's swap; the stored guide-ended flag stays set.
            statusLayout.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            if (!lottieView.k()) {
                lottieView.m();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            animationAsset = arguments.getString("assets");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.launch_introduce_page_lottie_full;
    }

    @Override
    public void initView(View root) {
        lottieView = root.findViewById(R.id.launch_introduce_page_lottie);
        statusLayout = root.findViewById(R.id.launch_lottie_status_layout);
        statusImage = root.findViewById(R.id.launch_lottie_status_image);
        // A set left from an earlier view still targets that view's image, so it is cancelled and
        // cleared, to be rebuilt against the new statusImage.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        againView = root.findViewById(R.id.launch_lottie_again);
        againView.setOnClickListener(this);
        statusImage.setOnClickListener(this);

        // Both visibilities come from the same stored flag, so exactly one of the two views is
        // shown.
        lottieView.setVisibility(AppConfig2.isGuideAnimatorEnd(getContext()) ? View.GONE : View.VISIBLE);
        statusLayout.setVisibility(AppConfig2.isGuideAnimatorEnd(getContext()) ? View.VISIBLE : View.GONE);
        playIntroAnimation();
    }

    @Override
    public void loadData(int i) {
        // Only showFlag 1 can start the animation, and only while it is visible and the guide has
        // never finished; other values just refresh the icon.
        if (i == 1) {
            if (lottieView.getVisibility() == View.VISIBLE && !lottieView.k()) {
                if (!AppConfig2.isGuideAnimatorEnd(getContext())) {
                    lottieView.m();
                }
            }
        }
        // The icon is refreshed only for pages built with an asset name.
        if (!TextUtils.isEmpty(animationAsset)) {
            updateStatusIcon();
        }
    }

}
