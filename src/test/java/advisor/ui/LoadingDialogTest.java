/*
 * Shows a LoadingDialog over a plain Robolectric activity, then checks that the dialog reports
 * itself as showing and that its window's view tree holds a ProgressBar, which a depth-first walk
 * finds.
 */
package advisor.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading dialog opens with its spinner. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsSpinner() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(findProgress(dialog.getWindow().getDecorView()));
    }

    /**
     * Searches depth first: returns the view itself if it is a ProgressBar, otherwise the first
     * match among a ViewGroup's children in index order, or null if none exists.
     */
    private static ProgressBar findProgress(android.view.View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar found = findProgress(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
