package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.MainActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.market.activity.StandInScreens;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.ui3.SchemeUrlHandler;
import standin.StockFile;

/**
 * The market tab of the other main screen as the program reaches it: the home icons' market link
 * (catch/main, tab period) opens it on its A-share pages; a page or tab is then tapped by its title.
 */
final class MarketTab {

    private MarketTab() {
    }

    /** Opens the market link as the app's links open it; returns the screen it starts. */
    static MainActivity open(StandInScreens screens) {
        Application app = RuntimeEnvironment.getApplication();
        SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MainActivity main = screens.start(MainActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the shown title, through the first of its parents that listens for taps. */
    static void tap(View root, String title) {
        View view = find(root, title);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown page of that class among the fragments and their children. */
    static <T extends Fragment> T shown(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T child = f.getView() == null ? null : shown(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Fails unless the page's texts and list cells (UPAutoSizeTextView draws its own), joined by "|", come to hold the expected text within 10 s. */
    static void assertShows(Activity activity, Fragment page, String expected) throws InterruptedException {
        String texts = "";
        for (int i = 0; i < 1000 && !texts.contains(expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            texts = texts(page.getView());
        }
        assertTrue(texts, texts.contains(expected));
    }

    private static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof UPAutoSizeTextView) sb.append(((UPAutoSizeTextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** A stock's open on its last day against the close before, in percent, as the lists show it. */
    static String openChange(StockFile.Stock stock) {
        return String.format("%+.2f%%", stock.openChg());
    }
}
