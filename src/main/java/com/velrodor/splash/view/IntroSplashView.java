/*
 * Builds the introduction pager shown at first launch. setup fills a FragmentTabAdapter with image
 * intro pages, adds a login page only when no login is found, and binds the pager to the circle
 * indicator. After each page change, updateNavigation shows or hides the info and skip views, and
 * an event is tracked through TeachStatManager. Tapping skip jumps to the last page. setup must
 * run before any skip click or page change, because both read pagerAdapter.
 */
package com.velrodor.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.monitor.LegacyDatabaseMigrator;
import app.stat.TeachStatManager;

import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.common.widget.FragmentTabAdapter;
import com.velrodor.common.widget.UPCommonViewPager;
import com.velrodor.teach.R;

import launch.ImageIntroFragment;
import launch.LoginIntroFragment;

import user.UserManager;

public class IntroSplashView extends FrameLayout implements View.OnClickListener {

    private UPCommonViewPager viewPager;
    private UPCirclePageIndicator indicator;

    private View infoView;
    private View skipView;

    private FragmentTabAdapter pagerAdapter;

    public IntroSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.intro_splash_view, this);

        viewPager = findViewById(R.id.splash_intro_view_pager);
        indicator = findViewById(R.id.splash_intro_indicator);
        infoView = findViewById(R.id.splash_intro_info);
        skipView = findViewById(R.id.splash_intro_skip);

        skipView.setOnClickListener(this);
    }

    public void setup(Context context, FragmentManager fragmentManager) {
        pagerAdapter = new FragmentTabAdapter(fragmentManager);
        // True only when neither UserManager nor LegacyDatabaseMigrator reports a logged-in
        // account; that case gets six pages ending in LoginIntroFragment, and every other case
        // gets five image pages.
        boolean isOldUser = !UserManager.isLoggedIn(context) && !LegacyDatabaseMigrator.isAccountLoggedIn(context);
        if (isOldUser) {
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page1));
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page2));
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page3));
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page4));
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page5));
            pagerAdapter.addFragment(null, new LoginIntroFragment());
        } else {
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page1));
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page2));
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page3));
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(1, R.drawable.launch_introduce_page4));
            // Unlike the branch above, the fifth image page here is created with 2 instead of 1 as
            // its first argument.
            pagerAdapter.addFragment(null, ImageIntroFragment.newInstance(2, R.drawable.launch_introduce_page5));
        }
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // updateNavigation runs once here because the listener added below fires only on later
        // selections, not for the first page at index 0.
        indicator.setCurrentItem(0);

        updateNavigation();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateNavigation();
                // The same fixed event id is tracked on every selection, whichever page is chosen.
                TeachStatManager.trackEvent("ggggw001");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.splash_intro_skip) {
            // Moving to the last page fires onPageSelected, which hides skip and info through
            // updateNavigation; with the six-page adapter that page is index 5.
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
    }

    // Info and skip are hidden on the last page
    private void updateNavigation() {
        // With an empty adapter lastIndex is -1, and both views are hidden as if on the last page;
        // with five pages they show on indices 0 to 3 and are hidden on index 4.
        int lastIndex = pagerAdapter.getCount() - 1;
        if(lastIndex < 0 || viewPager.getCurrentItem() == lastIndex) {
            infoView.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
        }
    }
}
