/*
 * Drives the quoted-message dialog under Robolectric. Each test builds a MessageInfo, wraps it in
 * an ImMessageStatus and passes that to setData. It then shows the dialog through the activity's
 * fragment manager and idles the main looper, so the show transaction and view creation have run
 * before the view tree is searched. The first test reads the drawn text back and closes the
 * dialog. The second walks errorCode through every message type and checks that the matching row
 * view is present and visible.
 */
package advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import advisor.im.ResourceIds;
import app.message3.ImMessageStatus;
import app.message4.MessageInfo;
import app.message4.TextMessage2;

/**
 * The quoted message dialog, as a chat row's quote opens it (shown here with the row's call): the
 * quoted text message is drawn with the chat list's own row, and the close button dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvisorContentDialogTest {

    @Test
    public void showsTheQuotedMessageAndCloses() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the dialog straight away.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageInfo info = new MessageInfo();
        TextMessage2 text = new TextMessage2();
        text.text = "明天关注券商";
        info.message = text;
        info.conversationId = "advisor";
        ImMessageStatus status = new ImMessageStatus(activity, info, "user");
        AdvisorContentDialog dialog = new AdvisorContentDialog();
        dialog.setData(status, 0, "老师", null, null);
        dialog.show(activity.getSupportFragmentManager(), "reference_dialog");
        // show() commits its transaction asynchronously, so the main looper is idled here to
        // create the dialog's view before getView() is called.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        // The text is gathered from the whole container subtree because the row nests its views;
        // collect flattens the text of every TextView into the list, and the list is printed if
        // the check fails.
        collect(dialog.getView().findViewById(ResourceIds.contentDialogContainer), texts);
        assertTrue(texts.toString(), texts.contains("明天关注券商"));

        // Clicking close and idling again lets the dismiss transaction run, after which the tag no
        // longer resolves to a fragment.
        dialog.getView().findViewById(ResourceIds.contentDialogClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("reference_dialog") == null);
    }

    /**
     * Each message type (the status's errorCode) picks its own holder and row layout; each row holds
     * the views its holder looks up, so every type opens and shows its content view.
     */
    @Test
    public void everyMessageTypeOpensWithItsContentView() {
        // Indexed by type - 1: type 1 expects noticeContent, types 2 and 3 both expect
        // chatRichText, and type 23, the last of the 23 entries, expects referenceContent.
        int[] contentIds = {ResourceIds.noticeContent, ResourceIds.chatRichText, ResourceIds.chatRichText,
                ResourceIds.idImageLayout, ResourceIds.idImageLayout, ResourceIds.cardLayout, ResourceIds.card,
                ResourceIds.redPacketContent, ResourceIds.messageContent, ResourceIds.linkContent,
                ResourceIds.linkContent, ResourceIds.richText, ResourceIds.richText, ResourceIds.voiceBubble,
                ResourceIds.voiceBubble, ResourceIds.chatContent, ResourceIds.chatContent, ResourceIds.fileCard,
                ResourceIds.fileCard, ResourceIds.idFileLayout, ResourceIds.idFileLayout,
                ResourceIds.referenceContent, ResourceIds.referenceContent};
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageInfo info = new MessageInfo();
        info.message = new TextMessage2();
        info.conversationId = "advisor";
        // Each type gets a fresh status and dialog, but all of them share one MessageInfo holding
        // an empty TextMessage2.
        for (int type = 1; type <= contentIds.length; type++) {
            ImMessageStatus status = new ImMessageStatus(activity, info, "user");
            status.errorCode = type;
            AdvisorContentDialog dialog = new AdvisorContentDialog();
            dialog.setData(status, 0, "老师", null, null);
            dialog.show(activity.getSupportFragmentManager(), "content_" + type);
            shadowOf(Looper.getMainLooper()).idle();
            // The lookup is scoped to the dialog's container, so a view with the same id elsewhere
            // in the dialog would not satisfy the check.
            View content = dialog.getView().findViewById(ResourceIds.contentDialogContainer).findViewById(contentIds[type - 1]);
            assertNotNull("type " + type, content);
            assertEquals("type " + type, View.VISIBLE, content.getVisibility());
            // Dismissing with state loss allowed, then idling, removes this dialog before the next
            // type is shown.
            dialog.dismissAllowingStateLoss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first walk in child order: a TextView adds its text and is not searched further, a
     * ViewGroup recurses into each child, and any other view adds nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
