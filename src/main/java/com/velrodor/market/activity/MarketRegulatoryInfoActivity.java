/*
 * Hosts two tabbed pages of regulatory market info and can share the visible tab as one tall
 * image. onCreate inflates the layout, and initView wires the buttons, builds the tab host with
 * its adapter, and picks the starting tab from the launch URI's "type" query parameter. Tapping
 * share checks storage permissions, captures the selected page's content, stacks the title bar and
 * tab bar above it in composeLongImage, saves the result and opens the long-image share screen.
 * The help button opens a fixed web article.
 */
package com.velrodor.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.common.BitmapUtils;
import app.common.PermissionUtils;
import app.market.InfoListFragment;
import app.market.MarketFeedFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.share.UPLongImageShareActivity;
import com.velrodor.common.widget.UPFragmentTabHost;

public class MarketRegulatoryInfoActivity extends BaseActivity implements View.OnClickListener, UPFragmentTabHost.OnTabChangedListener {

    /**
     * Title bar; composeLongImage takes the header strip's width and height from it and draws it
     * at the top of the shared image.
     */
    private TextView headerView;
    private UPFragmentTabHost tabHost;
    /**
     * Kept as fields so shareLongImage can capture from the page at tab index 0 or 1 without
     * looking them up; both are assigned in initView.
     */
    private MarketFeedFragment primaryFragment;
    private InfoListFragment secondaryFragment;
    private RegulatoryTabAdapter tabAdapter;

    /**
     * Tab adapter whose tab titles come from each fragment's page name; every fragment in the
     * array must be a BaseFragment, or the cast in bindView fails.
     */
    private static class RegulatoryTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.tab_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, int selectedIndex) {
            TextView titleView = view.findViewById(IdRes.tab_title);
            View lineView = view.findViewById(IdRes.tab_indicator);
            Context context = view.getContext();
            String name = ((BaseFragment) fragments[position]).getPageNameFor(context);
            // A null or empty page name is shown as "--".
            titleView.setText(TextUtils.isEmpty(name) ? "--" : name);
            // Only the selected tab gets bold text and a visible indicator line, and a tab that is
            // not selected is reset to normal text with the line GONE.
            if (position == selectedIndex) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                lineView.setVisibility(View.VISIBLE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                lineView.setVisibility(View.GONE);
            }
        }

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }

    // Stacks the title bar, the tab bar and the page content into one image.
    private Bitmap composeLongImage(Bitmap screenshotBitmap) {
        // A missing capture yields null, which shareLongImage treats as nothing to share.
        if (screenshotBitmap == null) {
            return null;
        }
        Bitmap result = null;
        try {
            // Both views must be laid out, since a zero width or height makes createBitmap throw
            // and the catch then returns null. RGB_565 has no alpha, so the header bitmap is
            // filled with the share background color before the view draws on it.
            Bitmap one = Bitmap.createBitmap(headerView.getWidth(), headerView.getHeight(), Bitmap.Config.RGB_565);
            Bitmap two = Bitmap.createBitmap(tabHost.getWidth(), tabHost.getHeight(), Bitmap.Config.RGB_565);
            // Height is the sum of the three parts: a 150 px header, 120 px tab bar and 3000 px
            // screenshot give 3270 px, with the tab bar drawn at y=150 and the screenshot at
            // y=270. The width follows the screenshot.
            result = Bitmap.createBitmap(screenshotBitmap.getWidth(), one.getHeight() + screenshotBitmap.getHeight() + two.getHeight(), Bitmap.Config.RGB_565);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas headerCanvas = new Canvas(one);
            headerCanvas.drawColor(getResources().getColor(ResourceIds.share_header_background));
            headerView.draw(headerCanvas);
            Canvas tabCanvas = new Canvas(two);
            tabHost.draw(tabCanvas);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(one, 0.0f, 0.0f, paint);
            canvas.drawBitmap(two, 0.0f, one.getHeight(), paint);
            canvas.drawBitmap(screenshotBitmap, 0.0f, two.getHeight() + one.getHeight(), paint);
            // The two strip bitmaps are only needed until they have been drawn into result.
            one.recycle();
            two.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void shareLongImage(Activity activity) {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        // Without both storage permissions a dialog is shown, and this tap produces no image.
        if (!PermissionUtils.hasPermissions(activity, permissions)) {
            PermissionUtils.showPermissionDialog(activity, getResources().getString(StringRes.storage_permission_title), getResources().getString(StringRes.storage_permission_message), permissions);
            return;
        }

        Bitmap bitmap = null;
        // Index 0 is the MarketFeedFragment and index 1 the InfoListFragment, matching the order
        // passed to setFragments in initView.
        if (tabHost.getSelectTabIndex() == 0) {
            Bitmap screenshotBitmap = primaryFragment.captureScreenshot();
            bitmap = composeLongImage(screenshotBitmap);
        } else {
            Bitmap screenshotBitmap = secondaryFragment.captureListBitmap();
            bitmap = composeLongImage(screenshotBitmap);
        }
        String path = BitmapUtils.saveGraffitiImage(activity, bitmap);
        // The share screen opens only when there is both an image and a non-empty saved path,
        // which it receives under the "path" extra.
        if (bitmap != null && !TextUtils.isEmpty(path)) {
            Intent intent = new Intent(activity, UPLongImageShareActivity.class);
            intent.putExtra("path", path);
            activity.startActivity(intent);
        }
    }

    private void initView() {
        findViewById(IdRes.regulatory_back).setOnClickListener(this);
        findViewById(IdRes.regulatory_help).setOnClickListener(this);
        findViewById(IdRes.regulatory_share).setOnClickListener(this);
        headerView = findViewById(IdRes.regulatory_title);
        tabHost = findViewById(IdRes.regulatory_tab_host);
        tabHost.setup(getSupportFragmentManager(), IdRes.regulatory_tab_content);
        tabHost.setTabAdapter(tabAdapter = new RegulatoryTabAdapter());
        // This array order fixes the tab indices that shareLongImage and the "type" lookup depend
        // on.
        tabAdapter.setFragments(new Fragment[]{
                primaryFragment = (MarketFeedFragment) new MarketFeedFragment().setPageNameChained("zdjx"),
                secondaryFragment = (InfoListFragment) new InfoListFragment().setPageNameChained("wxh"),
        });
        Intent intent = getIntent();
        // Stays on the first tab unless the launch URI carries a "type" query parameter, which
        // findFragmentIndex maps to a tab index with 0 as its fallback argument.
        int position = 0;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String type = uri.getQueryParameter("type");
                position = AppUtils.findFragmentIndex(tabAdapter.getFragments(), type, 0);
            }
        }
        tabHost.setSelectTabIndex(position);
        // The listener is registered after the initial selection, so that selection never reaches
        // onTabChanged.
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_regulatory_info_activity);
        initView();
    }

    /**
     * Nothing to do on a tab switch; shareLongImage reads the selected index at the moment share
     * is tapped.
     */
    @Override
    public void onTabChanged(int position, boolean userClick) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.regulatory_back) {
            finish();
        } else if (id == IdRes.regulatory_share) {
            shareLongImage(this);
        } else if (id == IdRes.regulatory_help) {
            // Opens a fixed help article through the app's URL handler.
            SchemeUrlHandler.openUrl(this, "https://cdn.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=21127");
        }
    }
}
