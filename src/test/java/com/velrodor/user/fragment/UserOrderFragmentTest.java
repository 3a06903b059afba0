package com.velrodor.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.user.R;
import com.velrodor.user.activity.UserOrderActivity;
import com.velrodor.user.view.UserFragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui3.SchemeUrlHandler;
import user.UserManager;

/**
 * The order screen of the order route: the privilege and advisor order tabs (all, waiting for payment,
 * complete) open on the route's type and tab and ask the order host for their list; the order service is a billing stand-in,
 * so a signed-in user has no orders and a signed-out one gets the error view.
 */
@RunWith(RobolectricTestRunner.class)
public class UserOrderFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private UserBaseFragment lastPage;

    /** The order route as the mine tab's 我的订单 opens it (velrodor://user/order?type=&subType=). */
    private UPEmptyView openOrders(int type, int subType) {
        Intent intent = SchemeUrlHandler.buildMainIntent(context, Uri.parse("velrodor://user/order?type=" + type + "&subType=" + subType))
                .setClass(context, UserOrderActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(UserOrderActivity.class, intent).setup().get();
        UserOrderFragment orders = (UserOrderFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ViewPager pager = orders.getView().findViewById(R.id.up_user_view_pager);
        UserFragmentPagerAdapter adapter = (UserFragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(context.getString(R.string.up_user_order_waiting_payment), adapter.getPageTitle(1));
        assertEquals(subType, pager.getCurrentItem());
        UserBaseFragment page = adapter.getItem(subType);
        lastPage = page;
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page.getView().findViewById(R.id.up_user_progress_bar).getVisibility());
        return page.getView().findViewById(R.id.up_user_empty_view);
    }

    private String title(UPEmptyView empty) {
        return ((TextView) empty.getTitleView()).getText().toString();
    }

    @Test
    public void privilegeOrdersOfASignedInUserAreEmpty() {
        UserManager.login(context, "13800000000", "secret", null);
        ShadowLooper.idleMainLooper();
        UPEmptyView empty = openOrders(UserOrderFragment.TYPE_PRIVILEGE, UserPrivilegeOrderFragment.TYPE_WAITING_PAYMENT);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.up_user_order_empty_text), title(empty));
    }

    @Test
    public void advisorOrdersOfASignedOutUserShowTheError() {
        UserManager.logout(context, null);
        ShadowLooper.idleMainLooper();
        UPEmptyView empty = openOrders(UserOrderFragment.TYPE_ADVISOR, 2);
        assertTrue(lastPage instanceof UserAdvisorOrderFragment);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(res.StringRes.EMPTY_NETWORK_TITLE), title(empty));
    }
}
