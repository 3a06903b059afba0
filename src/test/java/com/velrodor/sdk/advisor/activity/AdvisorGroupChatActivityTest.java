package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import advisor.GroupMessageSendFragment;
import advisor.chat.GroupChatFragment;
import advisor.im.PushSettings;
import advisor.im.ResourceIds;
import android.widget.TextView;
import app.taf.TafConfigStore;
import com.velrodor.common.image.UPImagePickActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.im.UPIMErrorCode;
import im.sdk.ImManager;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import standin.TafStandInServer;
import user.UserManager;

/** The group chat screen enters its group on the (stand-in) group server; its input bar, 服务 entry and file rows. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorGroupChatActivityTest {
    private TafStandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // GroupApi keeps the client of the first caller for the process: start each test anew
        app.group.GroupClients.reset();
        server = TafStandInServer.start();
        new TafConfigStore(context).saveDebugAddress(server.url());
        UserManager.login(context, "13800005555", "secret", null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
        UserManager.logout(context, null);
    }

    private AdvisorGroupChatActivity open(String groupId, int viewId) throws InterruptedException {
        Intent intent = new Intent(context, AdvisorGroupChatActivity.class).putExtra("targetId", groupId);
        AdvisorGroupChatActivity activity = Robolectric.buildActivity(AdvisorGroupChatActivity.class, intent).setup().get();
        for (int i = 0; i < 1000 && (activity.findViewById(viewId) == null || activity.findViewById(viewId).getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** The group chat g100 with its input bar, once its IM connection is up. */
    private AdvisorGroupChatActivity chat() throws InterruptedException {
        AdvisorGroupChatActivity activity = open("g100", ResourceIds.contentView);
        StandInScreens.waitFor(() -> activity.findViewById(ResourceIds.attachButton) != null
                && ImManager.getInstance(context).getConnectionStatus() == UPIMErrorCode.UPConnectionStatus.CONNECTED);
        return activity;
    }

    /** Holds 按住 说话 for 1.1 s over a 64-byte recording that the media reader takes as 3 s long. */
    private void recordVoice(AdvisorGroupChatActivity activity) throws Exception {
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.recordButton));
        View hold = activity.findViewById(ResourceIds.recordBunkerView);
        long t = android.os.SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        java.io.File voice = new java.io.File(context.getExternalCacheDir(), "chat_voice.aac");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(voice)) {
            out.write(new byte[64]);
        }
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(org.robolectric.shadows.util.DataSource.toDataSource(voice.getAbsolutePath()),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Thread.sleep(1100);
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** 王老师 (advisor01) sends a pdf of the stand-in's file service; the file card that shows it, with its 下载. */
    private View advisorSendsFile(AdvisorGroupChatActivity activity, String key, String name, int size, String extra) throws Exception {
        server.files.put("chat/" + key, new byte[size]);
        FileMessage file = FileMessage.obtain(server.url() + "files/chat/" + key);
        file.setName(name);
        file.setType("pdf");
        file.setExtra(extra);
        Message message = Message.obtain("g100", Conversation.ConversationType.GROUP, file);
        message.setSenderUserId("advisor01");
        RongCoreClient.deliver(message);
        StandInScreens.waitFor(() -> !withText(activity.getWindow().getDecorView(), name).isEmpty());
        View row = withText(activity.getWindow().getDecorView(), name).get(0);
        while (row.findViewById(ResourceIds.downloadButton) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The views of the tree that show the text. */
    private static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** The width of the picture the view of the tree with the id shows; 0 for none or a placeholder. */
    private static int pictureWidth(View root, int id) {
        View v = root.findViewById(id);
        return v != null && ((ImageView) v).getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void aMemberEntersTheGroupAndSeesItsChat() throws Exception {
        AdvisorGroupChatActivity activity = open("g100", ResourceIds.contentView);
        for (int i = 0; i < 1000 && !(activity.getSupportFragmentManager().findFragmentById(ResourceIds.tabContent) instanceof GroupChatFragment); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(((TextView) activity.findViewById(ResourceIds.titleView)).getText().toString().startsWith("价值投资圈"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ResourceIds.tabContent) instanceof GroupChatFragment);
        // The report button shows only under push restriction.
        assertEquals(View.GONE, activity.findViewById(ResourceIds.groupSendButton).getVisibility());
    }

    /** Under push restriction (a test-environment start, UPApplication) the group chat shows its send button with a word; it opens the sample message sender. */
    @Test
    public void theRestrictedSendButtonCarriesAWord() throws Exception {
        PushSettings.pushRestricted = true;
        try {
            AdvisorGroupChatActivity activity = open("g100", ResourceIds.groupSendButton);
            TextView send = activity.findViewById(ResourceIds.groupSendButton);
            assertEquals("发送", send.getText().toString());
            send.performClick();
            ShadowLooper.idleMainLooper();
            GroupChatFragment chat = (GroupChatFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.tabContent);
            assertTrue(chat.getChildFragmentManager().getFragments().get(0) instanceof GroupMessageSendFragment);
        } finally {
            PushSettings.pushRestricted = false;
        }
    }

    @Test
    public void aGroupThatCannotBeEnteredShowsTheRetryPageOrClosesWithoutAGroup() throws Exception {
        AdvisorGroupChatActivity activity = open("g999", ResourceIds.emptyView);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.contentView).getVisibility());

        assertTrue(Robolectric.buildActivity(AdvisorGroupChatActivity.class).setup().get().isFinishing());
    }

    /** + then 拍照 opens the app's image picker for the camera. */
    @Test
    public void takingAPhotoOpensTheImagePicker() throws Exception {
        AdvisorGroupChatActivity activity = chat();
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.attachButton));
        Dialog menu = ShadowDialog.getLatestDialog();
        StandInScreens.tap(menu.getWindow(), menu.findViewById(ResourceIds.attachDefaultItem));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(UPImagePickActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("source", 0));
    }

    /** 引用 on a sent message, then 发送: the quoted reply goes out and the input empties. */
    @Test
    public void aQuotedReplyIsSent() throws Exception {
        AdvisorGroupChatActivity activity = chat();
        EditText input = activity.findViewById(ResourceIds.inputEdit);
        input.setText("今天看好银行");
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.sendButton));
        View root = activity.getWindow().getDecorView();
        StandInScreens.waitFor(() -> withText(root, "今天看好银行").size() == 1 && input.length() == 0);
        withText(root, "今天看好银行").get(0).performLongClick();
        ShadowLooper.idleMainLooper();
        withText(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "引用").get(0).performClick();
        input.setText("同意");
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.sendButton));
        StandInScreens.waitFor(() -> input.length() == 0 && withText(root, "同意").size() == 1);
    }

    /** 服务 (a group with its service entry) asks a user without WeChat to bind it; 去关联 ends, here without WeChat. */
    @Test
    public void bindingWeChatFromTheServiceEntryEnds() throws Exception {
        AdvisorGroupChatActivity activity = open("g100", ResourceIds.serviceEntry);
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.serviceEntry));
        Dialog ask = ShadowDialog.getLatestDialog();
        StandInScreens.tap(ask.getWindow(), withText(ask.getWindow().getDecorView(), "去关联").get(0));
        StandInScreens.waitFor(() -> "尚未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A file the advisor sends in a group that allows downloads shows 下载; the file is saved and the row says so. The window is
     * the phone size the taps lay it out at: the IM stand-in keeps g100's messages of earlier tests (AdvisorAuthActivityTest's),
     * and in the default small window they pushed the file row out of the list, recycled, its download's answer unheard.
     */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void aChatFileIsDownloaded() throws Exception {
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("%PDF".getBytes());
            ex.close();
        });
        files.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            AdvisorGroupChatActivity activity = chat();
            FileMessage file = FileMessage.obtain("http://127.0.0.1:" + files.getAddress().getPort() + "/week.pdf");
            file.setName("周报.pdf");
            file.setType("pdf");
            Message message = Message.obtain("g100", Conversation.ConversationType.GROUP, file);
            message.setSenderUserId("advisor01");
            RongCoreClient.deliver(message);
            StandInScreens.waitFor(() -> activity.findViewById(ResourceIds.downloadButton) != null && activity.findViewById(ResourceIds.downloadButton).isShown());
            StandInScreens.tap(activity, activity.findViewById(ResourceIds.downloadButton));
            StandInScreens.waitFor(() -> withText(activity.getWindow().getDecorView(), "已下载").size() == 1);
        } finally {
            files.stop(0);
        }
    }

    /** Two pdf files the advisor sends (the stand-in's file service serves them), each downloaded, are each saved (the Downloads entries, inserted in turn) with their own bytes. */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void twoChatFilesOfOneTypeAreEachSavedWithTheirOwnBytes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AdvisorGroupChatActivity activity = chat();
        String[] names = {"周报-600519.pdf", "纪要-000001.pdf"};
        int[] sizes = {5120, 4096};
        for (int i = 0; i < 2; i++) {
            java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
            shadowOf(activity.getContentResolver()).registerOutputStream(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, i + 1), saved);
            String name = names[i];
            View row = advisorSendsFile(activity, i + ".pdf", name, sizes[i], null);
            StandInScreens.tap(activity, row.findViewById(ResourceIds.downloadButton));
            StandInScreens.waitFor(() -> ("下载\"" + name + "\"成功，请到Download文件夹查看").equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(sizes[i], saved.size());
        }
    }

    /** A file with a long name the advisor sends keeps its size and 下载 whole on a phone screen; the names wrap (the test's text measures a pixel a glyph, so the name is long enough to fill a row twice). */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void aLongNamedChatFileKeepsItsSizeAndDownloadOnScreen() throws Exception {
        AdvisorGroupChatActivity activity = chat();
        View row = advisorSendsFile(activity, "long.pdf", "贵州茅台2026年第四季度经营情况深度研究报告".repeat(25) + ".pdf", 6000, null);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        for (View v : new View[]{row.findViewById(ResourceIds.fileSize), row.findViewById(ResourceIds.downloadButton)}) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            assertTrue(v.getWidth() > 0 && at[0] + v.getWidth() <= screen);
        }
    }

    /** Three files the advisor sends reach the phone's chat list middle, where 私聊 floats: the third row's 下载, tapped at its centre, saves its file. */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void aFileRowsDownloadUnderThePrivateChatEntryTakesTheTap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AdvisorGroupChatActivity activity = chat();
        advisorSendsFile(activity, "a.pdf", "观点-600519.pdf", 1000, null);
        advisorSendsFile(activity, "b.pdf", "纪要-000001.pdf", 1000, null);
        View row = advisorSendsFile(activity, "c.pdf", "快评-300750.pdf", 1000, null);
        StandInScreens.tap(activity, row.findViewById(ResourceIds.downloadButton));
        StandInScreens.waitFor(() -> "下载\"快评-300750.pdf\"成功，请到Download文件夹查看".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A file the advisor sends, quoted in a reply: the reply's quote opens the file in the content dialog, whose 下载 saves it with its own bytes. */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void aQuotedFileIsDownloadedFromTheContentDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AdvisorGroupChatActivity activity = chat();
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);
        // the message id the group server gave it travels in the extra; a quote refers to it
        advisorSendsFile(activity, "plan.pdf", "计划-000001.pdf", 3500, "{\"upName\":\"advisor01\",\"name\":\"王老师\",\"groupId\":\"g100\",\"msgId\":\"7\"}").performLongClick();
        ShadowLooper.idleMainLooper();
        // the menu item round the word takes the tap
        ((View) withText(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "引用").get(0).getParent()).performClick();
        EditText input = activity.findViewById(ResourceIds.inputEdit);
        input.setText("收到");
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.sendButton));
        StandInScreens.waitFor(() -> input.length() == 0 && activity.findViewById(ResourceIds.referenceSender) != null);
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.referenceSender));
        Dialog dialog = ShadowDialog.getLatestDialog();
        StandInScreens.tap(dialog.getWindow(), dialog.findViewById(ResourceIds.downloadButton));
        StandInScreens.waitFor(() -> "下载\"计划-000001.pdf\"成功，请到Download文件夹查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3500, saved.size());
    }

    /** 语音 shows the hold-to-talk control with its word, a finger high. */
    @Test
    public void theHoldToTalkControlShowsItsWord() throws Exception {
        AdvisorGroupChatActivity activity = chat();
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.recordButton));
        TextView hold = activity.findViewById(ResourceIds.recordBunkerView);
        assertEquals("按住 说话", hold.getText().toString());
        assertTrue(hold.getHeight() >= 48 * hold.getResources().getDisplayMetrics().density);
    }

    /**
     * A picture sent from the picker shows in its row (its local file, file:///…), and a voice message held for its length shows
     * that length (the recorder's file stands in for the microphone: 3 s).
     */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void aSentPictureAndVoiceMessageShow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        AdvisorGroupChatActivity activity = chat();
        java.io.File photo = new java.io.File(context.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ((com.velrodor.sdk.advisor.view.FendaRenInputView) activity.findViewById(ResourceIds.chatInputView)).sendImageFile(photo);
        StandInScreens.waitFor(() -> activity.findViewById(ResourceIds.idImage) != null
                && ((android.widget.ImageView) activity.findViewById(ResourceIds.idImage)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        recordVoice(activity);
        StandInScreens.waitFor(() -> withText(activity.getWindow().getDecorView(), "3''").size() == 1);
    }

    /**
     * One's own voice message, tapped, is downloaded from the address the file service gave it (the stand-in serves what
     * it stored there) and plays; tapped again it stops, still showing its length.
     */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void aSentVoiceMessageIsDownloadedAndKeepsItsLength() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        AdvisorGroupChatActivity activity = chat();
        recordVoice(activity);
        View root = activity.getWindow().getDecorView();
        StandInScreens.waitFor(() -> withText(root, "3''").size() == 1);

        java.io.File voiceCache = app.chat.util.AppUtils.getCacheDirectory(context, "voice");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.voiceBubble));
        StandInScreens.waitFor(() -> voiceCache.listFiles() != null && voiceCache.listFiles().length == 1 && voiceCache.listFiles()[0].length() == 64);
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.voiceBubble));
        StandInScreens.waitFor(() -> withText(root, "3''").size() == 1);
    }

    /** A picture the user sent (its local file, file:///…), tapped, opens the photo viewer, which shows it. */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void aSentPictureOpensInThePhotoViewer() throws Exception {
        AdvisorGroupChatActivity activity = chat();
        java.io.File photo = new java.io.File(context.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ((com.velrodor.sdk.advisor.view.FendaRenInputView) activity.findViewById(ResourceIds.chatInputView)).sendImageFile(photo);
        StandInScreens.waitFor(() -> activity.findViewById(ResourceIds.idImage) != null
                && ((android.widget.ImageView) activity.findViewById(ResourceIds.idImage)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.idImageLayout));
        android.app.Activity viewer = Robolectric.buildActivity(com.velrodor.common.photo.UPPhotoViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandInScreens.waitFor(() -> viewer.findViewById(app.ui3.ResourceIds.photoView) != null
                && ((android.widget.ImageView) viewer.findViewById(app.ui3.ResourceIds.photoView)).getDrawable() != null);
    }

    /**
     * A picture the advisor sends (the stand-in's file service serves it), quoted in a reply: the reply's quote shows that picture,
     * loaded from its address. In g300: the IM stand-in keeps the messages, and later tests take g100's first picture and quote.
     */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void aQuotedPictureShowsInTheReply() throws Exception {
        AdvisorGroupChatActivity activity = open("g300", ResourceIds.contentView);
        StandInScreens.waitFor(() -> activity.findViewById(ResourceIds.attachButton) != null
                && ImManager.getInstance(context).getConnectionStatus() == UPIMErrorCode.UPConnectionStatus.CONNECTED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        server.files.put("chat/red.png", png.toByteArray());
        ImageMessage image = ImageMessage.obtain(null);
        image.setMediaUrl(android.net.Uri.parse(server.url() + "files/chat/red.png"));
        image.setExtra("{\"upName\":\"advisor03\",\"name\":\"张老师\",\"groupId\":\"g300\",\"msgId\":\"8\"}");
        Message message = Message.obtain("g300", Conversation.ConversationType.GROUP, image);
        message.setSenderUserId("advisor03");
        RongCoreClient.deliver(message);
        View root = activity.getWindow().getDecorView();
        StandInScreens.waitFor(() -> pictureWidth(root, ResourceIds.idImage) == 120);
        root.findViewById(ResourceIds.idImageLayout).performLongClick();
        ShadowLooper.idleMainLooper();
        ((View) withText(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "引用").get(0).getParent()).performClick();
        EditText input = activity.findViewById(ResourceIds.inputEdit);
        input.setText("图1收到");
        StandInScreens.tap(activity, activity.findViewById(ResourceIds.sendButton));
        StandInScreens.waitFor(() -> input.length() == 0 && pictureWidth(root, ResourceIds.referenceImage) == 120);
    }
}
