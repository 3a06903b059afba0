/*
 * Screen that plays one audio file named by file_name and file_url, taken from the launch URI's
 * query parameters or, when there is no URI, from intent extras. loadAndPlay resets any previous
 * player and has an AsyncLoader create and prepare a MediaPlayer; the result switches the layout
 * among the loading, error and player views. Once the player is prepared, setupPlayer wires the
 * seek bar and play/pause button, starts playback and begins a once-per-second progress refresh
 * driven by progressHandler and progressRunnable. The progressUpdating flag, the mediaPlayer field
 * and seekPosition are reset on reload and on destroy, and the retry button runs the whole load
 * again.
 */
package com.velrodor.common.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui3.AsyncLoader;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;

import com.velrodor.common.BaseActivity;

import app.common.LogUtils;

/**
 * 音频播放页面
 */
public class UPAudioFileActivity extends BaseActivity implements View.OnClickListener {
    private String fileUrl;
    private String fileName;
    private MediaPlayer mediaPlayer;
    /**
     * Pending load, cleared in its own onResult or by cancelLoading.
     */
    private AsyncLoader<MediaPlayer> playerTask;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageView playPauseButton;
    private View errorView;
    private View loadingView;
    private View playerView;
    private Handler progressHandler = new Handler();
    /**
     * Gate for progressRunnable: it reschedules itself only while this is true.
     */
    private boolean progressUpdating = false;
    /**
     * Last position in ms requested by a user drag, used to skip repeated seeks to the same value;
     * reset to 0 on each reload.
     */
    private int seekPosition;
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once BaseActivity has marked the activity destroyed.
            if (destroyed) {
                return;
            }
            if (progressUpdating && mediaPlayer != null) {
                updateProgress(mediaPlayer);
                // Re-posts itself for a one-second refresh until stopProgressUpdates clears the
                // flag and removes the callback.
                progressHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A data URI takes priority; extras are read only when the intent has no URI.
            Uri uri = intent.getData();
            if (uri != null) {
                fileName = uri.getQueryParameter("file_name");
                fileUrl = uri.getQueryParameter("file_url");
            } else {
                fileName = intent.getStringExtra("file_name");
                fileUrl = intent.getStringExtra("file_url");
            }
        }
        // Both values are required; the activity closes before inflating any layout when either is
        // missing.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileUrl)) {
            finish();
            return;
        }

        setContentView(LayoutRes.audioFileActivity);
        findViewById(ResourceIds.backButton).setOnClickListener(this);
        findViewById(ResourceIds.retryButton).setOnClickListener(this);

        errorView = findViewById(ResourceIds.errorView);
        loadingView = findViewById(ResourceIds.loadingView);
        playerView = findViewById(ResourceIds.playerView);

        TextView titleText = (TextView) findViewById(ResourceIds.titleText);
        TextView fileNameText = (TextView) findViewById(ResourceIds.fileNameText);
        titleText.setText(TextUtils.isEmpty(fileName) ? "--" : fileName);
        fileNameText.setText(TextUtils.isEmpty(fileName) ? "--" : fileName);

        currentTimeText = (TextView) findViewById(ResourceIds.currentTimeText);
        seekBar = (SeekBar) findViewById(ResourceIds.seekBar);
        durationText = (TextView) findViewById(ResourceIds.durationText);
        playPauseButton = (ImageView) findViewById(ResourceIds.playPauseButton);
        loadAndPlay();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending load and releases the player before super.onDestroy, which sets
        // destroyed.
        cancelLoading();
        releasePlayer();
        seekPosition = 0;
        stopProgressUpdates();
        super.onDestroy();
    }

    /**
     * Converts ms to mm:ss with no hours field. For example, 125000 gives 2 minutes with 5000 ms
     * left, so 02:05, and 3600000 shows as 60:00.
     */
    private String formatTime(int milliseconds) {
        int minutes = milliseconds / 60000;
        int seconds = (milliseconds % 60000) / 1000;
        return String.format("%02d:%02d", minutes, seconds);
    }

    private void loadAndPlay() {
        // Tears down the previous task, player and progress loop first, so a retry does not leave
        // the earlier player or update loop running.
        showLoadingState();
        cancelLoading();
        releasePlayer();
        seekPosition = 0;
        stopProgressUpdates();
        playerTask = new AsyncLoader<MediaPlayer>() {
            @Override
            public MediaPlayer loadInBackground() {
                MediaPlayer mediaPlayer = null;
                // prepare blocks until the source is ready; a failure at any step releases the
                // partly built player and returns null.
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(fileUrl);
                    mediaPlayer.prepare();
                    return mediaPlayer;
                } catch (Exception e) {
                    LogUtils.log("[UPAudioFileActivity] fileUrl=" + fileUrl + ",error=" + e.getMessage());
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
                return null;
            }

            @Override
            public void onResult(MediaPlayer result) {
                // A null result means loading failed and leads to the error view with its retry
                // button.
                mediaPlayer = result;
                if (mediaPlayer != null) {
                    setupPlayer(mediaPlayer);
                    showPlayerState();
                } else {
                    showErrorState();
                }
                // Cleared so a later cancelLoading has nothing to cancel for this finished task.
                playerTask = null;
            }
        };
        playerTask.start();
    }

    private void cancelLoading() {
        if (playerTask != null) {
            playerTask.cancel();
            playerTask = null;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showErrorState() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        playerView.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
    }

    private void showPlayerState() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
    }

    private void setupPlayer(MediaPlayer mediaPlayer) {
        // Sets the seek bar's max to the duration in ms, so seek bar progress and seekTo share the
        // same unit.
        updateProgress(mediaPlayer);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls from updateProgress report fromUser
                // as false and are ignored here.
                if (fromUser) {
                    if (seekPosition != progress) {
                        seekPosition = progress;
                        if (UPAudioFileActivity.this.mediaPlayer != null) {
                            if (UPAudioFileActivity.this.mediaPlayer.isPlaying()) {
                                UPAudioFileActivity.this.mediaPlayer.seekTo(progress);
                            } else {
                                UPAudioFileActivity.this.mediaPlayer.seekTo(progress);
                                UPAudioFileActivity.this.mediaPlayer.start();
                            }
                            updatePlayButton();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Halts the refresh while the thumb is held, so timed updates do not pull it back
                // to the playing position.
                stopProgressUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startProgressUpdates();
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UPAudioFileActivity.this.mediaPlayer != null) {
                    if (UPAudioFileActivity.this.mediaPlayer.isPlaying()) {
                        UPAudioFileActivity.this.mediaPlayer.pause();
                    } else {
                        UPAudioFileActivity.this.mediaPlayer.start();
                    }
                    updatePlayButton();
                }

            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {

            }
        });
        // Switches the button back to the play icon when playback reaches the end.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                updatePlayButton();
            }
        });
        mediaPlayer.start();
        updatePlayButton();
        startProgressUpdates();
    }

    private void startProgressUpdates() {
        progressUpdating = true;
        // Removing first keeps only one pending copy of the runnable, so repeated starts do not
        // speed up the refresh.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);
    }

    private void stopProgressUpdates() {
        progressUpdating = false;
        progressHandler.removeCallbacks(progressRunnable);
    }

    private void updatePlayButton() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(DrawableRes.pauseIcon);
            } else {
                playPauseButton.setImageResource(DrawableRes.playIcon);
            }
        }
    }

    private void updateProgress(MediaPlayer mediaPlayer) {
        // Reads both values in ms from the given player; called once at setup and then on each
        // runnable tick.
        int duration = mediaPlayer.getDuration();
        int currentTime = mediaPlayer.getCurrentPosition();
        seekBar.setMax(duration);
        durationText.setText(formatTime(duration));
        currentTimeText.setText(formatTime(currentTime));
        seekBar.setProgress(currentTime);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.backButton) {
            finish();
        } else if (v.getId() == ResourceIds.retryButton) {
            // Retry repeats the full reset-and-load sequence, starting again from the loading
            // view.
            loadAndPlay();
        }
    }
}
