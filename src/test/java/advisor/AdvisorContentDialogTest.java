package advisor;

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
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collect(dialog.getView().findViewById(ResourceIds.contentDialogContainer), texts);
        assertTrue(texts.toString(), texts.contains("明天关注券商"));

        dialog.getView().findViewById(ResourceIds.contentDialogClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("reference_dialog") == null);
    }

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
