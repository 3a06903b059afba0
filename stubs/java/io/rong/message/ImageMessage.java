/*
 * An image content built from a local uri; its JSON carries only the media url, as imageUri, and
 * isFull, so the other uris and the upload flag are not encoded.
 */
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;


/** Rong IM SDK stand-in: an image message with its local, remote, thumbnail and media uris. */
public class ImageMessage extends JsonContent {
    private Uri localUri;
    private Uri remoteUri;
    private Uri thumUri;
    private Uri mediaUrl;
    private boolean full;
    private boolean upLoadExp;

    public static ImageMessage obtain(Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri;
        return message;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public boolean isFull() {
        return full;
    }

    public void setIsFull(boolean full) {
        this.full = full;
    }

    public boolean isUpLoadExp() {
        return upLoadExp;
    }

    public void setUpLoadExp(boolean upLoadExp) {
        this.upLoadExp = upLoadExp;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.putOpt("imageUri", mediaUrl == null ? null : mediaUrl.toString());
        json.put("isFull", full);
    }
}
