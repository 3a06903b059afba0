/*
 * Exercises UPProcessProvider as a key-value table behind one content URI. Inserting an existing
 * key replaces its value, update and delete return the number of rows they touched, and any path
 * other than lifecycle_data is refused with an IllegalArgumentException.
 */
package com.velrodor.common.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UPProcessProviderTest {
    /**
     * The authority and path must match the provider's registration; another path leads to the
     * refusal checked in unknownPathIsRefused.
     */
    private static final Uri DATA = Uri.parse("content://com.velrodor.teach.process/lifecycle_data");

    private static ContentValues entry(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    private static String read(ContentResolver resolver, String key) {
        try (Cursor c = resolver.query(DATA, new String[]{"value"}, "key=?", new String[]{key}, null)) {
            // Returns null when no row matches the key; try-with-resources closes the cursor in
            // both cases.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void storesReplacesAndDeletesValuesByKey() {
        // Registers the provider under its authority so the application's content resolver reaches
        // it.
        Robolectric.setupContentProvider(UPProcessProvider.class, "com.velrodor.teach.process");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        resolver.insert(DATA, entry("session", "1"));
        // A second insert under the same key replaces the value instead of adding a row, so the
        // read sees 2.
        resolver.insert(DATA, entry("session", "2"));
        assertEquals("2", read(resolver, "session"));

        // Update and delete each report 1, the single row stored under the key.
        assertEquals(1, resolver.update(DATA, entry("session", "3"), "key=?", new String[]{"session"}));
        assertEquals("3", read(resolver, "session"));

        assertEquals(1, resolver.delete(DATA, "key=?", new String[]{"session"}));
        assertEquals(null, read(resolver, "session"));
    }

    @Test
    public void unknownPathIsRefused() {
        Robolectric.setupContentProvider(UPProcessProvider.class, "com.velrodor.teach.process");
        try {
            RuntimeEnvironment.getApplication().getContentResolver()
                    .query(Uri.parse("content://com.velrodor.teach.process/other"), null, null, null, null);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Unknown URI"));
            // Returning inside the catch passes the test; reaching the throw below means the query
            // was accepted.
            return;
        }
        throw new AssertionError("no exception");
    }
}
