/*
 * Clears FileLogger's static state by reflection, then logs one error. It checks that the day's
 * log file in the UPLog folder under the external cache gets the entry, and that a log file dated
 * back six days is removed. The test polls the file for about 10 seconds, since the entry may be
 * written after error returns.
 */
package filelog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    /** The logger keeps its writer (and the first app's log folder) for the process: start each test afresh. */
    @Before
    public void resetLogger() throws Exception {
        // Both fields are static, so null is passed as the target object when they are set.
        for (String name : new String[]{"initialized", "fileLogEnabled"}) {
            java.lang.reflect.Field field = FileLogger.class.getDeclaredField(name);
            field.setAccessible(true);
            // initialized is set to false and fileLogEnabled to null.
            field.set(null, name.equals("initialized") ? (Object) false : null);
        }
    }

    @Test
    public void writesTheDaysFileAndDropsFilesOlderThanFiveDays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getExternalCacheDir(), "UPLog");
        dir.mkdirs();
        File old = new File(dir, "20000101.log");
        Files.write(old.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
        // Six days back puts the file past the five-day limit named by the test.
        old.setLastModified(System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000);

        FileLogger.error(context, "Net", "timeout", new IllegalStateException("boom"), true);

        // The day's file is named with today's date as yyyyMMdd followed by .log.
        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        String text = "";
        for (int i = 0; i < 1000 && !text.contains("boom"); i++) {
            Thread.sleep(10);
            text = today.exists() ? new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8) : "";
        }
        // Expected layout: tag, colon, message, a newline, then the exception's toString.
        assertTrue(text, text.contains("Net: timeout\njava.lang.IllegalStateException: boom"));
        assertFalse(old.exists());
    }
}
