/*
 * Press-and-hold voice recorder overlay. start() shows the view, begins a MediaRecorder writing
 * AAC audio to a fixed file in the external cache directory, and starts two RepeatingRunners: one
 * each second that swaps the wave for a countdown in the last 10 seconds, one every 150 ms that
 * feeds the mic level to the wave view. stopRecording() hides the view, releases the recorder,
 * stops both runners and, if a recording was active and notify is true, reports one result to the
 * listener. updateTouchPosition marks the take as cancelled while the touch is over the icon; the
 * 60 second limit and recorder errors end recording on their own.
 */
package com.velrodor.sdk.advisor.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.RepeatingRunner;
import advisor.im.ResourceIds;

import com.velrodor.base.utils.ThreadUtils;

public class FendaRenRecordVoiceView extends FrameLayout {
    private MediaRecorder recorder;
    private File outputFile;
    private ImageView iconView;

    private AdvisorAudioWaveView waveView;
    private TextView countdownText;
    private RepeatingRunner countdownTimer;
    private RepeatingRunner amplitudeTimer;

    /**
     * Shared by start, stopRecording and the posted recorder callbacks; each callback rechecks it
     * so a stop that already ran is not repeated.
     */
    private boolean recording = false;
    private boolean willCancel = false;
    /**
     * Wall-clock times in milliseconds; notifyResult uses their difference.
     */
    private long startTime;
    private long stopTime;
    /**
     * Reused buffer for the icon's screen position.
     */
    private int[] location = new int[2];

    private RecordResultListener listener;

    public interface RecordResultListener {
        void onResult(int result, String errorMessage, File file);
    }

    public FendaRenRecordVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRenRecordVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.chatRecordVoiceView, this);
        iconView = (ImageView) findViewById(ResourceIds.recordVoiceIcon);
        waveView = findViewById(ResourceIds.recordVoiceWave);
        countdownText = (TextView) findViewById(ResourceIds.recordVoiceCountdown);
        countdownTimer = new RepeatingRunner(1000L);
        amplitudeTimer = new RepeatingRunner(150L);
    }

    /**
     * Picks one outcome in order: under one second fails with a message even when cancelled, e.g.
     * start 1000 and stop 1800 give 800; then a cancel fails with no message; then an existing
     * file succeeds with result 0; otherwise a failure with a generic message.
     */
    private void notifyResult() {
        if (stopTime - startTime < 1000) {
            if (listener != null) {
                listener.onResult(-1, "录制时长小于1秒", null);
            }
            return;
        }
        if (willCancel) {
            if (listener != null) {
                listener.onResult(-1, null, null);
            }
        } else {
            if (outputFile != null && outputFile.exists()) {
                if (listener != null) {
                    listener.onResult(0, null, outputFile);
                }
            } else {
                if (listener != null) {
                    listener.onResult(-1, "发生未知错误", null);
                }
            }
        }
    }

    private void showCountdownText() {
        waveView.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
    }

    private void showWave() {
        waveView.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.GONE);
    }

    /**
     * Does nothing while a recorder exists. An existing file is deleted first so a file left from
     * an earlier take cannot be reported as this one's output.
     */
    private void startRecorder() {
        if (recorder == null) {
            try {
                Context context = getContext();

                outputFile = new File(context.getExternalCacheDir(), "chat_voice.aac");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioSamplingRate(44100);
                recorder.setAudioEncodingBitRate(128000);
                // At 60 seconds the recorder stops itself and raises MAX_DURATION_REACHED, handled
                // below.
                recorder.setMaxDuration(60 * 1000);
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener(){

                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        switch (what) {
                            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                                // The stop is posted to the UI thread and skipped if recording has
                                // already ended.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recording) {
                                            stopRecording(true);
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
                recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (recording) {
                                    // The partial file is deleted and outputFile cleared, so the
                                    // result reports an error instead of returning that file.
                                    if (outputFile != null) {
                                        if (outputFile.exists()) {
                                            outputFile.delete();
                                        }
                                        outputFile = null;
                                    }
                                    stopRecording(true);
                                }
                            }
                        });
                    }
                });
                recorder.setOutputFile(outputFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                // Samples the level every 150 ms, only while recording and while the wave, not the
                // countdown, is shown.
                amplitudeTimer.startRepeating(new Runnable() {
                    @Override
                    public void run() {
                        if (recording && waveView.getVisibility() == View.VISIBLE) {
                            updateAmplitude();
                        }
                    }
                });
            } catch (Exception e) {
                // Any setup failure removes the file and stops with notify, which reports a -1
                // result.
                e.printStackTrace();
                if (outputFile != null) {
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    outputFile = null;
                }
                stopRecording(true);
            }
        }
    }

    /**
     * stop() can throw; release() runs regardless, and the field is cleared so startRecorder can
     * create a new recorder.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
            }
            recorder = null;
        }
    }

    /**
     * getMaxAmplitude gives the peak since the last call; it becomes 20 * log10 decibels with a
     * floor of 30, e.g. 1000 gives 60 and 0 gives 30.
     */
    private void updateAmplitude() {
        int max = recorder.getMaxAmplitude();
        double db = 0;
        if (max > 1) {
            db = 20 * java.lang.Math.log10(max);
        }
        waveView.setData((int) Math.max(db, 30));
    }

    /**
     * Resets the cancel state and the wave before the recorder starts; startTime set here also
     * drives the countdown and the one second check.
     */
    public void start() {
        setVisibility(VISIBLE);
        recording = true;
        startTime = System.currentTimeMillis();
        willCancel = false;
        iconView.setImageResource(DrawableIds.recordVoiceNormal);
        waveView.reset();
        startRecorder();
        countdownTimer.startRepeating(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    // Time left of the 60 second limit; e.g. 52300 ms elapsed leaves 7700, rounded
                    // up to 8 seconds for the countdown text.
                    long millis = 60 * 1000 - (System.currentTimeMillis() - startTime);
                    if (millis <= 10 * 1000) {
                        showCountdownText();
                        int seconds = (int) Math.ceil((millis * 1.0f) / 1000);
                        countdownText.setText(seconds + "''后停止录音");
                    } else {
                        showWave();
                    }
                }
            }
        });
    }

    /**
     * cacheStatus keeps the state before it is cleared, so a second call, or a call when not
     * recording, gives no second result; stopTime is set before notifyResult reads it.
     */
    public void stopRecording(boolean notify) {
        boolean cacheStatus = recording;
        setVisibility(GONE);
        recording = false;
        stopTime = System.currentTimeMillis();
        releaseRecorder();
        if (cacheStatus && notify) {
            notifyResult();
        }
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        if (amplitudeTimer != null) {
            amplitudeTimer.stop();
        }
    }

    /**
     * x and y must be screen coordinates, since they are compared with the icon bounds from
     * getLocationOnScreen; nothing changes unless recording.
     */
    public void updateTouchPosition(float x, float y) {
        if (recording) {
            if (iconView != null) {
                iconView.getLocationOnScreen(location);
                float lf = location[0];
                float tt = location[1];
                float rt = lf + iconView.getWidth();
                float bd = tt + iconView.getHeight();
                // A touch over the icon marks the recording as cancelled
                if (x >= lf && x <= rt && y >= tt && y <= bd) {
                    iconView.setImageResource(DrawableIds.recordVoiceCancel);
                    willCancel = true;
                } else {
                    iconView.setImageResource(DrawableIds.recordVoiceNormal);
                    willCancel = false;
                }
            }
        }
    }

    public void setActionListener(RecordResultListener listener) {
        this.listener = listener;
    }
}
