/*
 * Covers MessageDialog as a fragment dialog: texts and buttons set before showOnce appear in its
 * view, the positive button runs its listener without closing, and the negative button removes the
 * fragment tagged UPMessageDialog. A missing message or positive text hides the matching view, and
 * the texts survive a recreated activity. Each show is followed by idling the main looper so the
 * fragment transaction commits before the view is read.
 */
package com.velrodor.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui3.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void showsTextsRunsPositiveAndNegativeCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("提示");
        dialog.setMessage("内容");
        // The positive label comes from a string resource, and the assertion below expects its
        // text.
        dialog.setPositiveText(app.ui3.ResourceIds2.jsConfirmOk);
        final boolean[] clicked = {false};
        dialog.setPositiveListener(v -> clicked[0] = true);
        dialog.showOnce(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // A second showOnce on the same manager adds nothing while the first dialog is shown, so
        // the fragment count below stays at 1.
        new MessageDialog(activity).showOnce(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        View view = dialog.getView();
        assertEquals("提示", ((TextView) view.findViewById(ResourceIds.messageDialogTitle)).getText().toString());
        assertEquals("内容", ((TextView) view.findViewById(ResourceIds.messageDialogMessage)).getText().toString());
        TextView positive = view.findViewById(ResourceIds.messageDialogPositive);
        assertEquals("确定", positive.getText().toString());
        positive.performClick();
        assertTrue(clicked[0]);
        // Clicking the positive button runs the listener but leaves the dialog open.
        assertTrue(dialog.getDialog().isShowing());

        view.findViewById(ResourceIds.messageDialogNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the negative click and an idle, no fragment remains under the tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UPMessageDialog"));
    }

    @Test
    public void emptyMessageHidesItsContainer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("提示");
        dialog.showOnce(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        assertEquals(View.GONE, view.findViewById(ResourceIds.messageDialogMessageContainer).getVisibility());
        // No positive text was set, so the positive button is hidden as well.
        assertEquals(View.GONE, view.findViewById(ResourceIds.messageDialogPositive).getVisibility());
    }

    @Test
    public void shownDialogKeepsItsTextsWhenTheScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageDialog dialog = new MessageDialog(controller.get());
        dialog.setTitle("提示");
        dialog.setMessage("内容");
        dialog.showOnce(controller.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating the activity destroys it and its fragments and rebuilds them from saved
        // state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored fragment is a new instance found by tag, so its texts must come from saved
        // state, not from the dialog object made above.
        MessageDialog restored = (MessageDialog) controller.get().getSupportFragmentManager().findFragmentByTag("UPMessageDialog");
        assertEquals("内容", ((TextView) restored.getView().findViewById(ResourceIds.messageDialogMessage)).getText().toString());
    }
}
