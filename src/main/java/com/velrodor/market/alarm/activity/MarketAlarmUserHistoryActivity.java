/*
 * Hosts the user's alarm history as two fragments, one ordered by time and one by stock, with a
 * radio group to switch between them. Checking a button replaces the content container with the
 * matching fragment and marks only that fragment active. The title bar offers back and a shortcut
 * to the main alarm screen.
 */
package com.velrodor.market.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrodor.common.UPBaseFragmentActivity;
import com.velrodor.market.MarketResources;
import com.velrodor.market.alarm.MarketAlarmManager;

/**
 * @remark 消息提示历史记录界面，
 */
public class MarketAlarmUserHistoryActivity extends UPBaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Both fragments are created once per activity and reused on every switch. Index 0 is the time
     * order and index 1 the stock order; onCheckedChanged relies on that order.
     */
    private MarketAlarmUserHistoryFragment[] mFragments = new MarketAlarmUserHistoryFragment[]{
            MarketAlarmUserHistoryFragment.instance(MarketAlarmManager.UPAlarmOrder.UPAlarmOrderTime),
            MarketAlarmUserHistoryFragment.instance(MarketAlarmManager.UPAlarmOrder.UPAlarmOrderStock)
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MarketResources.layout.up_market_alarm_user_his_activity);

        TextView title = (TextView) findViewById(MarketResources.id.up_market_title_view);
        title.setText(MarketResources.string.up_market_alarm_his_list_title);

        TextView roteBtn = (TextView) findViewById(MarketResources.id.up_market_right_btn);
        roteBtn.setText(MarketResources.string.up_market_price_alarm_edit_sub_title);
        roteBtn.setOnClickListener(this);

        findViewById(MarketResources.id.up_market_back_btn).setOnClickListener(this);

        RadioGroup radioGroup = (RadioGroup) findViewById(MarketResources.id.up_market_alarm_his_radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        // The listener is set before the check, so this call fires onCheckedChanged and shows the
        // time fragment on first display.
        radioGroup.check(MarketResources.id.up_market_alarm_his_sort_time);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MarketAlarmUserHistoryFragment curFragment;
        // Any id other than the time button selects the stock-ordered fragment.
        if (checkedId == MarketResources.id.up_market_alarm_his_sort_time) {
            curFragment = mFragments[0];
        } else {
            curFragment = mFragments[1];
        }
        // Every other fragment is deactivated before the chosen one is activated, so only one is
        // active at a time.
        for (MarketAlarmUserHistoryFragment fragment : mFragments) {
            if (fragment != curFragment) {
                fragment.setActiveState(false);
            }
        }
        transaction.replace(MarketResources.id.up_market_alarm_content_main, curFragment);
        curFragment.setActiveState(true);
        // commitAllowingStateLoss lets a switch go through even after state has been saved; such a
        // change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MarketResources.id.up_market_back_btn) {
            finish();
        } else if (v.getId() == MarketResources.id.up_market_right_btn) {
            startActivity(new Intent(this, MarketAlarmMainActivity.class));
        }
    }
}
