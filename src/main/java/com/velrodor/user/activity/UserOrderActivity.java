package com.velrodor.user.activity;

import android.app.Activity;
import android.os.Bundle;

import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

/**
 * Has no UI: it opens the pay-order URL and closes at once.
 */
public class UserOrderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SchemeUrlHandler.openUrl(this, UrlConstants.payOrderUrl);
        finish();
    }
}
