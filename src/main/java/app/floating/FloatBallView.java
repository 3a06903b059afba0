/*
 * A square floating image. setData stores the intent, shouldShow checks that the intent carries a
 * non-empty "url", and show loads "image" if present and adds the view through FloatWindowHelper
 * at 64 dp square. A tap passes the url, or null when there is no data, to the callback's
 * onTagSelected. Whether the view is attached is judged by whether it has a parent.
 */
package app.floating;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.advisor.callback.ViewActionListener;
import app.imageload.ImageRequestBuilder;
import com.velrodor.base.utils.ScreenUtils;

/**
 * The floating live ball: the live room's picture ("image") over the screen; tapping it opens the
 * live room's address ("url").
 */
public class FloatBallView extends ImageView implements View.OnClickListener {
    private ViewActionListener callback;
    private Intent data;

    public FloatBallView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(this);
    }

    public void setCallback(ViewActionListener callback) {
        this.callback = callback;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public boolean shouldShow() {
        return data != null && !TextUtils.isEmpty(data.getStringExtra("url"));
    }

    public boolean show() {
        // Without an image the ball is still added, only without a picture.
        String image = data == null ? null : data.getStringExtra("image");
        if (!TextUtils.isEmpty(image)) {
            ImageRequestBuilder.loadUrl(getContext(), image).into(this);
        }
        // The same pixel size is used for width and height, which keeps the ball square.
        int size = ScreenUtils.dp2px(64f);
        return FloatWindowHelper.add(this, size, size);
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    public void removeFromWindow() {
        FloatWindowHelper.remove(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a tap does nothing.
        if (callback != null) {
            callback.onTagSelected(this, data == null ? null : data.getStringExtra("url"));
        }
    }
}
