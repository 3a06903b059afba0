/*
 * Draws linked text in the given color, underlined or not, and on click opens the URL through an
 * ACTION_VIEW intent started from the clicked view's context.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan2 extends ClickableSpan {

    private String url;
    private int color;
    private boolean underline;

    public LinkSpan2(String url, int color, boolean underline) {
        super();
        this.url = url;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        if (context == null) {
            return;
        }
        // A null or empty URL makes the click do nothing.
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
