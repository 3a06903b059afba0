package app.message4;

import android.net.Uri;

/** Sender shown with a message. */
public class UserInfo2 {
    public String userId;
    public String userName;
    public Uri portraitUri;
    public String extra;
}
