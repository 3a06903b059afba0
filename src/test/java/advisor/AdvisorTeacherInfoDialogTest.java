/*
 * Shows the teacher profile dialog through showDialog with a TgDetailInfo built around a TgInfo.
 * It checks the nickname, license and follow label the dialog draws, then closes it through its
 * close view.
 */
package advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import advisor.im.ResourceIds;
import app.live2.TgDetailInfo;
import app.live2.TgProfile;
import com.velrodor.taf.protocol.NTG.TgInfo;

@RunWith(RobolectricTestRunner.class)
public class AdvisorTeacherInfoDialogTest {

    @Test
    public void showsTheTeacherProfileAndCloseDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TgDetailInfo info = new TgDetailInfo();
        // followStatus 1 drives the follow label whose escaped text is asserted below.
        info.followStatus = 1;
        TgInfo tg = new TgInfo();
        tg.nickName = "Teacher Li";
        tg.license = "S123";
        // TgProfile wraps the protocol TgInfo, and the dialog receives that wrapper inside the
        // TgDetailInfo.
        info.tgInfo = new TgProfile(tg);
        FragmentManager manager = activity.getSupportFragmentManager();
        AdvisorTeacherInfoDialog.showDialog(info, "42", manager);
        // Idling the main looper runs the show transaction, so the dialog can be found by its tag.
        ShadowLooper.idleMainLooper();

        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("advisor_teacher_info_dialog");
        View view = dialog.getView();
        assertEquals("Teacher Li", ((TextView) view.findViewById(ResourceIds.teacherInfoNickname)).getText().toString());
        assertEquals("S123", ((TextView) view.findViewById(ResourceIds.teacherInfoLicense)).getText().toString());
        assertEquals("\u5df2\u5173\u6ce8", ((TextView) view.findViewById(ResourceIds.teacherInfoFollow)).getText().toString());
        // No real name is set on the TgInfo, and the name row is expected to be hidden.
        assertEquals(View.GONE, view.findViewById(ResourceIds.teacherInfoName).getVisibility());

        view.findViewById(ResourceIds.teacherInfoClose).performClick();
        // A second idle lets the dismiss run before the tag is looked up again.
        ShadowLooper.idleMainLooper();
        assertNull(manager.findFragmentByTag("advisor_teacher_info_dialog"));
    }
}
