/*
 * Derives the expected concept names from the server's CSV files, then starts the app from its
 * launcher intent, opens the subject tab and checks that the first hot item names one of those
 * concepts. Because the expected names are read at test time, edits to the CSVs keep this check in
 * step. The lead stock of that item must not start with a minus sign.
 */
package com.velrodor.market.subject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.CommonUtils;
import com.velrodor.market.R;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.teach.LaunchActivity;
import com.velrodor.teach.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The home's subject tab, from the program's start: its hot concepts are the concept blocks (category 24
 * of categories.csv), each with its leading stock.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketSubjectFragmentTest {

    @Test
    public void hotConceptsAreTheConceptBlocks() throws Exception {
        List<String> codes = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/categories.csv"), StandardCharsets.UTF_8)) {
            // Column 0 is the category and column 3 the block code; matching the prefix "24,"
            // rather than "24" keeps a category such as "240" out.
            if (line.startsWith("24,")) codes.add(line.split(",")[3]);
        }
        // Their names, of blocks.csv.
        List<String> concepts = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/blocks.csv"), StandardCharsets.UTF_8)) {
            String[] r = line.split(",");
            // Lines starting with '#' are skipped; every other line needs at least three columns,
            // with the code in column 1 and the name in column 2.
            if (!line.startsWith("#") && codes.contains(r[1])) concepts.add(r[2]);
        }
        try (StandInScreens screens = new StandInScreens()) {
            CommonUtils.setLaunchCount(RuntimeEnvironment.getApplication(), 7);
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
            // Advances the main looper clock by one second, so any delayed start that
            // LaunchActivity posts within that time runs and shows up as its next started
            // activity.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            MainActivity main = screens.start(MainActivity.class, shadowOf(launch).getNextStartedActivity());
            // The path of child indexes leads from the tab bar to its row of tab buttons; child 3,
            // the fourth button, is the subject tab.
            ViewGroup tabs = main.findViewById(com.velrodor.teach.R.id.teach_home_tab);
            ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(3).performClick();

            TextView first = main.findViewById(R.id.up_news_subject_hot_item_1).findViewById(R.id.up_news_subject_hot_code_name);
            // The hot list fills asynchronously, so the test waits until the first name is both
            // visible and non-empty.
            StandInScreens.waitFor(() -> first.isShown() && first.getText().length() > 0);
            // The actual text is passed as the failure message, so a mismatch shows what the
            // screen held.
            assertTrue(first.getText().toString(), concepts.contains(first.getText().toString()));
            TextView lead = main.findViewById(R.id.up_news_subject_hot_item_1).findViewById(R.id.up_news_subject_hot_stock_code_name);
            assertFalse(lead.getText().toString(), lead.getText().toString().startsWith("-"));
            main.finish();
        }
    }
}
