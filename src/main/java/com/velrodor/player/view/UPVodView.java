/*
 * Wraps an on-demand video player in a layout with a play/pause button, an orientation-switch
 * button, a stats text, and a bottom panel. The bottom panel holds the current time, a seek bar
 * and the duration. play builds a VodPlayer for the URL, connects its state, progress, pause and
 * network-status callbacks to those widgets, and starts playback with the given type. Progress
 * callbacks drive the seek bar in milliseconds, while releasing the thumb seeks the player in
 * whole seconds. Orientation changes move the play button and bottom panel and show or hide the
 * switch button. ON_DESTROY releases the player.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.player.VodPlayer;

import com.velrodor.player.UPPlayerVideoView;

import player.DrawableRes;
import player.LayoutRes;
import player.ViewRes;

import app.toast.ToastUtil;

import com.velrodor.base.utils.ScreenUtils;

/**
 * Only the AttributeSet constructors exist, so the view is built from an XML layout.
 */
public class UPVodView extends FrameLayout implements LifecycleObserver {
    public interface UPVodExchangeListener {
        void onExchangeRequested();
    }

    private String videoUrl;
    /**
     * Null until play runs, and null again after ON_DESTROY. While it is null, the seek handler
     * skips seeking.
     */
    private VodPlayer playerController;

    private UPPlayerVideoView videoView;
    private ImageView playButton;
    private View bottomPanel;
    private View controlBar;
    private TextView statsText;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView durationText;
    private UPVodExchangeListener exchangeListener;

    public UPVodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
     public UPVodView(Context context, AttributeSet attrs, int defStyleAttr) {
         super(context, attrs, defStyleAttr);
         // Inflates into this view itself, so the findViewById calls below find the inflated
         // children.
         LayoutInflater.from(context).inflate(LayoutRes.vodView, this);

         videoView = findViewById(ViewRes.videoView);
         bottomPanel = findViewById(ViewRes.vodBottomPanel);
         currentTimeText = findViewById(ViewRes.vodCurrentTime);
         seekBar = findViewById(ViewRes.vodSeekBar);
         durationText = findViewById(ViewRes.vodDuration);

         playButton = findViewById(ViewRes.vodPlayButton);
         controlBar = findViewById(ViewRes.vodExchangeButton);
         statsText = findViewById(ViewRes.vodStatsText);

         // Switches between pause and resume only while the player reports it is playing.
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
                 if(exchangeListener != null) {
                     exchangeListener.onExchangeRequested();
                 }
             }
         });

         // Only releasing the thumb acts. Dragging alone does not seek, so playback continues at
         // its own position until the user lets go.
         seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
             @Override
             public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
             }
             @Override
             public void onStartTrackingTouch(SeekBar seekBar) {
             }
             @Override
             public void onStopTrackingTouch(SeekBar seekBar) {
                 // Integer division drops the part below a second. For example, a thumb at 90500
                 // ms seeks to 90 s.
                 if(playerController != null) {
                     // VodPlayer.seek接口：单位秒
                     // SeekBar接口：单位毫秒
                     playerController.seek(seekBar.getProgress() / 1000);
                 }
             }
         });


    }

    /**
     * In portrait, the play button sits bottom-centre 60dp above the edge. The bottom panel sits
     * 149dp above the edge with 15dp side margins, and the switch button is shown.
     */
    private void applyPortraitLayout() {
        controlBar.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams playButtonParams = (FrameLayout.LayoutParams)playButton.getLayoutParams();
        playButtonParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        playButtonParams.bottomMargin = ScreenUtils.dpToPx(60);
        playButton.setLayoutParams(playButtonParams);

        FrameLayout.LayoutParams bottomPanelParams = (FrameLayout.LayoutParams)bottomPanel.getLayoutParams();
        bottomPanelParams.bottomMargin = ScreenUtils.dpToPx(149);
        bottomPanelParams.leftMargin = ScreenUtils.dpToPx(15);
        bottomPanelParams.rightMargin = ScreenUtils.dpToPx(15);
        bottomPanel.setLayoutParams(bottomPanelParams);
    }

    /**
     * In landscape, the play button is centred and the bottom panel drops to 30dp above the edge
     * with 10dp side margins. The switch button is hidden.
     */
    private void applyLandscapeLayout() {
        controlBar.setVisibility(View.GONE);

        FrameLayout.LayoutParams playButtonParams = (FrameLayout.LayoutParams)playButton.getLayoutParams();
        playButtonParams.gravity = Gravity.CENTER;
        playButtonParams.bottomMargin = 0;
        playButton.setLayoutParams(playButtonParams);

        FrameLayout.LayoutParams bottomPanelParams = (FrameLayout.LayoutParams)bottomPanel.getLayoutParams();
        bottomPanelParams.bottomMargin = ScreenUtils.dpToPx(30);
        bottomPanelParams.leftMargin = ScreenUtils.dpToPx(10);
        bottomPanelParams.rightMargin = ScreenUtils.dpToPx(10);
        bottomPanel.setLayoutParams(bottomPanelParams);
    }

    /**
     * Splits milliseconds into whole minutes and the remaining whole seconds, and drops any
     * leftover milliseconds. For example, 125000 gives 2 and 5, so "02:05". Minutes never roll
     * into hours, so 3725000 gives "62:05".
     */
    private String formatTime(int millis) {
         int minute = millis / (60 * 1000);
         int second = (millis % (60 * 1000)) / 1000;
         return String.format("%02d:%02d", minute, second);
    }

    public void play(String url, int type) {
        videoUrl = url;
        // Each call creates a new VodPlayer bound to the same video surface and replaces the
        // field.
        playerController = new VodPlayer(videoView, url);
        playerController.setStateListener(new VodPlayer.VodStateListener() {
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
        playerController.setProgressListener(new VodPlayer.VodProgressListener() {
            @Override
            public void onProgress(int total, int fileDuration, int current) {
                // The maximum is set before the progress, because the seek bar clamps progress to
                // its current maximum. Both values are in the milliseconds that formatTime and the
                // seek handler expect.
                seekBar.setMax(total);
                seekBar.setProgress(current);

                durationText.setText(formatTime(total));
                currentTimeText.setText(formatTime(current));
            }
        });
        playerController.setPlayStateListener(new VodPlayer.VodPlayStateListener() {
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
        playerController.setNetStatusListener(new VodPlayer.VodNetStatusListener() {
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


        // The type is passed through unchanged, and both call sites in the activity pass 0.
        // Playback starts only after all four listeners are attached.
        playerController.play(type);
    }

    public void setExchangeListener(UPVodExchangeListener l) {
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
     * Releases the player once and nulls the field, so later seeks are skipped and a repeated
     * destroy event does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if(playerController != null) {
            playerController.release();
            playerController = null;
        }
    }
}
