/*
 * Checks, under Robolectric, that reporting a click on a pushed message changes the message
 * provider in two ways: the stored row for that id gets read set to 1, and the read_failed path
 * then returns one row holding that id. The provider is registered under the package name plus
 * ".taf.message" before any resolver call, because every content URI here is built from that
 * authority.
 */
package com.velrodor.taf.message;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrodor.taf.push.PushReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TAFMessageProviderTest {

    @Test
    public void clickedPushIsMarkedReadAndQueuedForReporting() {
        Context context = RuntimeEnvironment.getApplication();
        String authority = context.getPackageName() + ".taf.message";
        Robolectric.setupContentProvider(TAFMessageProvider.class, authority);
        Uri messages = Uri.parse("content://" + authority + "/messages");
        ContentValues message = new ContentValues();
        message.put("msg_id", 42);
        message.put("read", 0);
        context.getContentResolver().insert(messages, message);

        // reportClick gets only the context and the id 42, so the provider has to find the row
        // inserted above by its msg_id column.
        PushReporter.reportClick(context, 42);

        try (Cursor cursor = context.getContentResolver().query(messages, new String[]{"read"}, "msg_id = ?", new String[]{"42"}, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/read_failed"), new String[]{"msg_id"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(42, cursor.getInt(0));
        }
    }
}
