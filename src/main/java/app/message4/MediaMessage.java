package app.message4;

import android.net.Uri;

/** Image content (type 1): local, remote and thumbnail uris, and the uploaded media url. */
public class MediaMessage extends BaseMessage {
    public Uri localUri;
    public Uri remoteUri;
    public Uri thumbUri;
    public String mediaUrl;
    public boolean isFull;
    public boolean upLoadExp;

    public MediaMessage() {
    }

    public MediaMessage(Uri localUri, Uri remoteUri) {
        this.localUri = localUri;
        this.remoteUri = remoteUri;
        if (remoteUri != null) {
            this.mediaUrl = remoteUri.toString();
        }
    }
}
