package com.velrodor.market.optional.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.market.ui.MarketListFragment;
import com.velrodor.common.widget.FragmentTabAdapter;
import res.R;
import user.UserManager;
import app.common.AppRouter;

/** The optional news/notice/report page opens on the tab that its link's type names; signed out, the page asks for sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalNewsActivityTest {

    @Test
    public void opensOnTheTabThatTheLinkNamesAndAsksASignedOutUserToSignIn() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        AppRouter.openMarketNews(RuntimeEnvironment.getApplication(), "news");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketOptionalNewsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<MarketOptionalNewsActivity> controller = Robolectric.buildActivity(MarketOptionalNewsActivity.class, intent).setup();
        MarketOptionalNewsActivity activity = controller.get();

        ViewPager pager = activity.findViewById(R.id.market_optional_news_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        MarketListFragment page = (MarketListFragment) ((FragmentTabAdapter) pager.getAdapter()).getFragment(2);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.login_view).getVisibility());
        // Unregisters the screen's account listener, which would otherwise outlive the test.
        controller.pause().stop().destroy();
    }
}
