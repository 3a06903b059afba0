/*
 * Makes a span of text clickable: a click opens its URL through SchemeUrlHandler with the clicked
 * view's context, and the span draws in the given color with or without an underline.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import app.ui3.SchemeUrlHandler;

public class LinkSpan extends ClickableSpan {
    private String url;
    private int linkColor;
    private boolean underlined;

    public LinkSpan(String u, int c, boolean underline) {
        url = u;
        linkColor = c;
        underlined = underline;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        // An empty or null URL makes the click do nothing.
        if (!TextUtils.isEmpty(url)) {
            SchemeUrlHandler.openUrl(context, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(underlined);
    }
}
