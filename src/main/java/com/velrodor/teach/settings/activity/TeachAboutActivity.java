/*
 * About screen showing the app name and version and a disclaimer link chosen per environment. It
 * also holds a hidden entry: five taps on the title, each within 500 ms of the previous one, open
 * TeachSecretActivity.
 */
package com.velrodor.teach.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.AppContext;
import com.velrodor.common.AppEnvironment;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.PageLauncher;
import com.velrodor.teach.R;

/**
 * 关于页面
 *
 */
public class TeachAboutActivity extends BaseActivity implements View.OnClickListener {
    private int clickCount;
    private long lastClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_about_activity);
        findViewById(R.id.teach_back_btn).setOnClickListener(this);
        findViewById(R.id.teach_about_title).setOnClickListener(this);
        findViewById(R.id.teach_disclaimer_layout).setOnClickListener(this);
        TextView tvVersion = (TextView) findViewById(R.id.teach_version_name_tv);
        // Joins the app name, the letter V and the version name with no spaces between them.
        tvVersion.setText(TextUtils.concat(getString(R.string.app_name), "V", AppContext.getVersionName(this)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.teach_back_btn) {
            finish();
        } else if (v.getId() == R.id.teach_about_title) {
            countSecretClick();
        } else if (v.getId() == R.id.teach_disclaimer_layout) {
            String url = "https://h5sm.example/mzsms.html";
            // The test environment is checked before preview, so the test URL wins if both report
            // true. Otherwise the production URL above is kept.
            if (AppEnvironment.isTestEnv(this)) {
                url = "https://cdn.example/acm/mzsms/index.html";
            } else if (AppEnvironment.isPreviewEnv(this)) {
                url = "https://cdn.example/acm/ypgdksm/index.html";
            }
            PageLauncher.openUrl(this, url);
        }
    }

    private void countSecretClick() {
        long newClickTime = System.currentTimeMillis();
        // A gap of 500 ms or more restarts the count at 1. lastClickTime starts at 0, so the first
        // tap always counts as 1. Taps at 0, 300, 700, 1000 and 1400 ms reach 5 on the last one.
        if (newClickTime - lastClickTime < 500) {
            // 连续点击时间间隔必须小于0.5s
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = newClickTime;
        // The count is not reset after the activity opens, so each further fast tap starts it
        // again.
        if (clickCount >= 5) {
            Intent intent = new Intent(this, TeachSecretActivity.class);
            startActivity(intent);
        }
    }
}
