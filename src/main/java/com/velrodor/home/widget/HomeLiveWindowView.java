/*
 * Floating live-stream window for the home page, played muted and looped by a SuperPlayer into
 * playerView. setActive(true) either resumes an already loaded stream or runs showIfEligible,
 * which checks install age, close count and last close time stored through AppConfig2 before
 * fetching an ad whose material supplies the title, stream and link. Closing or tapping the window
 * raises the close count and hides it; hiding, detaching or becoming GONE stops the player. The
 * window can be dragged vertically, which moves it by changing its bottom margin within the
 * parent.
 */
package com.velrodor.home.widget;

import app.ad.AdCallback;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResponse;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.player.UPPlayerVideoView;
import com.velrodor.teach.R;

import player.SuperPlayer;

import app.stat.TeachStatManager;

import app.ui3.SchemeUrlHandler;
import app.ui3.AppConfig2;

/**
 * 首页。直播小窗View
 */
public class HomeLiveWindowView extends FrameLayout implements View.OnClickListener {

    private TextView nameView;
    private UPPlayerVideoView playerView;
    private View loadingView;

    private SuperPlayer player;
    private int playerState = 0;

    /**
     * Ad material from the last successful fetch; onAttachedToWindow, setActive and onClick all
     * read it, and only a non-empty content counts as playable.
     */
    private UPADMaterial material;

    /**
     * Guards the async ad callback so a response arriving after detach does nothing.
     */
    private boolean attached = false;

    private int touchSlop;
    private float downY;
    private float lastY;
    /**
     * True once the finger has moved vertically past touchSlop since the last ACTION_DOWN; it
     * switches the gesture from the children to the drag.
     */
    private boolean dragging = false;

    /**
     * parentView and layoutParams are cached on the first move and reused for every later drag.
     */
    private ViewGroup parentView;
    private MarginLayoutParams layoutParams;

    private boolean active = false;

