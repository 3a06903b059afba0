/*
 * Fund-flow home screen: a ViewPager of five StockRankFragment pages, one per code in tabTypes,
 * with a tab strip and a title-bar filter button. The starting page comes from a "type" name in
 * the launch Intent: parseType turns the name into a code and indexOfTab turns the code into a
 * page index, and onNewIntent does the same for later Intents. The filter button opens
 * MarketMoneyFlowBlockActivity with the current page's type name, and the name that screen returns
 * selects the matching page here.
 */
package com.velrodor.market.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.FragmentTabAdapter;

import app.market.StockRankFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

/**
 * 资金流向 - 首页
 */
public class MarketMoneyFlowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page codes in page order; parseType and typeName convert between these codes and the names
     * optional, hushen, industry, concept and region.
     */
    private static final int[] tabTypes = {-1, -2, 1, 2, 3};
    private int currentIndex = 0;

    private ViewPager viewPager;
    private TextView filterButton;
    private ActivityResultLauncher<String> blockLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Stays on page 0 when the Intent names no known type.
        int index = indexFromIntent(intent);
        if (index != -1) {
            currentIndex = index;
        }
        // The launcher must be registered before the activity reaches STARTED, as the Activity
        // Result API requires; registering later throws.
        registerBlockLauncher();

        setContentView(LayoutRes.market_money_flow_activity);

        findViewById(IdRes.title_back).setOnClickListener(this);
        filterButton = findViewById(IdRes.title_right);
        filterButton.setOnClickListener(this);

        UPTabLayout tabLayout = findViewById(IdRes.market_money_tab);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        BaseFragment[] fragments = new BaseFragment[tabTypes.length];
        for (int i = 0, len = tabTypes.length; i < len; i++) {
            fragments[i] = StockRankFragment.newInstance(tabTypes[i]);
            adapter.addFragment(fragments[i].getPageNameFor(this), fragments[i]);
        }
        viewPager = findViewById(IdRes.market_money_vp);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Pages 0 and 1 (codes -1 and -2) hide the filter button. The other three pages
                // show it; their codes are the only ones the block screen parses.
                if (currentIndex == 0 || currentIndex == 1) {
                    filterButton.setVisibility(View.GONE);
                } else {
                    filterButton.setVisibility(View.VISIBLE);
                }
            }
        });

        viewPager.setCurrentItem(currentIndex);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so later getIntent calls see the new one.
        setIntent(intent);
        int index = indexFromIntent(intent);
        if (index != -1) {
            currentIndex = index;
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        TeachStatManager.trackEnd("zzlx");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_back) {
            finish();
        } else if (v.getId() == IdRes.title_right) {
            // Passes the current page's name; for example, index 2 (code 1) sends "industry".
            blockLauncher.launch(typeName(tabTypes[currentIndex]));
        }
    }

    @SuppressWarnings("SameParameterValue")
    private int indexOfTab(int stat) {
        for (int i = 0; i < tabTypes.length; i++) {
            if (tabTypes[i] == stat) {
                return i;
            }
        }
        return -1;
    }

    private void registerBlockLauncher() {
        // The contract puts the type name in an Intent extra and reads a "type" extra back only on
        // RESULT_OK with data; anything else yields null, which the callback ignores.
        this.blockLauncher = this.registerForActivityResult(new ActivityResultContract<String, String>() {
            @Override
            public @NonNull
            Intent createIntent(@NonNull Context context, String input) {
                Intent intent = new Intent(context, MarketMoneyFlowBlockActivity.class);
                intent.putExtra("type", input);
                return intent;
            }

            @Override
            public @Nullable
            String parseResult(int resultCode, @Nullable Intent intent) {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    return intent.getStringExtra("type");
                }
                return null;
            }
        }, new ActivityResultCallback<String>() {
            @Override
            public void onActivityResult(String output) {
                if (output != null) {
                    // Unlike indexFromIntent, this does not filter out -1, so an unknown name maps
                    // to code -1 and selects page 0, the optional page.
                    int index = indexOfTab(parseType(output));
                    if (index != -1) {
                        viewPager.setCurrentItem(index);
                    }
                }
            }
        });
    }

    @SuppressWarnings("SameParameterValue")
    private int parseType(String type) {
        // Both "optional" and any unknown or null name return -1, so callers cannot tell them
        // apart.
        if ("optional".equals(type)) {
            return -1;
        } else if ("hushen".equals(type)) {
            return -2;
        } else if ("industry".equals(type)) {
            return 1;
        } else if ("concept".equals(type)) {
            return 2;
        } else if ("region".equals(type)) {
            return 3;
        }
        return -1;
    }

    private String typeName(int type) {
        if (type == -1) {
            return "optional";
        } else if (type == -2) {
            return "hushen";
        } else if (type == 2) {
            return "concept";
        } else if (type == 1) {
            return "industry";
        } else if (type == 3) {
            return "region";
        }
        // Codes outside tabTypes give an empty name.
        return "";
    }

    private int indexFromIntent(@Nullable Intent intent) {
        if (intent != null) {
            String strType;
            Uri data = intent.getData();
            if (data != null) {
                strType = data.getQueryParameter("type");
            } else {
                strType = intent.getStringExtra("type");
            }
            // A result of -1 counts as no match, so "optional" in an Intent leaves the default
            // page 0, which is already the optional page.
            int type = parseType(strType);
            if (type != -1) {
                int index = indexOfTab(type);
                if (index != -1) {
                    return index;
                }
            }
        }
        return -1;
    }
}
