/*
 * A voice content built from a local uri and a duration; only the remote url and the duration are
 * encoded.
 */
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;


/** Rong IM SDK stand-in: a voice message with its media url and duration in seconds. */
public class HQVoiceMessage extends JsonContent {
    private Uri localPath;
    private String mediaUrl;
    private int duration;

    public static HQVoiceMessage obtain(Uri localPath, int duration) {
        HQVoiceMessage message = new HQVoiceMessage();
        message.localPath = localPath;
        message.duration = duration;
        return message;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.putOpt("remoteUrl", mediaUrl);
        json.put("duration", duration);
    }
}
