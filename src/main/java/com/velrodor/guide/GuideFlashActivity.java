/*
 * Hosts a Lottie animation read from the lottie/guide_flash.json asset, reports a "tcxx" end event
 * to TeachStatManager on every resume, and finishes when the back view is tapped.
 */
package com.velrodor.guide;

import android.os.Bundle;
import android.view.View;

import app.stat.TeachStatManager;
import com.velrodor.common.BaseActivity;
import com.velrodor.teach.R;
import launch.LottieIntroFragment;

public class GuideFlashActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_flash_activity);
        findViewById(R.id.guide_flash_back).setOnClickListener(this);
        LottieIntroFragment fragment= LottieIntroFragment.newInstance("lottie/guide_flash.json");
        // replace() swaps out any fragment already in the frame layout, so a re-created activity
        // ends up with one intro fragment, not two stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.guide_flash_framelayout, fragment).commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        TeachStatManager.trackEnd("tcxx");
    }
    @Override
    public void onClick(View view) {
        this.finish();
    }
}
