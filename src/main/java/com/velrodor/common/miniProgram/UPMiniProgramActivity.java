/*
 * Reads userName, path and type from the query of the launching URI and closes at once when
 * userName is empty. Otherwise it shows a layout with cancel and open buttons. Open builds a
 * MiniProgramRequest from the stored fields, passes it to ShareManager.launchMiniProgram and then
 * finishes. Cancel only finishes.
 */
package com.velrodor.common.miniProgram;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velrodor.common.BaseActivity;

import miniprogram.MiniProgramRequest;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import share.ShareManager;
import app.toast.ToastUtil;

/**
 * 小程序打开页
 */
public class UPMiniProgramActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These query values are captured once in onCreate; the screen is only shown when userName is
     * non-empty.
     */
    private String userName;
    private String path;
    private String type;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.miniProgramCancel) {
            finish();
        } else if (v.getId() == ResourceIds.miniProgramOpen) {

            if (!TextUtils.isEmpty(userName)) {
                MiniProgramRequest miniProgramRequest = new MiniProgramRequest();
                miniProgramRequest.userName = userName;
                miniProgramRequest.path = path;
                // The type string "1" maps to 1 and "2" maps to 2; any other value, including a
                // missing parameter, falls back to 0.
                if (TextUtils.equals(type, "1")) {
                    miniProgramRequest.miniProgramType = 1;
                } else if (TextUtils.equals(type, "2")) {
                    miniProgramRequest.miniProgramType = 2;
                } else {
                    miniProgramRequest.miniProgramType = 0;
                }
                ShareManager.launchMiniProgram(this, 1, miniProgramRequest);
            } else {
                ToastUtil.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            }
            // Finishing here runs both after a launch attempt and after the error toast, so the
            // page handles a single tap on open.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                userName = uri.getQueryParameter("userName");
                path = uri.getQueryParameter("path");
                type = uri.getQueryParameter("type");
            }
        }
        // Without a userName nothing can be launched, so the activity closes before any layout is
        // set or click listeners are attached.
        if (TextUtils.isEmpty(userName)) {
            finish();
            return;
        }

        setContentView(LayoutRes.miniProgramActivity);

        findViewById(ResourceIds.miniProgramCancel).setOnClickListener(this);
        findViewById(ResourceIds.miniProgramOpen).setOnClickListener(this);
    }
}
