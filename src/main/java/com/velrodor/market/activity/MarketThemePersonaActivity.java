/*
 * Shows the theme persona of one security: it reads the security from the intent, sets a title and
 * places a ProductListFragment for it in the container. Both launch paths require setcode as a
 * digit string and a non-empty code; otherwise the activity finishes before the layout is set. The
 * buttons finish the activity, open a fixed help page, or start MarketFakeShareActivity with the
 * security.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.market.ProductListFragment;
import app.market.data.MarketApi;
import app.market.data.StockData;

import app.res.IdRes;
import app.res.LayoutRes;

import app.ui3.SchemeUrlHandler;

import com.velrodor.common.BaseActivity;

import model2.StockBase;

public class MarketThemePersonaActivity extends BaseActivity implements View.OnClickListener {

    private StockData security;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.theme_persona_back_btn) {
            finish();
        } else if (id == IdRes.theme_persona_help_btn) {
            // Opens a fixed help article URL through the scheme handler.
            SchemeUrlHandler.openUrl(this, "https://cdn.vendor.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=17894");
        } else if (id == IdRes.theme_persona_share_btn) {
            if (security != null) {
                // Type 4 and the security go as extras; putExtra accepting StockData means it is
                // Serializable or Parcelable.
                Intent intent = new Intent(this, MarketFakeShareActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("data", security);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String setCodeValue = uri.getQueryParameter("setcode");
                String code = uri.getQueryParameter("code");
                if (!TextUtils.isEmpty(setCodeValue) && TextUtils.isDigitsOnly(setCodeValue) && !TextUtils.isEmpty(code)) {
                    int setCode = Integer.parseInt(setCodeValue);
                    security = new StockData(setCode, code);
                    security.name = uri.getQueryParameter("name");
                }
            } else {
                // setcode is read as a string extra here, so a setcode passed as an int extra is
                // not picked up and security stays null.
                String setCodeValue = intent.getStringExtra("setcode");
                String code = intent.getStringExtra("code");
                if (!TextUtils.isEmpty(setCodeValue) && TextUtils.isDigitsOnly(setCodeValue) && !TextUtils.isEmpty(code)) {
                    int setCode = Integer.parseInt(setCodeValue);
                    security = new StockData(setCode, code);
                    security.name = intent.getStringExtra("name");
                }
            }
        }
        if (security == null) {
            finish();
            return;
        }

        setContentView(LayoutRes.market_theme_persona_activity);

        findViewById(IdRes.theme_persona_back_btn).setOnClickListener(this);
        findViewById(IdRes.theme_persona_help_btn).setOnClickListener(this);
        findViewById(IdRes.theme_persona_share_btn).setOnClickListener(this);
        // A literal "null" name counts as missing; the lookup uses the security's own market and
        // code.
        if (TextUtils.isEmpty(security.name) || "null".equals(security.name)) {
            security.name = resolveStockName(this, security.market, security.code);
        }

        TextView stockName = findViewById(IdRes.theme_persona_title);
        // Shows "--" before the fixed suffix when no name is found.
        stockName.setText((TextUtils.isEmpty(security.name) ? "--" : security.name) + "的题材画像");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.theme_persona_container, ProductListFragment.newInstance(security));
        transaction.commitAllowingStateLoss();
    }

    private String resolveStockName(Context context, int setCode, String code) {
        // Returns null when the stock is unknown or has an empty name.
        StockBase stock = MarketApi.fetchStock(context, setCode, code);
        if (stock != null && !TextUtils.isEmpty(stock.name)) {
            return stock.name;
        }
        return null;
    }
}