    public HomeLiveWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLiveWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_live_window_view, this);
        nameView = findViewById(R.id.home_live_window_name);
        playerView = findViewById(R.id.home_live_window_player);
        loadingView = findViewById(R.id.home_live_window_loading);

        player = new SuperPlayer();
        player.setStateListener(new SuperPlayer.StateListener() {
            @Override
            public void onStateChanged(int state) {
                playerState = state;
                // State 3 shows the loading indicator, 1 hides it, and 5 hides it and the whole
                // window; other states change nothing.
                if (state == 3) {
                    showLoading();
                } else if (state == 1) {
                    hideLoading();
                } else if (state == 5) {
                    hideLoading();
                    hide();
                }
            }
        });
        player.setMute(true);
        player.setLoop(true);

        findViewById(R.id.home_live_window_close).setOnClickListener(this);
        playerView.setOnClickListener(this);
        findViewById(R.id.home_live_window_button).setOnClickListener(this);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // The fragment keeps this view across view re-creation: a stream stopped on detach is
        // started again when the shown window comes back.
        if (material != null && !TextUtils.isEmpty(material.content) && getVisibility() == VISIBLE) {
            showMaterial();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears attached first so a pending ad response is dropped, then stops the stream.
        attached = false;
        if (player != null) {
            player.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (changedView != this) {
            return;
        }
        // Only this view's own change to GONE stops the player, which is how hide() stops it too;
        // INVISIBLE or a hidden ancestor leaves it playing.
        if (visibility == GONE) {
            if (player != null) {
                player.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The count is read once and then raised: a close adds 1 and a tap on the video or button
        // adds 3, so a single tap reaches the limit of 3 checked in showIfEligible. For example,
        // two closes give 2 and the window may show again after 30 minutes; a third close gives 3
        // and it stays hidden.
        int closeCount = AppConfig2.getHomeLiveWindowCloseCount(context);
        int id = v.getId();
        if (id == R.id.home_live_window_close) {
            // Records the time that starts the 30-minute wait in showIfEligible; the tap branch
            // does not record it, since its added 3 already blocks further showing.
            AppConfig2.setHomeLiveWindowCloseNow(context);
            closeCount++;
            AppConfig2.setHomeLiveWindowCloseCount(context, closeCount);
            TeachStatManager.trackPageView("sy077");
            hide();
        } else if (id == R.id.home_live_window_player || id == R.id.home_live_window_button) {
            if (material != null) {
                SchemeUrlHandler.openUrl(context, material.url);
            }
            closeCount += 3;
            AppConfig2.setHomeLiveWindowCloseCount(context, closeCount);
            TeachStatManager.trackPageView("sy076");
            hide();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downY = ev.getRawY();
                lastY = downY;
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float curY = ev.getRawY();
                if (!dragging && Math.abs(curY - downY) > touchSlop) {
                    dragging = true;
                }
                lastY = curY;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                break;
            }
        }
        // Returning true once dragging starts takes the rest of the gesture away from the
        // children, so a drag never ends as a click on the close button or the video.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getRawY();
                lastY = downY;
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float curY = event.getRawY();
                if (!dragging && Math.abs(curY - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up gives a positive distance, which enlarges the bottom
                    // margin and lifts the window by the same amount.
                    float distY = lastY - curY;
                    moveBy(distY);
                }
                lastY = curY;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                break;
            }
        }
        // Always consumes the event so this view keeps receiving the MOVE events of a gesture that
        // started on its own area.
        return true;
    }

    private void moveBy(float distY) {
        if (distY == 0) {
            return;
        }
        if (layoutParams == null) {
            // The cast requires the parent to give this view margin layout params.
            layoutParams = (MarginLayoutParams) getLayoutParams();
        }
        if (parentView == null) {
            parentView = (ViewGroup) getParent();
        }

        int expectMarginBottom = (int) (layoutParams.bottomMargin + distY);
        expectMarginBottom = Math.max(0, expectMarginBottom);
        // The margin is clamped between 0 and the parent's height minus this view's height; a
        // margin of 100 moved up by 20 px becomes 120, and on a 1000 px parent a 200 px window
        // never passes 800.
        expectMarginBottom = Math.min(parentView.getHeight() - getHeight(), expectMarginBottom);

        layoutParams.bottomMargin = expectMarginBottom;
        parentView.updateViewLayout(this, layoutParams);
    }

    /**
     * Acts only when the value changes, so repeated calls with the same flag do nothing.
     * Activating with playable material re-enables auto-play and resumes; without it, it tries to
     * load a window. Deactivating turns off auto-play and pauses without hiding.
     */
    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (active) {
                if (material != null && !TextUtils.isEmpty(material.content)) {
                    player.setAutoPlay(true);
                    player.resume();
                } else {
                    showIfEligible();
                }
            } else {
                player.setAutoPlay(false);
                player.pause();
            }
        }
    }

    /**
     * 展示直播小窗
     */
    private void showIfEligible() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long installTime = AppConfig2.getInstallTime(context);
        if (now - installTime > 24 * 60 * 60 * 1000L) {
            // 安装APP超过一天
            return;
        }
        // 检查关闭次数
        int closeCount = AppConfig2.getHomeLiveWindowCloseCount(context);
        if (closeCount >= 3) {
            return;
        }
        // 检查关闭时间
        long closeTime = AppConfig2.getHomeLiveWindowCloseTime(context);
        // A close 30 minutes ago or more allows showing again; a close 10 minutes ago returns here
        // without fetching.
        if (now - closeTime < 30 * 60 * 1000L) {
            return;
        }
        AdRemoteClient.fetchAds(context, AdPrefs.HOME_LIVE_WINDOW, new AdCallback() {
            @Override
            public void onResponse(AdResponse response) {
                // Responses after detach are dropped, leaving material as it was.
                if (!attached) {
                    return;
                }
                // A failed response changes nothing; a successful one replaces material and hides
                // the window when it has no playable content.
                if (response.isOk()) {
                    material = response.firstMaterial();
                    if (material == null || TextUtils.isEmpty(material.content)) {
                        hide();
                    } else {
                        showMaterial();
                    }
                }
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Callers reach this only with a non-null material whose content is non-empty; that content is
     * passed to the player as the stream.
     */
    private void showMaterial() {
        nameView.setText(TextUtils.isEmpty(material.title) ? "--" : material.title);
        player.playUrl(playerView, material.content, 0);
        setVisibility(VISIBLE);
    }

    /**
     * Setting GONE also stops the player through onVisibilityChanged.
     */
    private void hide() {
        setVisibility(GONE);
    }
}
