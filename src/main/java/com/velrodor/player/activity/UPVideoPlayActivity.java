/*
 * Reads a video address from the launching intent and plays it in either a live view or an
 * on-demand view, hiding the other. The address comes from the data URI's video_url query
 * parameter when the intent has a URI, and otherwise from the video_url extra. With no usable
 * address, the activity finishes before any layout is set. Both views send their
 * orientation-switch requests back here, and the activity flips between portrait and landscape. In
 * landscape it hides the toolbar and system bars. Both views observe the activity lifecycle so
 * that each releases its player on destroy.
 */
package com.velrodor.player.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velrodor.common.BaseActivity;
import com.velrodor.player.view.UPLiveView;
import com.velrodor.player.view.UPVodView;

import app.util.UrlTypeUtil;

import player.LayoutRes;
import player.ViewRes;

public class UPVideoPlayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate. It stays null when the intent carries neither source, which makes onCreate
     * finish early.
     */
    private String videoUrl;

    private View toolbar;
    private UPLiveView liveView;
    private UPVodView vodView;

    /**
     * Requests the opposite of the current orientation, so landscape becomes portrait and portrait
     * becomes landscape. A fixed request also stops sensor rotation until another request is made.
     */
    private void toggleOrientation() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showLiveView() {
        liveView.setVisibility(View.VISIBLE);
        vodView.setVisibility(View.GONE);
    }

    private void showVodView() {
        liveView.setVisibility(View.GONE);
        vodView.setVisibility(View.VISIBLE);
    }

    /**
     * In landscape, a back press only returns the screen to portrait. The activity closes only on
     * a back press made in portrait.
     */
    @Override
    public void onBackPressed() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewRes.backButton) {
            finish();
        }
    }

    /**
     * Landscape gives a full-screen immersive player. Portrait brings back the toolbar and clears
     * the system UI flags set for landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换成横屏显示
            toolbar.setVisibility(View.GONE);
            // 隐藏status & navigation bars
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 切换成竖屏显示
            toolbar.setVisibility(View.VISIBLE);
            // 显示status & navigation bars
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null) {
            Uri uri = intent.getData();
            // When the intent has a data URI, only its query parameter is read, so a video_url
            // extra on the same intent is ignored.
            if(uri != null) {
                videoUrl = uri.getQueryParameter("video_url");
            } else  {
                videoUrl = intent.getStringExtra("video_url");
            }
        }
        // Catches both null and the empty string before any layout or view lookups run.
        if(TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        setContentView(LayoutRes.activityVideoPlay);

        View backView = findViewById(ViewRes.backButton);
        backView.setOnClickListener(this);
        toolbar = findViewById(ViewRes.toolbar);
        liveView = findViewById(ViewRes.liveView);
        vodView = findViewById(ViewRes.vodView);
        // The switch buttons of both views lead to the same orientation toggle.
        liveView.setExchangeListener(new UPLiveView.UPLiveExchangeListener() {
            @Override
            public void onExchangeRequested() {
                toggleOrientation();
            }
        });
        vodView.setExchangeListener(new UPVodView.UPVodExchangeListener() {
            @Override
            public void onExchangeRequested() {
                toggleOrientation();
            }
        });
        // Lets each view's ON_DESTROY handler release its player when the activity is destroyed.
        getLifecycle().addObserver(liveView);
        getLifecycle().addObserver(vodView);

        // Both live checks lead to the live view. Any address not matched by a check falls through
        // to the on-demand view with type 0, like a recognised on-demand address.
        if (UrlTypeUtil.isLiveUrl(videoUrl)) {
            showLiveView();
            liveView.play(videoUrl);
        } else if (UrlTypeUtil.isLiveStreamUrl(videoUrl)) {
            showLiveView();
            liveView.play(videoUrl);
        } else if (UrlTypeUtil.isVodUrl(videoUrl)) {
            showVodView();
            vodView.play(videoUrl, 0);
        } else {
            // 其他地址按点播处理
            showVodView();
            vodView.play(videoUrl, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
