/*
 * Builds a row of three equal-width text items in code, each tagged with its platform number, and
 * routes every tap through the one onClick to the listener given when the dialog is shown.
 */
package com.velrodor.common.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The share choice: WeChat friends (1), WeChat moments (2) or QQ (0). The listener is told the
 * platform picked; it shares and dismisses.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(ShareDialog dialog, int platform);
    }

    private OnItemClickListener mListener;

    public ShareDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        addItem(root, "微信好友", 1);
        addItem(root, "朋友圈", 2);
        addItem(root, "QQ", 0);
        setContentView(root);
    }

    private void addItem(LinearLayout root, String text, int platform) {
        TextView item = new TextView(getContext());
        item.setText(text);
        // Stored as a boxed Integer; onClick casts the tag back, so the tag must stay an Integer.
        item.setTag(platform);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(this);
        // Width 0 with weight 1 splits the row evenly among the items.
        root.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void show(OnItemClickListener listener) {
        // Each call replaces the previous listener.
        mListener = listener;
        show();
    }

    /** The same as show(listener), under the name some callers use. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        show(listener);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The dialog is not dismissed here; the listener receives the dialog so that it can
            // dismiss it.
            mListener.onItemClick(this, (Integer) v.getTag());
        }
    }
}
