/*
 * Checks that an important push message with no link opens a dialog that shows its title and
 * content with an OK button, and that tapping the button finishes the activity. The message goes
 * to the activity as the "data" extra of its starting intent.
 */
package com.velrodor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push4.AlertMessage;

/**
 * The push notification dialog: an important message (level 2) shows its title and content with
 * an "ok" button when it has no link, and the button closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDialogActivityTest {

    @Test
    public void importantMessageShowsAndCloses() {
        AlertMessage message = new AlertMessage();
        // Level 2 marks the message as important; with no URL set, the button is expected to read
        // OK.
        message.level = 2;
        message.title = "系统维护通知";
        message.content = "今晚22点进行系统维护";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDialogActivity.class);
        // The activity reads the message from the "data" extra, so the key has to match.
        intent.putExtra("data", message);
        NotificationDialogActivity activity = Robolectric.buildActivity(NotificationDialogActivity.class, intent).setup().get();

        assertEquals("系统维护通知", ((TextView) activity.findViewById(R.id.notification_dialog_title)).getText().toString());
        assertEquals("今晚22点进行系统维护", ((TextView) activity.findViewById(R.id.notification_dialog_summary)).getText().toString());
        TextView button = activity.findViewById(R.id.notification_dialog_btn);
        assertEquals(activity.getString(R.string.notification_dialog_ok_btn), button.getText().toString());

        button.performClick();
        // A finishing activity means the tap closed the dialog.
        assertTrue(activity.isFinishing());
    }
}
