/*
 * Robolectric tests of the advisor group flow. They run against a TafStandInServer that each setUp
 * starts and saves as the debug address before signing in. open routes through
 * AppRouter.openFendaRen and builds AdvisorAuthActivity from the intent the application started.
 * settle polls a condition while sleeping and advancing the main looper, and it returns without
 * failing, so every caller asserts afterwards. openMembersChat clears the push, rights and
 * connection singletons, repeats the sign-in, and waits for connection stage 4. It then delivers
 * the given messages and goes from the auth screen to the group chat, which the later tests drive
 * through their tabs, rows and avatars.
 */
package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import advisor.AdvisorInfoDialog;
import advisor.chat.FendaRenFragment;
import advisor.chat.PrivateChatFragment;
import advisor.im.ImConnManager;
import advisor.im.ImRightsManager;
import advisor.im.ResourceIds;
import advisor.storage.ChatHistoryStore;
import androidx.recyclerview.widget.RecyclerView;
import app.common.AppRouter;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.fileReader.UPFileReaderActivity;
import com.velrodor.sdk.advisor.widget.AdvisorFragmentTabHost;
import app.push2.PushInitializer;
import app.taf.TafConfigStore;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;
import standin.TafStandInServer;
import user.UserManager;

/**
 * Opening a group by its address first asks the (stand-in) group server for the user's right to it; a
 * member's chat connects once signed in (the application's push start follows the sign-in), sends, and
 * an advisor's message opens the advisor's card; the group's private-chat and files tabs list what the
 * member received and open it through the application's advisor hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvisorAuthActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and its own
     * registered functions.
     */
    private TafStandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // GroupApi keeps the client of the first caller for the process: start each test anew
        app.group.GroupClients.reset();
        // The server is started before its url is saved and the user signs in afterwards, so the
        // sign-in's requests already reach this server.
        server = TafStandInServer.start();
        new TafConfigStore(context).saveDebugAddress(server.url());
        UserManager.login(context, "13800005555", "secret", null);
        // Runs the callbacks the sign-in posted to the main thread before any test begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
        // Signing out here lets the next test's sign-in start from a signed-out user.
        UserManager.logout(context, null);
    }

    private AdvisorAuthActivity open(int type, String targetId) {
        // targetId is passed for both id arguments; the route starts an activity, and the next
        // line takes it off the application's queue.
        AppRouter.openFendaRen(context, type, targetId, targetId, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdvisorAuthActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The intent is checked to resolve to the auth activity before the activity is built from
        // that same intent.
        return Robolectric.buildActivity(AdvisorAuthActivity.class, intent).setup().get();
    }

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds, each a 10 ms sleep plus 16 ms of looper time, so about 10 s of wall
        // time and 16 s of looper time in the worst case.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // The sleep gives background threads, such as server replies, time to post their
            // results before the looper runs them.
            Thread.sleep(10);
            // frame time passes, so the chat list lays out the rows it is handed
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static void texts(View v, StringBuilder out) {
        // Each text is followed by '|', so a TextView "x" and a group holding a TextView "y" give
        // "x|y|"; the first text has no leading bar, which is why row checks use startsWith.
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    /** As the application starts the advisor push (its singletons are kept from earlier tests), then a member signs in and opens g100's address. */
    private AdvisorGroupChatActivity openMembersChat() throws Exception {
        return openMembersChat("g100");
    }

    /** The member signs in, receives the given messages, then opens the group's address. */
    private AdvisorGroupChatActivity openMembersChat(String groupId, Message... received) throws Exception {
        // Setting each class's static instance field to null makes the next init build fresh
        // singletons rather than reuse those from earlier tests.
        for (Class<?> c : new Class<?>[]{PushInitializer.class, ImRightsManager.class, ImConnManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Signing out before init and signing in after it gives the order the class comment
        // describes, in which the push start follows the sign-in.
        UserManager.logout(context, null);
        PushInitializer.init(context, false, false);
        UserManager.login(context, "13800005555", "secret", null);
        // settle gives up quietly, so the assertion on the next line is what fails when stage 4 is
        // never reached.
        settle(() -> ImConnManager.queryConnectStage(context) == 4);
        assertEquals(4, ImConnManager.queryConnectStage(context));
        for (Message message : received) {
            // Messages are delivered before the chat opens, so the lists find them as already
            // received.
            RongCoreClient.deliver(message);
        }

        AdvisorAuthActivity auth = open(1, groupId);
        // The auth screen finishes once the right is granted; the chat intent is then read from
        // the auth activity's own started-activity queue.
        settle(auth::isFinishing);
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(AdvisorGroupChatActivity.class.getName(), next.getComponent().getClassName());
        AdvisorGroupChatActivity chat = Robolectric.buildActivity(AdvisorGroupChatActivity.class, next).setup().get();
        // The input field being shown is used as the sign that the chat has finished loading.
        settle(() -> chat.findViewById(ResourceIds.inputEdit) != null && chat.findViewById(ResourceIds.inputEdit).isShown());
        return chat;
    }

    @Test
    public void aMembersChatConnectsOnSignInAndSends() throws Exception {
        AdvisorGroupChatActivity chat = openMembersChat();
        ((EditText) chat.findViewById(ResourceIds.inputEdit)).setText("老师好，请问今天的仓位？");
        chat.findViewById(ResourceIds.sendButton).performClick();
        settle(() -> texts(chat.getWindow().getDecorView()).contains("|老师好，请问今天的仓位？|"));
        String shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown.contains("|老师好，请问今天的仓位？|"));
        // the row shows when it was sent, and the message carries its sender and group to the others in its extra
        assertFalse(shown, shown.contains("|--|"));
        java.util.List<Message> sent = new java.util.ArrayList<>();
        settle(() -> {
            // The history query is sent again each round until a reply fills sent; asking for
            // count 1 in the FRONT direction returns one message, and the test reads the first
            // one.
            RongCoreClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "g100", null, 0, 1,
                    io.rong.imlib.RongCommonDefine.GetMessageDirection.FRONT, new io.rong.imlib.IRongCoreCallback.ResultCallback<java.util.List<Message>>() {
                        @Override
                        public void onSuccess(java.util.List<Message> messages) {
                            sent.addAll(messages);
                        }

                        @Override
                        public void onError(io.rong.imlib.IRongCoreEnum.CoreErrorCode code) {
                        }
                    });
            return !sent.isEmpty();
        });
        // The extra is parsed as JSON; upName must be the signed-in account and groupId the chat's
        // group.
        org.json.JSONObject extra = new org.json.JSONObject(sent.get(0).getContent().getExtra());
        assertEquals("13800005555", extra.getString("upName"));
        assertEquals("g100", extra.getString("groupId"));
    }

    /**
     * Depth first: looks the tag up in this manager, then in each fragment's child manager in
     * order, and returns the first match or null.
     */
    private static Fragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        for (int i = 0; f == null && i < fm.getFragments().size(); i++) {
            f = find(fm.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return f;
    }

    private static void avatars(View v, java.util.List<View> out) {
        // A matching avatar is added without searching its children; only avatars that have a
        // click listener count.
        if (v.getId() == ResourceIds.chatAvatar && v.hasOnClickListeners()) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                avatars(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theAdvisorsReceivedMessageOpensTheAdvisorCard() throws Exception {
        AdvisorGroupChatActivity chat = openMembersChat();
        // the sender's fields travel in the message's extra
        TextMessage text = TextMessage.obtain("今天仓位控制在五成");
        // The sender's name and group travel only in the extra, and the card later shows the name
        // taken from it.
        text.setExtra("{\"upName\":\"advisor01\",\"name\":\"王老师\",\"groupId\":\"g100\",\"msgId\":\"7\"}");
        Message message = Message.obtain("g100", Conversation.ConversationType.GROUP, text);
        message.setSenderUserId("advisor01");
        RongCoreClient.deliver(message);
        java.util.List<View> clickable = new java.util.ArrayList<>();
        settle(() -> {
            clickable.clear();
            avatars(chat.getWindow().getDecorView(), clickable);
            return !clickable.isEmpty();
        });
        // Exactly one clickable avatar is expected, the one on the delivered message's row.
        assertEquals(1, clickable.size());
        clickable.get(0).performClick();
        // Lets the click's fragment transaction commit, so the card can be found by its tag.
        ShadowLooper.idleMainLooper();
        // The search goes into child fragment managers, so the dialog is found whichever manager
        // added it.
        Fragment card = find(chat.getSupportFragmentManager(), "advisor_info_dialog");
        assertNotNull(card);
        assertTrue(card instanceof AdvisorInfoDialog);
        assertTrue(texts(card.getView()).contains("王老师|"));
    }

    /**
     * The extra is set on the content before it is wrapped, so the Message carries it from the
     * start.
     */
    private static Message received(MessageContent content, Conversation.ConversationType type, String targetId, String sender, String extra) {
        content.setExtra(extra);
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(sender);
        return message;
    }

    private static Fragment showTab(AdvisorGroupChatActivity chat, Class<?> page) throws Exception {
        // tabAdapter is a private field, read by reflection to get the tab fragments in their
        // order.
        java.lang.reflect.Field adapter = AdvisorGroupChatActivity.class.getDeclaredField("tabAdapter");
        adapter.setAccessible(true);
        Fragment[] tabs = ((AdvisorFragmentTabHost.FragmentTabAdapter) adapter.get(chat)).getFragments();
        for (int i = 0; i < tabs.length; i++) {
            if (page.isInstance(tabs[i])) {
                ((AdvisorFragmentTabHost) chat.findViewById(ResourceIds.tabHost)).selectTab(i, false);
                // Waits until the tab content container actually holds the chosen page, not just
                // until the tab is selected.
                settle(() -> page.isInstance(chat.getSupportFragmentManager().findFragmentById(ResourceIds.tabContent)));
                return tabs[i];
            }
        }
        // A null result here makes firstRow throw when it calls getView on it.
        return null;
    }

    private static View firstRow(Fragment page, int listId) throws Exception {
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(listId)).getRefreshableView();
        settle(() -> {
            // Measuring and laying out at 1080 by 1920 on every round makes the RecyclerView bind
            // rows even though the fragment's own layout is not relied on.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        return list.getChildAt(0);
    }

    /** Another member's private message in the group: the group shows the private-chat list, whose row opens that chat's address. */
    @Test
    public void aPrivateChatFromAnotherMemberIsListedAndOpens() throws Exception {
        // The finally block clears ChatHistoryStore's INSTANCE even when an assertion fails, so
        // later tests do not reuse its open database.
        try {
            AdvisorGroupChatActivity chat = openMembersChat("g100", received(TextMessage.obtain("一起交流一下？"), Conversation.ConversationType.PRIVATE,
                    "13800006666", "13800006666", "{\"upName\":\"13800006666\",\"name\":\"李四\",\"groupId\":\"g100\",\"msgId\":\"9\"}"));
            View row = firstRow(showTab(chat, PrivateChatFragment.class), ResourceIds.refresh_list);
            assertTrue(texts(row).startsWith("李四(13800006666)|"));
            assertTrue(texts(row), texts(row).contains("|李四 : 一起交流一下？|"));

            row.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AdvisorAuthActivity.class.getName(), context.getPackageManager().resolveActivity(next, 0).activityInfo.name);
            // The row opens the auth screen again with type 3 and the other member's account as
            // targetId.
            assertEquals("3", next.getData().getQueryParameter("type"));
            assertEquals("13800006666", next.getData().getQueryParameter("targetId"));
        } finally {
            // the chat list is a database the store keeps open for the process
            java.lang.reflect.Field store = ChatHistoryStore.class.getDeclaredField("INSTANCE");
            store.setAccessible(true);
            store.set(null, null);
        }
    }

    /** A group that has opened its files tab (g300) lists a received document there; a tap opens the document reader on its address. */
    @Test
    public void theFilesTabListsAReceivedDocumentThatOpensInTheReader() throws Exception {
        FileMessage file = FileMessage.obtain("https://files.example/docs/plan.docx");
        file.setName("plan.docx");
        file.setSize(2048);
        AdvisorGroupChatActivity chat = openMembersChat("g300", received(file, Conversation.ConversationType.GROUP, "g300", "advisor03",
                "{\"upName\":\"advisor03\",\"name\":\"张老师\",\"groupId\":\"g300\",\"msgId\":\"1\"}"));
        View row = firstRow(showTab(chat, FendaRenFragment.class), ResourceIds.chatRefreshView);
        assertTrue(texts(row).contains("|plan.docx|"));

        row.findViewById(ResourceIds.fileCard).performClick();
        // Read from the chat activity's queue, because the file card starts the reader from that
        // activity.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(UPFileReaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://files.example/docs/plan.docx", next.getStringExtra("file_url"));
        assertEquals("plan.docx", next.getStringExtra("file_name"));
    }

    @Test
    public void aGroupWithoutTheUsersRightIsRefused() throws Exception {
        AdvisorAuthActivity activity = open(1, "g200");
        // Like settle, but idles the looper without advancing time.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        // g200 is refused by the server's rights reply, which shows this toast and finishes the
        // screen.
        assertEquals("对不起，您没有这个圈子的权限", ShadowToast.getTextOfLatestToast());

        // Type 2 is refused without waiting for any reply: the screen is already finishing when
        // setup returns.
        assertTrue(open(2, "g100").isFinishing());
        assertTrue(ShadowToast.showedToast("不支持的会话类型"));
    }

    /** The user steps away while the right is asked for: on return it is asked again, and the refused group closes. */
    @Test
    public void aRightsReplyMissedWhileAwayIsAskedAgainOnReturn() throws Exception {
        // The original handler is kept so the replacement can pass the request on to it.
        final TafStandInServer.Function rights = server.function("getGroupRightByApp");
        final java.util.concurrent.CountDownLatch away = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        // The replacement holds the reply until the latch opens, or for up to 10 s, then answers
        // as before and counts the answer.
        server.register("getGroupRightByApp", (request, response) -> {
            away.await(10, java.util.concurrent.TimeUnit.SECONDS);
            rights.call(request, response);
            answered.incrementAndGet();
        });
        AppRouter.openFendaRen(context, 1, "g200", "g200", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<AdvisorAuthActivity> controller =
                Robolectric.buildActivity(AdvisorAuthActivity.class, intent).setup().pause();
        away.countDown();
        // Waits until the server has answered once.
        settle(() -> answered.get() == 1);
        // Gives any main-thread work from that reply about 0.5 s to run while the activity is
        // still paused.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // After resume the rights are asked for again, and the refusal of g200 is expected to
        // finish the screen.
        controller.resume();
        settle(controller.get()::isFinishing);
        assertTrue(controller.get().isFinishing());
    }
}
