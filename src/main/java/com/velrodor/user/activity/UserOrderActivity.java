package com.velrodor.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.user.fragment.UserOrderFragment;

/**
 * The order screen of the route user/order?type=&subType=: it hosts the order pages of that type
 * (0 privilege, 1 advisor), opened on that tab (0 all, 1 waiting payment, 2 complete).
 */
public class UserOrderActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        int type = data == null ? 0 : parse(data.getQueryParameter("type"));
        int subType = data == null ? 0 : parse(data.getQueryParameter("subType"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, UserOrderFragment.instantiate(type, subType)).commit();
        }
    }

    private static int parse(String value) {
        return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) ? Integer.parseInt(value) : 0;
    }
}
