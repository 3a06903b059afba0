/*
 * Shows the privacy policy page inside a fragment and lets the user withdraw consent. Withdrawing
 * goes through a confirmation dialog, clears the stored agreement flag, and then, after a
 * one-second delay, restarts the app only if this activity is still resumed.
 */
package com.velrodor.privacy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.velrodor.common.BaseActivity;
import com.velrodor.teach.R;

import app.common.AppUtils;

import app.util.AppContext;

import app.ui.PageFragment;

import app.ui3.AppConfig2;

import com.velrodor.common.widget.AlertDialogWrapper;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Main-looper handler, so the delayed restart runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        findViewById(R.id.privacy_policy_back_btn).setOnClickListener(this);
        findViewById(R.id.privacy_policy_recall_btn).setOnClickListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.privacy_policy_content_view,
                PageFragment.newInstance("https://cdn.app.example/acm/202003/gnnysqzc/index.html"));
        // commitAllowingStateLoss lets the fragment be added even after state has been saved, at
        // the cost of that fragment not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.privacy_policy_back_btn) {
            finish();
        } else if (v.getId() == R.id.privacy_policy_recall_btn) {
            showRevokePrivacyDialog(this);
        }
    }

    public void showRevokePrivacyDialog(Context context) {
        AlertDialogWrapper builder = new AlertDialogWrapper(context);
        builder.setTitle("隐私权政策设置");
        // The message includes the app name read from AppContext.
        builder.setMessage("撤回同意隐私权政策，将退出" + AppContext.getAppName(context) + "，我们无法再为您提供服务。");
        builder.setPositiveButton("撤回并退出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revokeAndExit();
            }
        });
        // Only the positive button has a listener, so revokeAndExit runs only from that button.
        builder.setNegativeButton("继续使用", null);
        builder.show();
    }

    /**
     * The consent flag is cleared at once, but the restart waits 1000 ms and is skipped if the
     * activity is no longer resumed by then, for example if the user has left the page. In that
     * case consent stays withdrawn without a restart.
     */
    private void revokeAndExit() {
        // 撤回隐私协议
        AppConfig2.setAgreePrivacyPolicy(this, false);
        // 退出应用
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PrivacyPolicyActivity.this.resumed) {
                    AppUtils.restartApp(PrivacyPolicyActivity.this);
                }
            }
        }, 1000);
    }
}
