package app.popup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The home page's popups: ad and comment (the last from the home's forum section, whose posts are each drawn; the new-theme popup: AppConfigTest, from the program's start). */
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

    /**
     * From the main screen's home, signed in: a forum post's comment button opens the comment box; a sensitive comment is
     * refused with its words (sensitive_words.txt), a clean one closes the box and the post shows it under its own
     * title, summary and author, its comment count grown by it (bar_articles.csv); liked, then another post with no comments
     * liked, each row shows only its own post's comments.
     */
    @Test
    public void homeForumPostTakesACommentAndKeepsItsPost() throws Exception {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        user.UserManager.login(application, "13800003333", "secret", null);
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            FragmentActivity main = forumHome(screens);
            androidx.recyclerview.widget.RecyclerView posts = main.findViewById(R.id.home_list_nb_list);
            View post = com.velrodor.market.activity.StandInScreens.bind(posts, 0);
            post.findViewById(R.id.home_nb_item_comment_text).performClick();
            com.velrodor.market.activity.StandInScreens.waitFor(() -> comment(main.getSupportFragmentManager()) != null);
            CommentDialogFragment dialog = comment(main.getSupportFragmentManager());
            EditText input = dialog.getView().findViewById(R.id.home_nb_comment_edittext);
            TextView filter = dialog.getView().findViewById(R.id.home_nb_comment_filterwords);

            input.setText("这是内幕消息");
            dialog.getView().findViewById(R.id.home_nb_comment_push).performClick();
            com.velrodor.market.activity.StandInScreens.waitFor(() -> filter.getVisibility() == View.VISIBLE);
            assertTrue(filter.getText().toString().contains("【内幕消息】"));

            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
            Thread.sleep(2100);
            input.setText("好文章");
            dialog.getView().findViewById(R.id.home_nb_comment_push).performClick();
            com.velrodor.market.activity.StandInScreens.waitFor(() -> comment(main.getSupportFragmentManager()) == null);
            screens.assertShows(main, "|复盘老张|");
            screens.assertShows(main, "|午后题材轮动加快|半导体与券商接力走强|--好文章|4|12|");
            // Liked, it and then a post without comments are drawn again, each without the other's comments.
            posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_nb_item_zan_text).performClick();
            screens.assertShows(main, "|午后题材轮动加快|半导体与券商接力走强|--好文章|4|13|");
            posts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.home_nb_item_zan_text).performClick();
            screens.assertShows(main, "|隔夜外盘回顾|美股三大指数小幅收涨|1|1|");
        } finally {
            user.UserManager.logout(application, null);
            resetForumClient();
        }
    }

    /** A sensitive comment whose refusal comes after the box was closed: the refusal's words are still set, without a crash. */
    @Test
    public void commentBoxClosedBeforeItsRefusalTakesTheRefusal() throws Exception {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        user.UserManager.login(application, "13800003333", "secret", null);
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            FragmentActivity main = forumHome(screens);
            View post = com.velrodor.market.activity.StandInScreens.bind(main.findViewById(R.id.home_list_nb_list), 0);
            post.findViewById(R.id.home_nb_item_comment_text).performClick();
            com.velrodor.market.activity.StandInScreens.waitFor(() -> comment(main.getSupportFragmentManager()) != null);
            CommentDialogFragment dialog = comment(main.getSupportFragmentManager());
            TextView filter = dialog.getView().findViewById(R.id.home_nb_comment_filterwords);

            ((EditText) dialog.getView().findViewById(R.id.home_nb_comment_edittext)).setText("这是内幕消息");
            dialog.getView().findViewById(R.id.home_nb_comment_push).performClick();
            dialog.getView().findViewById(R.id.home_nb_comment_dis).performClick();
            dialog.getFragmentManager().executePendingTransactions();
            assertNull(comment(main.getSupportFragmentManager()));
            com.velrodor.market.activity.StandInScreens.waitFor(() -> filter.getVisibility() == View.VISIBLE);
            assertTrue(filter.getText().toString().contains("【内幕消息】"));
        } finally {
            user.UserManager.logout(application, null);
            resetForumClient();
        }
    }

    /**
     * From the main screen's home, signed in: a forum post shows its comment and like counts (bar_articles.csv), takes a
     * tap on 点赞 (its like count grown by it), and a tap on it or on its author's avatar opens the screen of its address (the web view);
     * the list loaded anew shows it liked by its user.
     */
    @Test
    public void homeForumPostShowsItsCountsAndOpensItsPages() throws Exception {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        user.UserManager.login(application, "13800003333", "secret", null);
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            FragmentActivity main = forumHome(screens);
            screens.assertShows(main, "|午后题材轮动加快|半导体与券商接力走强|3|12|");
            View post = com.velrodor.market.activity.StandInScreens.bind(main.findViewById(R.id.home_list_nb_list), 0);
            post.findViewById(R.id.home_nb_item_zan_text).performClick();
            screens.assertShows(main, "|午后题材轮动加快|半导体与券商接力走强|3|13|");
            post.performClick();
            Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals("https://bar.example.invalid/a1003", opened.getDataString());
            assertEquals(com.velrodor.common.webview.UPWebViewActivity.class.getName(), application.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
            post.findViewById(R.id.home_nb_item_icon).performClick();
            opened = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals("https://bar.example.invalid/user/u3001", opened.getDataString());
            assertEquals(com.velrodor.common.webview.UPWebViewActivity.class.getName(), application.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
            View again = com.velrodor.market.activity.StandInScreens.bind(forumHome(screens).findViewById(R.id.home_list_nb_list), 0);
            assertEquals(true, again.findViewById(R.id.home_nb_item_zan_text).getTag());
        } finally {
            user.UserManager.logout(application, null);
            resetForumClient();
        }
    }

    /** A like for a forum row that holds no post sends nothing and leaves the section's progress hidden. */
    @Test
    public void aLikeForARowWithoutAPostLeavesNoProgress() throws Exception {
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            FragmentActivity main = forumHome(screens);
            androidx.recyclerview.widget.RecyclerView posts = main.findViewById(R.id.home_list_nb_list);
            home.feed.HomeFeedAdapter feed = (home.feed.HomeFeedAdapter) posts.getAdapter();
            feed.getItems().set(0, new app.bar.model.BarArticleList.ArticleThread());
            section(main.getSupportFragmentManager(), posts).onStatusChanged(0, feed);
            assertEquals(View.GONE, ((View) posts.getParent()).findViewById(R.id.home_list_nb_progress_bar_fl).getVisibility());
        } finally {
            resetForumClient();
        }
    }

    /** A forum post's stock marks (bar_articles.csv) show under it, and a tap on one opens that stock's page. */
    @Test
    public void homeForumPostShowsItsStockMarks() throws Exception {
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            FragmentActivity main = forumHome(screens);
            View post = com.velrodor.market.activity.StandInScreens.bind(main.findViewById(R.id.home_list_nb_list), 1);
            android.view.ViewGroup marks = post.findViewById(R.id.home_nb_item_mark_list);
            assertEquals(View.VISIBLE, marks.getVisibility());
            assertEquals("贵州茅台", ((TextView) marks.getChildAt(0)).getText().toString());
            marks.getChildAt(0).performClick();
            Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals("600519", opened.<app.market.data.StockData>getParcelableArrayListExtra("data").get(0).code);
        } finally {
            resetForumClient();
        }
    }

    /**
     * A short forum post (bar_articles.csv, no title) shows its images (files of the project), its style mark as "#name#",
     * whose tap opens the mark's page (the web view), and the teach reply that answers it.
     */
    @Test
    public void homeForumPostShowsItsImagesStyleMarkAndTeachReply() throws Exception {
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            FragmentActivity main = forumHome(screens);
            View post = com.velrodor.market.activity.StandInScreens.bind(main.findViewById(R.id.home_list_nb_list), 4);
            android.view.ViewGroup images = post.findViewById(R.id.home_nb_item_list_image);
            assertEquals(View.VISIBLE, images.getVisibility());
            assertEquals(2, images.getChildCount());
            android.widget.ImageView image = images.getChildAt(0).findViewById(R.id.home_nb_item_list_image);
            assertEquals(240, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            TextView style = post.findViewById(R.id.home_nb_item_style);
            assertEquals("#价值投资#", style.getText().toString());
            androidx.recyclerview.widget.RecyclerView replies = post.findViewById(R.id.home_nb_item_tougu_teach_list);
            assertEquals(View.VISIBLE, replies.getVisibility());
            assertTrue(com.velrodor.market.activity.StandInScreens.row(replies, "李老师").contains("|消费龙头业绩确定性高，北向持续加仓值得跟踪|"));
            style.performClick();
            Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals("https://bar.example.invalid/tag/value", opened.getDataString());
            assertEquals(com.velrodor.common.webview.UPWebViewActivity.class.getName(), main.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        } finally {
            resetForumClient();
        }
    }

    /**
     * Scrolled to its end, the other main screen's home draws each post of the forum's feed (bar_articles.csv), not only those
     * that fit its first screen, and under its five the "more" footer with its word, whose tap opens the forum's web page (the
     * config names no other).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void homeForumDrawsEachPostAndItsMoreFooterAtTheEnd() throws Exception {
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            FragmentActivity main = forumHome(screens);
            androidx.recyclerview.widget.RecyclerView posts = main.findViewById(R.id.home_list_nb_list);
            android.view.View home = ((com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout) main.findViewById(R.id.home_refresh_layout)).getRefreshableView();
            // Laid out on a phone-sized screen, then scrolled to the end of the range that layout gives.
            com.velrodor.market.activity.StandInScreens.waitFor(() -> {
                com.velrodor.market.activity.StandInScreens.shownRows(main, posts);
                home.scrollTo(0, Integer.MAX_VALUE);
                return com.velrodor.market.activity.StandInScreens.shownRows(main, posts) == 6;
            });
            android.view.ViewGroup footer = (android.view.ViewGroup) posts.getLayoutManager().findViewByPosition(5);
            assertEquals(main.getString(R.string.up_common_more_foot_text), ((TextView) footer.getChildAt(0)).getText().toString());
            footer.performClick();
            Intent web = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(com.velrodor.common.webview.UPWebViewActivity.class.getName(), main.getPackageManager().resolveActivity(web, 0).activityInfo.name);
            assertEquals(app.ui3.UrlConstants.markUrl.trim(), String.valueOf(web.getData()));
        } finally {
            resetForumClient();
        }
    }

    /** The other main screen from its route, its home's forum section holding the feed's five posts (bar_articles.csv) and its footer. */
    private static FragmentActivity forumHome(com.velrodor.market.activity.StandInScreens screens) throws Exception {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        resetForumClient();
        // Made now for this test's application: a home an earlier test left may ask the forum first, with its own.
        java.lang.reflect.Constructor<?> forum = Class.forName("app.forum.ForumRepository$ForumClient").getDeclaredConstructor(android.content.Context.class);
        forum.setAccessible(true);
        java.lang.reflect.Field client = forum.getDeclaringClass().getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, forum.newInstance(application));
        app.ui3.SchemeUrlHandler.openUrl(application, "velrodor://catch/main");
        Intent intent = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(com.velrodor.MainActivity.class.getName(), application.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        FragmentActivity main = screens.start(com.velrodor.MainActivity.class, intent);
        // The forum section places its posts' list when its classes answer.
        com.velrodor.market.activity.StandInScreens.waitFor(() -> main.findViewById(R.id.home_list_nb_list) != null
                && ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.home_list_nb_list)).getAdapter() != null
                && ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.home_list_nb_list)).getAdapter().getItemCount() == 6);
        return main;
    }

    /** The forum section whose list is posts, among the fragments of the screen or their children. */
    private static app.home2.HomeNbFragment section(FragmentManager fm, View posts) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof app.home2.HomeNbFragment && f.getView() != null && f.getView().findViewById(R.id.home_list_nb_list) == posts) return (app.home2.HomeNbFragment) f;
            app.home2.HomeNbFragment child = f.isAdded() ? section(f.getChildFragmentManager(), posts) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The comment box, shown in the fragments of the screen or their children. */
    private static CommentDialogFragment comment(FragmentManager fm) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof CommentDialogFragment) return (CommentDialogFragment) f;
            CommentDialogFragment child = f.isAdded() ? comment(f.getChildFragmentManager()) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * The forum client keeps the application (and so the server address) it was made with; the config (whose sections place
     * the forum), its store (with the servers an earlier test was given) and the channel keep what an earlier test left.
     */
    private static void resetForumClient() throws Exception {
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{Class.forName("app.forum.ForumRepository$ForumClient").getDeclaredField("sInstance"),
                up.config.ConfigManager.class.getDeclaredField("instance"), app.configdb.ConfigStore.class.getDeclaredField("sInstance"),
                app.ui3.RegChannelManager.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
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
