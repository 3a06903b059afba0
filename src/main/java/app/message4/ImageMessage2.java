package app.message4;

import android.net.Uri;

/** Voice content (type 7): the recording's uri or media url and its length in seconds. */
public class ImageMessage2 extends BaseMessage {
    public Uri imageUri;
    public String mediaUrl;
    public int duration;
    public int imageMode;
}
