package app.dramezo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.data.QueryParams;

/** Each request type is built with its own type, which ResponseDispatcher reads to pick the parser. */
@RunWith(RobolectricTestRunner.class)
public class RequestFactoryTest {

    @Test
    public void buildsEachTypeWithItsOwnType() {
        Context context = RuntimeEnvironment.getApplication();
        int[] types = {2, 3, 4, 11, 15, 16, 22, 24, 25, 26, 27, 29, 30, 32, 33};
        for (int type : types) {
            assertEquals(type, RequestFactory.create(context, type, new QueryParams(), null).type);
        }
    }
}
