package app.popup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home page's popups: ad and comment (the new-theme popup: AppConfigTest, from the program's start). */
@RunWith(RobolectricTestRunner.class)
public class HomePopupsTest {

    private FragmentManager showing(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        return fm;
    }

    @Test
    public void adPopupWithoutAnAdShowsThePlaceholderAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePopupAdFragment popup = HomePopupAdFragment.newInstance(null);
        popup.showPopup(activity.getSupportFragmentManager());
        FragmentManager fm = showing(activity);
        assertNotNull(((android.widget.ImageView) popup.getView().findViewById(R.id.home_pop_ad_image)).getDrawable());

        popup.getView().findViewById(R.id.home_pop_ad_close_icon).performClick();
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("HomePopupFragment"));
    }

    /** Posting goes to the (stand-in) forum: a clean comment is published and closes the box, a sensitive one names its words. */
    @Test
    public void commentDialogPostsACommentAndNamesRefusedWords() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        resetForumClient();
        standin.TafStandInServer server = standin.TafStandInServer.start();
        new app.taf.TafConfigStore(context).saveDebugAddress(server.url());
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            final app.bar.model.BarArticleList.ArticleThread[] posted = new app.bar.model.BarArticleList.ArticleThread[1];
            CommentDialogFragment dialog = CommentDialogFragment.newInstance(0, "a1", "", false, (thread, type, anonymous) -> posted[0] = thread);
            dialog.showPopup(activity.getSupportFragmentManager());
            FragmentManager fm = showing(activity);
            EditText input = dialog.getView().findViewById(R.id.home_nb_comment_edittext);
            TextView filter = dialog.getView().findViewById(R.id.home_nb_comment_filterwords);

            input.setText("这是内幕消息");
            dialog.getView().findViewById(R.id.home_nb_comment_push).performClick();
            for (int i = 0; i < 1000 && filter.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            assertTrue(filter.getText().toString().contains("【内幕消息】"));

            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
            Thread.sleep(2100);
            input.setText("好文章");
            dialog.getView().findViewById(R.id.home_nb_comment_push).performClick();
            for (int i = 0; i < 1000 && posted[0] == null; i++) {
                Thread.sleep(10);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            fm.executePendingTransactions();
            assertEquals("好文章", posted[0].article.content);
            assertNull(fm.findFragmentByTag("HomePopupNbCommentFragment"));
        } finally {
            server.stop();
            resetForumClient();
        }
    }

    /** The forum client keeps the application (and so the server address) it was made with. */
    private static void resetForumClient() throws Exception {
        java.lang.reflect.Field f = Class.forName("app.forum.ForumRepository$ForumClient").getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void commentDialogRefusesAnEmptyComment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentDialogFragment dialog = CommentDialogFragment.newInstance(0, "a1", "", false, (thread, type, anonymous) -> { });
        dialog.showPopup(activity.getSupportFragmentManager());
        FragmentManager fm = showing(activity);
        ((EditText) dialog.getView().findViewById(R.id.home_nb_comment_edittext)).setText("   ");
        dialog.getView().findViewById(R.id.home_nb_comment_push).performClick();
        assertEquals("写点东西再发吧！", ShadowToast.getTextOfLatestToast());
        assertNotNull(fm.findFragmentByTag("HomePopupNbCommentFragment"));
    }
}
