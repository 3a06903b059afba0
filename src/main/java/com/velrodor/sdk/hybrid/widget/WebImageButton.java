package com.velrodor.sdk.hybrid.widget;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.velrodor.base.ui.image.ImageLoader;

/**
 * An image button of the hybrid page's toolbar and menu, showing the icon that the page names by URL.
 */
public class WebImageButton extends ImageView {

    public WebImageButton(Context context) {
        super(context);
    }

    public WebImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clips the image to a circle. */
    public void setCircle(boolean circle) {
        setClipToOutline(circle);
        setOutlineProvider(circle ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        } : ViewOutlineProvider.BACKGROUND);
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        ImageLoader.load(getContext(), url).into(this);
    }
}
