/*
 * Plays voice messages through a single MediaPlayer and caches each audio file in a "voice" cache
 * directory, downloading it first when it is missing. play resolves the message's URL, maps it to
 * a cache file, records the message and URL as current, then either plays at once or starts a
 * DownloadTask. The download callbacks act only while that URL is still current. Playback start,
 * completion reports and error reports happen only while the observed lifecycle is resumed, and
 * ON_PAUSE stops everything. stop clears the current message and URL and releases the player;
 * every new play calls it first.
 */
package com.velrodor.sdk.advisor;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import crypto.Signer;

import java.io.File;
import java.io.IOException;

import app.chat.util.AppUtils;

import app.message3.ImMessageStatus;

import download.DownloadTask;

import app.util.AppContext;

import app.message4.ImageMessage2;

public class AdvisorVoicePlayAgent implements LifecycleObserver {
    /**
     * Resolved through AppContext.getAppContext. It locates the cache directory and serves as the
     * data-source context for each MediaPlayer.
     */
    private Context appContext;
    private File voiceDir;
    private MediaPlayer mediaPlayer;
    private ImMessageStatus currentMessage;
    /**
     * Guards the download callbacks: a completion or error reported for any other URL is ignored.
     */
    private String currentUrl;
    private PlayListener listener;
    /**
     * Stays false until ON_RESUME arrives.
     */
    private boolean resumed = false;

    public AdvisorVoicePlayAgent(Context context) {
        appContext = AppContext.getAppContext(context);
        voiceDir = AppUtils.getCacheDirectory(appContext, "voice");
    }

    /**
     * Maps the MediaPlayer "what" code from onError to a user-facing message; any code not listed
     * falls through to the generic unknown-error text.
     */
    private String toErrorMessage(int what) {
        if (what == -1004) {
            return "输入/输出错误";
        }
        if (what == -1007) {
            return "媒体数据格式错误";
        }
        if (what == -1010) {
            return "媒体格式不支持";
        }
        if (what == 100) {
            return "媒体服务崩溃，请重新播放";
        }
        if (what == 200) {
            return "视频格式不支持渐进式播放";
        }
        return "未知错误";
    }

    // The cached voice file is named after the signed URL.
    private File cacheFileFor(String url) {
        // Returns null for an empty URL or an empty signature; play treats null as "cannot play"
        // and returns silently.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = Signer.sign(url);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(voiceDir, fileName);
    }

    /**
     * Releases any earlier player before creating a new one, so at most one player exists at a
     * time.
     */
    private void playFile(File file) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(appContext, Uri.fromFile(file));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (resumed && listener != null) {
                        listener.onCompleted();
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // prepareAsync returns before the data is ready, so start is deferred to this
                    // callback and skipped if the host is no longer resumed.
                    if (resumed) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (resumed) {
                        stop();
                        if (listener != null) {
                            listener.onError(toErrorMessage(what));
                        }
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also
                    // invoke the completion listener.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            if (file != null) {
                try {
                    file.delete();
                } catch (Exception ignore) {
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // The flag is cleared before stop so that any callback arriving afterwards sees the host
        // as not resumed.
        resumed = false;
        stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
    }

    public boolean isCurrent(ImMessageStatus message) {
        // Uses identity comparison; stop sets currentMessage to null, so a stopped agent matches
        // only a null message.
        return currentMessage == message;
    }

    public void play(ImMessageStatus message) {
        // Stopping first clears currentUrl, so a download still running for an earlier message no
        // longer matches when it finishes.
        stop();
        String url = null;
        // Only an ImageMessage2 with a non-null imageUri yields a URL; any other message plays
        // nothing.
        if (message != null && message.message instanceof ImageMessage2 && ((ImageMessage2) message.message).imageUri != null) {
            url = ((ImageMessage2) message.message).imageUri.toString();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File cacheFile = cacheFileFor(url);
        if (cacheFile == null) {
            return;
        }
        // These fields are set only after a cache file has been resolved, so the early returns
        // leave the agent fully stopped.
        currentUrl = url;
        currentMessage = message;
        if (cacheFile.exists()) {
            playFile(cacheFile);
        } else {
            DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener() {
                @Override
                public void onError(String s, Exception e) {
                    e.printStackTrace();
                    // Errors for a URL that is no longer current are only printed, not reported to
                    // the listener.
                    if (TextUtils.equals(currentUrl, s)) {
                        stop();
                        if (AdvisorVoicePlayAgent.this.listener != null) {
                            AdvisorVoicePlayAgent.this.listener.onError(e.getMessage());
                        }
                    }
                }

                @Override
                public void onProgress(String s, int i) {

                }

                @Override
                public void onComplete(String url) {
                    // Needs both a resumed host and an unchanged current URL. It re-resolves the
                    // cache path and plays only if the file now exists there.
                    if (resumed && TextUtils.equals(currentUrl, url)) {
                        File cacheFile = cacheFileFor(url);
                        if (cacheFile != null && cacheFile.exists()) {
                            playFile(cacheFile);
                        }
                    }
                }
            };
            // Receives the message, the URL and the cache file; onComplete later looks for the
            // audio at that same path.
            new DownloadTask(message, url, cacheFile, listener).start();
        }
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * Never calls the listener, so neither onCompleted nor onError fires for a manual stop.
     */
    public void stop() {
        currentMessage = null;
        currentUrl = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            mediaPlayer = null;
        }
    }

    public interface PlayListener {
        void onCompleted();

        void onError(String message);
    }
}
