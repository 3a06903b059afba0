package com.velrodor.market.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * Screens of this package started against the stand-in server: the server's address is set as the
 * app's, the screen is started from the intent the program builds, and its shown texts are read
 * once its requests have answered.
 */
public final class StandInScreens implements AutoCloseable {

    private final TafStandInServer server;
    private final java.util.Deque<ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();

    public StandInScreens() throws Exception {
        server = TafStandInServer.start();
        resetClients();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    /** The market, theme, data centre, NiuSan and block-change clients, the quote subscriptions, the trade date manager, the theme tree and its loader, and the theme cache (the main screen's start asks the theme client with its application) live for the process with a test's application, address and trade date. */
    private static void resetClients() throws Exception {
        MarketClients.reset();
        for (String client : new String[]{"theme2.ThemeApi$ThemeClient", "stock.niusan.convert.NiuSanApi$NiuSanClient",
                "market.blockchange.BlockChangeRepository$ApiClient", "app.tradedate.TradeDateManager", "app.theme.ThemeTreeCache", "app.theme.ThemeManager",
                "app.quote.DataCenterManager", "theme.ThemeCache"}) {
            Field field = Class.forName(client).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        for (String name : new String[]{"instance", "extendedInstance"}) {
            Field field = com.velrodor.sdk.market.internal.SubscriptionManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The stand-in server the screens ask, for the figures a test computes from its data. */
    public TafStandInServer server() {
        return server;
    }

    /** Makes the stand-in's function fail as with no network, and gives back what it answered with, to register again. */
    public TafStandInServer.Function failing(String function) {
        TafStandInServer.Function answer = server().function(function);
        server().register(function, (request, response) -> {
            throw new java.io.IOException("no network");
        });
        return answer;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.push(controller);
        return controller.get();
    }

    /** Fails unless the screen's shown texts, joined by "|", come to hold the expected text within 10 s. */
    public void assertShows(Activity activity, String expected) throws InterruptedException {
        assertShows(activity.getWindow(), expected);
    }

    /** The same for another window of the screen (a dialog's). */
    public void assertShows(android.view.Window window, String expected) throws InterruptedException {
        String texts = textsWith(window, expected);
        assertTrue(texts, texts.contains(expected));
    }

    private String textsWith(android.view.Window window, String expected) throws InterruptedException {
        String texts = "";
        for (int i = 0; i < 1000 && !texts.contains(expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            View root = window.getDecorView();
            // Laid out on a phone-sized screen, so list rows are bound.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            texts = texts(root);
        }
        return texts;
    }

    private static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof RecyclerView) {
            // A list in a wrapping parent gets no height there: laid out on its own, its rows are bound.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Ends the screens, the last started first, so they ask nothing more of the stopping server. */
    @Override
    public void close() throws Exception {
        while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        resetClients();
    }

    /** The rows of the list (or any view group) that the screen, laid out on a phone-sized screen, shows: those with a height and in sight. */
    public static int shownRows(Activity activity, ViewGroup list) {
        return shownRows(activity.getWindow(), list);
    }

    /** The same in another window of the screen (a dialog's). */
    public static int shownRows(android.view.Window window, ViewGroup list) {
        View root = window.getDecorView();
        list.requestLayout();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (inSight(list.getChildAt(i), root)) rows++;
        }
        return rows;
    }

    /** Whether a part of the view with a height lies within each of its parents up to the root. */
    private static boolean inSight(View view, View root) {
        android.graphics.Rect r = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        for (View v = view; v != root; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            r.offset(v.getLeft() - parent.getScrollX(), v.getTop() - parent.getScrollY());
            if (r.isEmpty() || !r.intersect(0, 0, parent.getWidth(), parent.getHeight())) return false;
        }
        return true;
    }

    /** Binds the list's row at the position into a new holder and returns its view. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The shown row of the list laid out on a phone-sized screen that holds the text as a cell: its cells' texts, drawn ones too, "|"-joined ("" when none). */
    public static String row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            String cells = "|" + cells(list.getChildAt(i));
            if (cells.contains("|" + text + "|")) return cells;
        }
        return "";
    }

    private static String cells(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        String s = v instanceof TextView ? ((TextView) v).getText() + "|"
                : v instanceof com.velrodor.common.widget.UPAutoSizeTextView ? ((com.velrodor.common.widget.UPAutoSizeTextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += cells(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The texts the view draws, laid out on a phone-sized screen. */
    public static java.util.List<String> drawnTexts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        final java.util.List<String> texts = new java.util.ArrayList<>();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Idles the main looper until done holds (at most 30 s: under load a page's answers queue up) and asserts it. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Feature 15's right, as a user holding it has it: its package installed. */
    public static void holdFeature15Right() {
        android.content.pm.PackageInfo right = new android.content.pm.PackageInfo();
        right.packageName = "TCLD";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(right);
    }

    /** A finger's tap at the view's centre, the screen laid out at a phone's size (1080x1920). */
    public static void tap(Activity activity, View view) {
        tap(activity.getWindow(), view);
    }

    /** The same in another window of the screen (a dialog's). */
    public static void tap(android.view.Window screen, View view) {
        View window = screen.getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
