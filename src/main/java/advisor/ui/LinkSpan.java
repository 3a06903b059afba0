/*
 * A clickable text span that opens its URL through ServiceHub.openUrl and draws in a given colour
 * with optional underline.
 */
package advisor.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.device.ServiceHub;

public class LinkSpan extends ClickableSpan {

    private String url;
    private int color;
    private boolean underline;

    public LinkSpan(String url, int linkColor, boolean needUnderline) {
        this.url = url;
        this.color = linkColor;
        this.underline = needUnderline;
    }

    @Override
    public void onClick(View view) {
        Context ctx = view.getContext();
        // A null or empty URL makes the click do nothing.
        if (!TextUtils.isEmpty(this.url)) {
            ServiceHub.openUrl(ctx, this.url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Both settings replace ClickableSpan's default link colour and underline.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
