/*
 * Calls OptionalManager.addOptionalToGroupList for a code the stock table does not hold and a
 * single group id 7, collecting each code the callback reports.
 */
package app.optional;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.user.TwoIntCallback;

@RunWith(RobolectricTestRunner.class)
public class OptionalManagerTest {
    /** A code the stock table does not hold still answers its group, so a batch add can end. */
    @Test
    public void anUnknownStockRepliesAFailureForItsGroup() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> codes = new ArrayList<>();
        OptionalManager.addOptionalToGroupList(context, 1, "999999", null, Collections.singletonList(7), new TwoIntCallback() {
            @Override
            public void onResult(int code, int id) {
                codes.add(code);
            }
        });
        // The reply is delivered once the main looper is idled. Exactly one -1 means one failure
        // answer for the one group, so a batch waiting on all its groups can finish.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(-1), codes);
    }
}
