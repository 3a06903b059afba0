/*
 * Plays the voice clip of one chat message at a time. Each clip is cached under a "voice" cache
 * directory in a file named by a hash of its URL. play stops whatever is playing, then plays the
 * cached file or downloads it first and plays it if the download still matches the current
 * request. Registered as a lifecycle observer: the resumed flag decides whether prepared audio
 * starts and whether completion is reported, and a pause stops playback. currentUrl and
 * currentMessage mark the one active request, so callbacks for replaced requests are ignored.
 */
package com.velrodor.advisor;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import chat.ChatMessage;

import crypto.HashUtil;

import download.VoiceDownloadTask;

import helper.FileUtil;

import java.io.File;
import java.io.IOException;

import span.ChatSpanBase;
import span.VoiceSpan;

import sys.ContextUtil;

public class AdvisorVoicePlayAgent implements LifecycleObserver {
    private Context context;
    private File voiceDir;
    /**
     * Starts false, so nothing plays until the observed lifecycle delivers ON_RESUME.
     */
    private boolean resumed = false;
    private String currentUrl;
    private PlaybackListener listener;
    private ChatMessage currentMessage;
    private MediaPlayer mediaPlayer;

    public AdvisorVoicePlayAgent(Context context) {
        this.context = ContextUtil.getAppContext(context);
        voiceDir = FileUtil.getCacheDir(this.context, "voice");
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean isCurrent(ChatMessage data) {
        // Compares references, not content, so only the very object passed to play matches.
        return currentMessage == data;
    }

    public void play(ChatMessage message) {
        // stopPlayback clears currentUrl first, so a message without a VoiceSpan leaves it empty
        // and play returns.
        stopPlayback();

        if (message != null) {
            ChatSpanBase spanBase = message.span;
            if (spanBase instanceof VoiceSpan) {
                VoiceSpan voice = (VoiceSpan) spanBase;
                currentUrl = voice.voiceUrl;
            }
        }
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        currentMessage = message;
        File localFile = getVoiceFile(currentUrl);
        if (localFile == null) {
            return;
        }
        if (localFile.exists()) {
            playFile(localFile);
        } else {
            VoiceDownloadTask asyncTask = new VoiceDownloadTask(message, currentUrl, localFile, new VoiceDownloadTask.Callback() {
                @Override
                public void onProgress(String url, int ratio) {
                }

                @Override
                public void onFailed(String url, Exception e) {
                    e.printStackTrace();
                    // A download for a URL that has since been replaced or stopped no longer
                    // equals currentUrl and is ignored.
                    if (TextUtils.equals(currentUrl, url)) {
                        stopPlayback();
                        if (resumed && listener != null) {
                            listener.onPlayComplete();
                        }
                    }
                }

                @Override
                public void onSuccess(String url) {
                    // A download that finishes while paused is kept in the cache but not played.
                    if (resumed && TextUtils.equals(currentUrl, url)) {
                        File file = getVoiceFile(url);
                        if (file != null && file.exists()) {
                            playFile(file);
                        }
                    }
                }
            });
            asyncTask.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        resumed = false;
        stopPlayback();
    }

    public void stopPlayback() {
        // Clearing the identity first makes any download still running for this request fail the
        // URL match.
        currentMessage = null;
        currentUrl = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playFile(File file) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (resumed && listener != null) {
                        listener.onPlayComplete();
                    }
                }
            });
            // Any IOException from setDataSource is handled by the catch below.
            mediaPlayer.setDataSource(context, Uri.fromFile(file));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Audio prepared after a pause is never started.
                    if (resumed) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (file != null) {
                try {
                    // Deletes the cached file so that the next play downloads it again instead of
                    // reusing a file that failed to load.
                    file.delete();
                } catch (Exception ignore) {}
            }
        }
    }

    private File getVoiceFile(String url) {
        // Returns null for an empty URL or an empty hash, and play then stops without playing.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String md5 = HashUtil.hash(url);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        return new File(voiceDir, md5);
    }

    public interface PlaybackListener {
        void onPlayComplete();
    }
}
