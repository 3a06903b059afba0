package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.configdb.ConfigStore;
import app.taf.DeviceInfo;
import app.ui3.StatusBarTinter;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;
import up.config.ConfigManager;
import user.UserManager;

/**
 * The teacher tab takes the signed-in user's teacher from the config and asks for the teacher's
 * detail; an answer without it leaves the page on the retry view.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherFragmentTest {

    @Test
    public void configuredTeacherIsAskedForAndAFailureOffersRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MarketClients.reset();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(app, server.url());
            UserManager.login(app, "13800003333", "secret", null);
            shadowOf(Looper.getMainLooper()).idle();
            ConfigStore.putConfigFile(app, "up_app_v_config_and", "1", "md5", "<config><common><wupAddress>"
                    + server.url() + "</wupAddress></common><teacherList><item id=\"t1\" name=\"张老师\"/></teacherList></config>");
            resetSingleton(ConfigManager.class);
            resetSingleton(app.group.GroupApi.class);

            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TeacherFragment page = TeacherFragment.newInstance(new StatusBarTinter(activity));
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            View empty = page.getView().findViewById(R.id.teacher_empty_view);
            for (int i = 0; i < 1000 && empty.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // one teacher: no teacher strip; the stand-in server has no teacher detail
            assertEquals(View.GONE, page.getView().findViewById(R.id.teacher_scroll_view).getVisibility());
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals("网络错误，请求数据失败", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            UserManager.logout(app, null);
            resetSingleton(ConfigManager.class);
            resetSingleton(app.group.GroupApi.class);
            MarketClients.reset();
        }
    }

    private static void resetSingleton(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
