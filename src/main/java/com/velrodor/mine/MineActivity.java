/*
 * Shows the mine screen by hosting a MineFragment in mine_container, with a back button that
 * closes the activity.
 */
package com.velrodor.mine;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.velrodor.common.BaseActivity;
import com.velrodor.teach.R;

import app.home.MineFragment;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity);

        this.findViewById(R.id.mine_back_btn).setOnClickListener(this);

        // Each onCreate, recreation included, replaces the container's fragment with a new
        // MineFragment. commitAllowingStateLoss lets the commit run even after state is saved, but
        // the transaction may then be lost on restore.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mine_container, new MineFragment());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mine_back_btn) {
            finish();
        }
    }
}
