/*
 * Combines a ProgressBar and a TextView, inflated from a layout, into one view. setProgress
 * updates both together, while setText replaces only the label.
 */
package com.velrodor.teach.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodor.teach.R;

/**
 * App升级的时候，显示下载进度的进度条
 *
 */

public class AppUpgradeProgressBar extends LinearLayout {
    private ProgressBar progressBar;

    private TextView numberText;

    public AppUpgradeProgressBar(Context context) {
        this(context, null);
    }

    public AppUpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppUpgradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this LinearLayout, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.popup_upgrade_progress_view, this, true);

        progressBar = (ProgressBar) findViewById(R.id.upgrade_progress_bar);
        numberText = (TextView) findViewById(R.id.upgrade_progress_number);
    }

    /**
     * 设置进度条的进度
     * @param progress  进度
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The label is a formatted resource string with the progress as its argument, so the next
        // progress update overwrites any text set through setText.
        numberText.setText(getContext().getString(R.string.up_common_upgrade_download_progress, progress));
    }

    public void setText(String text) {
        numberText.setText(text);
    }
}
