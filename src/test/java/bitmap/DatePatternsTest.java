/*
 * Checks the bitmap sample size chosen from decoded bounds, and that decoding a missing file
 * yields null.
 */
package bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePatternsTest {

    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void samplesByTheLargestPowerOfTwoThatKeepsBothSidesAtLeastTheRequest() {
        // At 4 the image is 1000x750, which meets 1000x700 but not the 800 height of the next
        // line, so that line gets 2. In the fourth line a zero height leaves the width alone to
        // decide: 4000/8 = 500.
        assertEquals(4, DatePatterns.sampleSize(bounds(4000, 3000), 1000, 700));
        assertEquals(2, DatePatterns.sampleSize(bounds(4000, 3000), 1000, 800));
        assertEquals(1, DatePatterns.sampleSize(bounds(800, 600), 1000, 1000));
        assertEquals(8, DatePatterns.sampleSize(bounds(4000, 3000), 500, 0));
        assertEquals(1, DatePatterns.sampleSize(bounds(4000, 3000), 0, 0));
        assertNull(DatePatterns.decodeFile(null, new java.io.File("/no/such/image.png"), 100, 100));
    }
}
