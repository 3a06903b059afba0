/*
 * Gives every subclassing fragment activity a white status bar, applied on creation through
 * SystemBarUtils with its flag set to true.
 */
package com.velrodor.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velrodor.base.utils.SystemBarUtils;

public class UPBaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call super.onCreate get this status bar color before their own setup
        // runs.
        SystemBarUtils.setStatusBarColor(getWindow(), Color.WHITE, true);
    }
}
