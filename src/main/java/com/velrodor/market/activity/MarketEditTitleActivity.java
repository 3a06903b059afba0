/*
 * Hosts a ShortcutListFragment that edits a list of entries chosen by the int "type" extra, with a
 * close button and a reset button. The fragment reports back through
 * ChangeListener.onStateChanged, which shows or hides the reset button. Tapping reset calls the
 * fragment's confirmReset.
 */
package com.velrodor.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.market.ShortcutListFragment;

import res.R;

import com.velrodor.common.BaseActivity;

/**
 * 标题编辑Activity
 */
public class MarketEditTitleActivity extends BaseActivity implements View.OnClickListener, ShortcutListFragment.ChangeListener {
    private ShortcutListFragment mTitleFragment;
    private TextView mResetView;

    /**
     * Called by the fragment, which was given this activity as its listener, to show or hide the
     * reset button.
     */
    @Override
    public void onStateChanged(boolean show) {
        mResetView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.settings_common_right) {
            finish();
        } else if (id == R.id.edit_reset) {
            mTitleFragment.confirmReset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 stands for a missing extra. With no intent or no "type" value the screen closes
        // before any layout is inflated.
        int type = -1;
        final Intent intent = getIntent();
        if (null != intent) {
            type = intent.getIntExtra("type", -1);
        }
        if (type == -1) {
            finish();
            // Returning here matters, because the code below would otherwise inflate the layout
            // and create the fragment for a screen that is already finishing.
            return;
        }

        setContentView(R.layout.settings_activity_edit_shortcut);
        findViewById(R.id.settings_common_right).setOnClickListener(this);
        mResetView = (TextView) findViewById(R.id.edit_reset);
        mResetView.setOnClickListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Passes this activity as the ChangeListener so the reset button follows the fragment's
        // state.
        mTitleFragment = ShortcutListFragment.newInstance(type, this);
        ft.replace(R.id.edit_content, mTitleFragment);
        ft.commitAllowingStateLoss();
    }
}
