/*
 * Checks that finalizing one GraffitiBoard leaves another board's bitmap field unrecycled; the
 * field is read by reflection.
 */
package graffiti;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraffitiBoardTest {

    @Test
    public void collectingOneBoardLeavesTheOtherBoardsPlaceholderDrawable() throws Throwable {
        GraffitiBoard shown = new GraffitiBoard();
        // finalize is called directly on a throwaway board rather than waiting for garbage
        // collection.
        new GraffitiBoard().finalize();
        Field bitmap = GraffitiBoard.class.getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        assertFalse(((Bitmap) bitmap.get(shown)).isRecycled());
    }
}
