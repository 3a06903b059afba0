/*
 * Wraps a live-stream player in a layout with a play/pause button, an orientation-switch button
 * and a stats text. play creates a LivePlayer for the URL, wires its state, pause and
 * network-status callbacks to the button icon and the stats text, and then starts it. Orientation
 * changes move the play button and show or hide the switch button. The player exists from play
 * until the ON_DESTROY event, when it is released and cleared.
 */
package com.velrodor.player.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.player.LivePlayer;

import com.velrodor.player.UPPlayerVideoView;

import player.DrawableRes;
import player.LayoutRes;
import player.ViewRes;

import app.toast.ToastUtil;

import com.velrodor.base.utils.ScreenUtils;

/**
 * Only the AttributeSet constructors exist, so the view is built from an XML layout.
 */
public class UPLiveView extends FrameLayout implements LifecycleObserver {
    /**
     * Implemented by the host to act on the switch button. This view only forwards the click.
     */
    public interface UPLiveExchangeListener {
        void onExchangeRequested();
    }

    private String videoUrl;
    /**
     * Created by play and set back to null on ON_DESTROY. The click handler and the listeners
     * below read it.
     */
    private LivePlayer playerController;

    private UPPlayerVideoView videoView;
    private ImageView playButton;
    private View controlBar;
    private TextView statsText;
    private UPLiveExchangeListener exchangeListener;

    public UPLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(LayoutRes.liveView, this);

        videoView = findViewById(ViewRes.videoView);
        playButton = findViewById(ViewRes.livePlayButton);
        controlBar = findViewById(ViewRes.liveExchangeButton);
        statsText = findViewById(ViewRes.liveStatsText);

        // Switches between pause and resume only while the player reports it is playing. Otherwise
        // the click does nothing.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerController.isPlaying()) {
                    if (playerController.isPaused()) {
                        playerController.resume();
                    } else {
                        playerController.pause();
                    }
                }
            }
        });

        controlBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when no listener has been set.
                if(exchangeListener != null) {
                    exchangeListener.onExchangeRequested();
                }
            }
        });

    }

    /**
     * In portrait, the switch button is shown and the play button sits bottom-centre, 60dp above
     * the edge.
     */
    private void applyPortraitLayout() {
        controlBar.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)playButton.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        params.bottomMargin = ScreenUtils.dpToPx(60);
        playButton.setLayoutParams(params);
    }

    /**
     * In landscape, the switch button is hidden and the play button is centred with no bottom
     * margin.
     */
    private void applyLandscapeLayout() {
        controlBar.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)playButton.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.bottomMargin = 0;
        playButton.setLayoutParams(params);
    }

    public void play(String url) {
        videoUrl = url;
        // Each call creates a new LivePlayer bound to the same video surface and replaces the
        // field.
        playerController = new LivePlayer(videoView, url);
        playerController.setStateListener(new LivePlayer.LiveStateListener() {
            @Override
            public void onStateChanged(int state) {
                // States 0 and 3 show the play icon and 1 shows the pause icon. State 4 shows the
                // play icon plus a short "播放出错" toast. Any other value leaves the icon unchanged.
                if (state == 0) {
                    playButton.setImageResource(DrawableRes.playIcon);
                } else if(state == 1) {
                    playButton.setImageResource(DrawableRes.pauseIcon);
                } else if(state == 3) {
                    playButton.setImageResource(DrawableRes.playIcon);
                } else if(state == 4) {
                    playButton.setImageResource(DrawableRes.playIcon);
                    ToastUtil.makeText(getContext(), "播放出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
        playerController.setPlayStateListener(new LivePlayer.LivePlayStateListener() {
            @Override
            public void onPauseChanged(boolean isPause) {
                // Pause changes update the icon only while the player reports it is playing.
                if (playerController.isPlaying()) {
                    if (isPause) {
                        playButton.setImageResource(DrawableRes.playIcon);
                    } else {
                        playButton.setImageResource(DrawableRes.pauseIcon);
                    }
                }
            }
        });
        playerController.setNetStatusListener(new LivePlayer.LiveNetStatusListener() {
            @Override
            public void onNetStatus(int cpu, int cpuCore, int speed, int jitter, int fps, int videoBitrate, int audioBitrate, String ip) {
                // Writes the eight reported values as labelled lines, one per line, ending with
                // the server address.
                statsText.setText("宽:" + cpu + "px\n" +
                        "高:" + cpuCore + "px\n" +
                        "速度:" + speed + "kbps\n" +
                        "抖动:" + jitter + "ms\n" +
                        "FPS:" + fps + "\n" +
                        "视频码率:" + videoBitrate + "kbps\n" +
                        "音频码率:" + audioBitrate + "kbps\n" +
                        "服务器IP:" + ip);
            }
        });

        // Playback starts only after all three listeners are attached.
        playerController.play();
    }

    public void setExchangeListener(UPLiveExchangeListener l) {
        this.exchangeListener = l;
    }

    /**
     * Only landscape and portrait are handled. Any other orientation value leaves the layout as it
     * is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    // LifecycleObserver
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }
    /**
     * ON_PAUSE and ON_RESUME leave playback untouched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }
    /**
     * Releases the player once and nulls the field, so a later destroy event does nothing. play
     * must be called again to get a player.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if(playerController != null) {
            playerController.release();
            playerController = null;
        }
    }
}
