package com.velrodor.teach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import standin.TafStandInServer;

/**
 * The program's start under Robolectric (README "Start"; not a test, so the test run leaves it out): the stand-in
 * TAF server of stubs/ answers, the app's debug address points at it, the manifest's launcher starts and goes on to
 * the screen it starts; with -Durl=..., that route or address is then opened as the app's links open it. Each
 * screen's shown texts are printed and its picture is written to target/start/, as a phone shows it: a 360x640 dp
 * screen at xxhdpi, 1080x1920 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(app, server.url());
            CommonUtils.setLaunchCount(app, 7); // past the first-run intro pages
            Activity launch = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Activity main = open(shadowOf(launch).getNextStartedActivity());
            show(main, "main");
            String url = System.getProperty("url");
            if (!TextUtils.isEmpty(url)) {
                SchemeUrlHandler.openUrl(main, url);
                show(open(shadowOf(main).getNextStartedActivity()), "route");
            }
        } finally {
            server.stop();
        }
    }

    /** Starts an intent as Android does: its component or the screen the manifest resolves it to. */
    private static Activity open(Intent intent) throws Exception {
        String name = intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (intent != null && name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info == null ? null : info.activityInfo.name;
        }
        if (name == null) {
            System.out.println("[start] nothing opens " + intent);
            return null;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // lets the stand-in's answers arrive
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return activity;
    }

    private static void show(Activity activity, String name) throws Exception {
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[start] " + activity.getClass().getName() + ": " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File file = new File("target/start", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture: " + file);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
