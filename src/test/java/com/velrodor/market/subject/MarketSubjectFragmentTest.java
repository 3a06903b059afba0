package com.velrodor.market.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MarketSubjectFragmentTest {

    private static View show(MarketSubjectFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    @Test
    public void pullToRefreshOnlyWhenEnabledAndNoMovesWithoutAnAnswer() {
        View plain = show(new MarketSubjectFragment());
        assertNotNull(plain);
        UPPullToRefreshBase<?> refresh = plain.findViewById(R.id.up_news_subject_refresh_view);
        assertEquals(UPPullToRefreshBase.Mode.DISABLED, refresh.getMode());
        assertEquals(View.GONE, plain.findViewById(R.id.up_news_subject_change_content).getVisibility());

        View refreshable = show(new MarketSubjectFragment().enableRefresh());
        UPPullToRefreshBase<?> enabled = refreshable.findViewById(R.id.up_news_subject_refresh_view);
        assertEquals(UPPullToRefreshBase.Mode.PULL_FROM_START, enabled.getMode());
    }
}
