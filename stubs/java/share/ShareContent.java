// Stand-in for the share SDK's content class (the vendor's social share SDK is not served by any registry):
// only the fields the app sets. type: 0 text, 1 link, 2 image, 3 mini program.
package share;

import android.graphics.drawable.Drawable;

public class ShareContent {
    public int type;
    public String title;
    public String content;
    public String description;
    public String message;
    public String url;
    public String linkUrl;
    public String imageUrl;
    public String imagePath;
    public String miniImageUrl;
    public String path;
    public String userName;
    public int miniType;
    public byte[] imageData;
    public byte[] image;
    public byte[] thumb;
    public Drawable icon;

    public ShareContent(int type) {
        this.type = type;
    }
}
