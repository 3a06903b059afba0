/*
 * Hosts a DragonHeadFragment for one stock taken from the launching Intent: setcode and code build
 * the StockData handed to the fragment, and name becomes the title.
 */
package com.velrodor.market.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.market.data.StockData;
import app.market.ranking.DragonHeadFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import com.velrodor.common.UPBaseFragmentActivity;

/**
 * 资金风云 - 成分股
 */
public class MarketZJFYConstituentActivity extends UPBaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int setCode = 0;
        String code = null, name = null;
        if (intent != null) {
            // A missing setcode defaults to 0.
            setCode = intent.getIntExtra("setcode", 0);
            code = intent.getStringExtra("code");
            name = intent.getStringExtra("name");
        }

        // With no code there is nothing to show, so the activity finishes before any layout is
        // set; a missing Intent ends the same way.
        if (TextUtils.isEmpty(code)) {
            finish();
            return;
        }

        setContentView(LayoutRes.market_zjfy_constituent_activity);

        ((TextView) findViewById(IdRes.title_text)).setText(TextUtils.isEmpty(name) ? "--" : name);

        findViewById(IdRes.title_back).setOnClickListener(this);

        // The fragment gets its stock before it is added. commitAllowingStateLoss then commits the
        // transaction without throwing if state was already saved.
        DragonHeadFragment fragment = new DragonHeadFragment();
        fragment.setPageStock(new StockData(setCode, code));
        getSupportFragmentManager().beginTransaction().add(IdRes.zjfy_constituent_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_back) {
            finish();
        }
    }
}
