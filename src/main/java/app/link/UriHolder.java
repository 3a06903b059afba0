/*
 * Mutable holder for one Uri, which starts as null, plus an enabled flag set only by the
 * constructor.
 */
package app.link;

import android.net.Uri;

public class UriHolder {
    private Uri uri;
    private boolean enabled;

    public UriHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
