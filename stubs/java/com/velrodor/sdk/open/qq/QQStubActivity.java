// Plain stand-in for the QQ sign-in SDK's host activity (the Tencent QQ SDK is not served by any registry, and
// sign-in services are not rebuilt): it answers the request with an error result broadcast carrying the
// request's key, signing nobody in, and closes.
package com.velrodor.sdk.open.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QQStubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent("com.velrodor.sdk.open.qq.ACTION_QQ_AUTH_RESULT");
        result.setPackage(getPackageName());
        result.putExtra("key", getIntent().getStringExtra("key"));
        result.putExtra("result", 1);
        sendBroadcast(result);
        finish();
    }
}
