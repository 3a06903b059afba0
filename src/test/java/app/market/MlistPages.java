package app.market;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.ui3.ResourceIds;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

/** Test helper: hosts a list page in a bare activity, reads the titles of its fixed-column header and its rows' names, and taps a header. */
public final class MlistPages {

    private static ActivityController<FragmentActivity> last;

    private MlistPages() {
    }

    /** Adds the page to a started activity; resumed only when asked, since a resumed page sends its requests. */
    static FragmentActivity host(Fragment page, boolean resume) {
        last = resume
                ? Robolectric.buildActivity(FragmentActivity.class).setup()
                : Robolectric.buildActivity(FragmentActivity.class).create().start();
        FragmentActivity activity = last.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Ends the last hosted page, so it sends nothing more to a test server that is about to stop. */
    static void closeLast() {
        last.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the header row of the fixed-column table in (or at) the given view, left column first. */
    static List<String> headerTitles(View root) {
        List<String> titles = new ArrayList<>();
        collect(root.findViewById(ResourceIds.fixedColumnHeader), titles);
        return titles;
    }

    /** Taps the header of the column in the fixed-column table in (or at) the given view. */
    public static void tapHeader(View root, int column) {
        root.findViewById(ResourceIds.fixedColumnHeader).findViewWithTag(column).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names (the cells of that id) of the table's rows, laid out on a phone, in their order, "|"-joined. */
    static String rowNames(UPFixedColumnView<?> table, int nameId) {
        table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder("|");
        for (int i = 0; i < table.getListView().getChildCount(); i++) {
            UPAutoSizeTextView name = table.getListView().getChildAt(i).findViewById(nameId);
            if (name != null) names.append(name.getText()).append('|');
        }
        return names.toString();
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
