/*
 * Full-screen overlay that records microphone audio to a cache file and reports one result per
 * recording session. startRecording shows the view, starts MediaRecorder and two repeating timers:
 * one updates the level bars and the other switches to a countdown near the 60-second limit.
 * stopRecording hides the view, releases the recorder and, when asked, calls dispatchResult, which
 * picks the result code. updateCancelState marks the session as cancelled while the touch point
 * lies over the icon. The limit, error and failure paths all end in stopRecording(true).
 */
package app.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.common.webview.plugin.voice.UPAudioWaveView;

import java.io.File;

import com.velrodor.base.utils.ThreadUtils;

import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.RepeatingRunner;
import app.ui3.ResourceIds;

public class VoiceRecordView extends FrameLayout {
    private MediaRecorder recorder;
    /**
     * recording is true only between startRecording and stopRecording; cancelled reflects the last
     * updateCancelState call.
     */
    private boolean recording = false, cancelled = false;
    private long startTime, endTime;
    /**
     * Reused buffer for getLocationOnScreen so hit tests don't allocate.
     */
    private int[] location = new int[2];
    private RecordListener listener;
    private UPAudioWaveView waveView;
    private TextView countdownView;
    private ImageView iconView;
    private RepeatingRunner maxTimer, amplitudeTimer;
    /**
     * Set to null when recording fails, which dispatchResult reports as an error.
     */
    private File audioFile;

    public interface RecordListener {
        void onResult(int code, String extra, File file);
    }

    /**
     * Checks run in order, so a too-short recording reports the duration message even when
     * cancelled. Example: 800 ms gives -1 with that message; a 5 s cancelled take gives -1 with
     * null extra; a 5 s take whose file is gone gives -1 with an error message.
     */
    private void dispatchResult() {
        if (endTime - startTime < 1000) {
            if (listener != null) {
                listener.onResult(-1, "录制时长小于1秒", null);
            }
            return;
        }
        if (cancelled) {
            if (listener != null) {
                listener.onResult(-1, null, null);
            }
            return;
        }
        if (audioFile == null || !audioFile.exists()) {
            if (listener != null) {
                listener.onResult(-1, "发生未知错误", null);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(0, null, audioFile);
        }
    }

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.VOICE_RECORD_VIEW, this);
        iconView = findViewById(ResourceIds.ICON);
        waveView = findViewById(ResourceIds.WAVE);
        countdownView = findViewById(ResourceIds.COUNTDOWN);
        maxTimer = new RepeatingRunner(1000);
        amplitudeTimer = new RepeatingRunner(150);
    }

    private void showCountdown() {
        waveView.setVisibility(View.GONE);
        countdownView.setVisibility(View.VISIBLE);
    }

    private void showWave() {
        waveView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);
    }

    private void updateWave() {
        // Example: amplitude 1000 gives 20 × 3 = 60 dB; amplitude 0 or 1 leaves 0, which is then
        // raised to the floor.
        int amplitude = recorder.getMaxAmplitude();
        double dB = 0;
        if (amplitude > 1) {
            dB = 20 * Math.log10(amplitude);
        }
        // 分贝值最低取30
        waveView.setData((int) Math.max(dB, 30));
    }

    private void startRecorder() {
        // Does nothing while a recorder already exists, so a second start cannot open the
        // microphone twice.
        if (recorder == null) {
            try {
                Context context = getContext();
                // Fixed file name in the external cache; any file from a previous session is
                // deleted first.
                audioFile = new File(context.getExternalCacheDir(), "web_voice.aac");
                if (audioFile.exists()) {
                    audioFile.delete();
                }
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 音源设置为麦克风
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);    // 采样输出格式
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 音频编码格式
                recorder.setAudioSamplingRate(44100);// 音频采样率
                recorder.setAudioEncodingBitRate(128000);// 音频编码比特率
                // When the 60 s limit is reached, the info listener stops the session on the main
                // thread and dispatches it like a normal send.
                recorder.setMaxDuration(60 * 1000);
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (recording) {
                                        stopRecording(true);
                                    }
                                }
                            });
                        }
                    }
                });
                recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On error the file is deleted and nulled before stopping, so a
                                // long enough take is reported as a missing-file error.
                                if (recording) {
                                    if (audioFile != null) {
                                        if (audioFile.exists()) {
                                            audioFile.delete();
                                        }
                                        audioFile = null;
                                    }
                                    stopRecording(true);
                                }
                            }
                        });
                    }
                });
                // 录音文件保存路径
                recorder.setOutputFile(audioFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                // Bars update only while recording and while the wave is shown, not during the
                // countdown.
                amplitudeTimer.start(new Runnable() {
                    @Override
                    public void run() {
                        if (recording && waveView.getVisibility() == View.VISIBLE) {
                            updateWave();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Setup failure is handled like a recorder error: the file is discarded and the
                // session ends with a dispatched error.
                if (audioFile != null) {
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                    audioFile = null;
                }
                stopRecording(true);
            }
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                // stop can throw, for example when almost nothing was recorded; release runs in
                // finally so the recorder is freed either way.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
            }
            recorder = null;
        }
    }

    public void startRecording() {
        setVisibility(View.VISIBLE);
        // recording is set before startRecorder so its failure path sees an active session and
        // dispatches the error.
        recording = true;
        startTime = System.currentTimeMillis();
        cancelled = false;
        iconView.setImageResource(DrawableRes.MIC_ICON);
        waveView.resetBars();
        startRecorder();
        maxTimer.start(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    // Example: 9300 ms left gives ceil(9.3) = 10 in the countdown; with more than
                    // 10 s left the wave stays shown.
                    long timeLeft = 60 * 1000 - (System.currentTimeMillis() - startTime);
                    if (timeLeft <= 10 * 1000) {
                        showCountdown();
                        int s = (int) Math.ceil(timeLeft * 1f / 1000);
                        countdownView.setText(s + "\'\'后停止录音");
                    } else {
                        showWave();
                    }
                }
            }
        });
    }

    public void stopRecording(boolean dispatch) {
        // The old flag is kept before it is cleared, so only the first stop of a session can
        // dispatch; later calls just hide the view and stop the timers.
        boolean isRecording = recording;
        setVisibility(View.GONE);
        recording = false;
        endTime = System.currentTimeMillis();
        stopRecorder();
        if (isRecording && dispatch) {
            dispatchResult();
        }
        if (maxTimer != null) {
            maxTimer.stop();
        }
        if (amplitudeTimer != null) {
            amplitudeTimer.stop();
        }
    }

    public void updateCancelState(float x, float y) {
        if (!recording || iconView == null) {
            return;
        }
        iconView.getLocationOnScreen(location);
        float left = location[0];
        float top = location[1];
        float right = left + iconView.getWidth();
        float bottom = top + iconView.getHeight();
        // x and y must be screen pixels, because the bounds come from getLocationOnScreen; leaving
        // the icon's box clears the cancel mark again.
        if (x >= left && x <= right && y >= top && y <= bottom) {
            iconView.setImageResource(DrawableRes.CANCEL_ICON);
            cancelled = true;
        } else {
            iconView.setImageResource(DrawableRes.MIC_ICON);
            cancelled = false;
        }
    }

    public void setActionListener(RecordListener listener) {
        this.listener = listener;
    }
}
