/*
 * Chat input panel that swaps between a normal input bar and a restricted tip bar, and turns typed
 * text, emoji picks and picked image files into outgoing chat messages. Text travels
 * sendCurrentInput, then checkAndSendText, then an optional permission dialog, then
 * sendTextMessage and finally sendMessage. Images travel sendImageFile, then sendImage for the
 * upload, then sendMessage. The sending flag stops the send button and the keyboard send action
 * while a check, upload or send is still running, and attached decides whether async callbacks may
 * touch the UI. The host is expected to call setChatParams, setFragmentManager and
 * setActionListener, then call onAttach and onDetach as the view is shown and removed, and
 * updateInputMode to apply the restriction state.
 */
package com.velrodor.advisor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import com.velrodor.advisor.emoji.AdvisorEmojiView;
import advisor.ui.LoadingDialog;
import com.velrodor.sdk.im.UPIMErrorCode;

import java.io.File;

import advisor.ColorIds;
import advisor.ContentChecker;
import advisor.LayoutIds;
import advisor.StringIds;
import advisor.StyleIds;
import advisor.ViewIds;

import chat.ChatSender;
import chat.ChatService;
import chat.SendResult;

import compat.ColorCompat;

import config.ChatConfig;

import dialog.AdvisorAlertDialog;

import im.IMClient;

import message.ChatSpanBase;
import message.IMMessage;

import model.ChatMessage;

import toast.AppToast;

import upload.UploadCallback;

import util.MessageHelper;
import util.MessagePatterns;
import util.PermissionHelper;

/**
 * 聊天输入面板控件
 *
 */
public class FendaRenInputView extends FrameLayout implements View.OnClickListener {

    /**
     * Callbacks to the host: one fires after the server returns a sent message, the other fires
     * just before the emoji panel becomes visible.
     */
    public interface ChatActionListener {
        void onMessageSent(IMMessage message);
        void onEmojiPanelOpened();
    }

    private ChatActionListener actionListener;

    private FragmentManager fragmentManager;

    private View normalInputBar;
    private View restrictedTipBar;

    private EditText inputEditText;
    private View attachButton;
    private View sendButton;
    private View referenceBar;
    private TextView referenceText;
    private AdvisorEmojiView emojiView;
    private ChatConfig chatConfig;
    /**
     * Launcher for the attachment picker. The attach dialog launches it with 1 or 0 depending on
     * which option is tapped.
     */
    private ActivityResultLauncher<Integer> selectCallback;

    /**
     * Set while a content check, image upload or message send is in flight. The send button and
     * the keyboard send action are ignored while it is true.
     */
    private boolean sending = false;
    private boolean attached = false; // 当前View是否显示在Activity上

    private int chatType;
    private String targetId;
    /**
     * Message being quoted, or null. When set, the next text send becomes a reference message.
     */
    private ChatMessage referenceData;
    private String userId;
    private String sourceTag;
    private String roomId;

    private LoadingDialog loadingDialog;
    /**
     * Kept so the permission dialog is reused. It is cleared back to null on confirm or cancel, so
     * the next prompt builds a fresh one.
     */
    private AdvisorAlertDialog pendingDialog;

    public FendaRenInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRenInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the panel layout into this FrameLayout. All later view lookups depend on the
        // IDs inside that layout.
        LayoutInflater.from(context).inflate(LayoutIds.fendaRenInputView, this);

        normalInputBar = findViewById(ViewIds.inputBar);
        restrictedTipBar = findViewById(ViewIds.restrictedBar);

        inputEditText = normalInputBar.findViewById(ViewIds.inputEdit);
        attachButton = normalInputBar.findViewById(ViewIds.attachButton);
        sendButton = normalInputBar.findViewById(ViewIds.sendButton);
        normalInputBar.findViewById(ViewIds.emojiButton).setOnClickListener(this);
        attachButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        referenceBar = normalInputBar.findViewById(ViewIds.referenceBar);
        referenceText = referenceBar.findViewById(ViewIds.referenceText);
        referenceBar.findViewById(ViewIds.referenceClose).setOnClickListener(this);

        emojiView = normalInputBar.findViewById(ViewIds.emojiPanel);
        // Handles only IME_ACTION_SEND. It returns true even while sending, so the keyboard does
        // not run its default action. Other actions return false and are left to the system.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!sending) {
                        sendCurrentInput(v.getContext());
                    }
                    return true;
                }
                return false;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Shows the send button only when there is text, and the attach button otherwise.
            // Whitespace-only text still shows send, but sendCurrentInput rejects it after
            // trimming.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s == null ? null : s.toString();
                if (TextUtils.isEmpty(text)) {
                    attachButton.setVisibility(VISIBLE);
                    sendButton.setVisibility(GONE);
                } else {
                    attachButton.setVisibility(GONE);
                    sendButton.setVisibility(VISIBLE);
                }
            }
        });
        emojiView.setEmojiOperateListener(new AdvisorEmojiView.EmojiOperateListener() {
            @Override
            public void onEmojiSelected(int emoji) {
                // The listener passes a Unicode code point, and Character.toChars turns it into
                // UTF-16 chars. For example, 0x1F600 becomes a two-char surrogate pair, so a
                // single emoji can add two chars to the Editable.
                String emojiText = new String(Character.toChars(emoji));
                if (!TextUtils.isEmpty(emojiText)) {
                    if (!inputEditText.isFocused()) {
                        inputEditText.requestFocus();
                    }
                    Editable editable = inputEditText.getText();
                    if (editable != null) {
                        // Inserts at the start of the current selection. Focus is requested first
                        // so that the cursor position belongs to this field.
                        int index = inputEditText.getSelectionStart();
                        editable.insert(index, emojiText);
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                // Sends only a key-down DEL event, so EditText deletes what sits before the
                // cursor, just as a hardware backspace would.
                inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
    }

    public void onAttach() {
        attached = true;
    }

    public void onDetach() {
        // Callbacks that return after this point see attached as false and skip the UI work. The
        // loading dialog is closed here because those callbacks then no longer close it.
        attached = false;
        dismissLoading();
    }

    /**
     * 刷新输入模式（根据类型和权限控制普通输入和禁止发言）
     */
    public void updateInputMode() {
        // Both bars share this slot and exactly one is visible. Call this again after
        // setChatParams, because the result depends on chatType and chatConfig.
        if (isRestricted()) {
            normalInputBar.setVisibility(GONE);
            restrictedTipBar.setVisibility(VISIBLE);
        } else {
            normalInputBar.setVisibility(VISIBLE);
            restrictedTipBar.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.emojiButton) {
            // Toggles the emoji panel. The host listener is told before the panel is shown, and
            // nothing is sent when the panel is hidden.
            if (emojiView.getVisibility() == VISIBLE) {
                emojiView.setVisibility(GONE);
            } else {
                if (actionListener != null) {
                    actionListener.onEmojiPanelOpened();
                }
                emojiView.setVisibility(VISIBLE);
            }
        } else if (v.getId() == ViewIds.attachButton) {
            showAttachDialog(v.getContext());
        } else if (v.getId() == ViewIds.sendButton) {
            if (!sending) {
                sendCurrentInput(v.getContext());
            }
        } else if (v.getId() == ViewIds.referenceClose) {
            // Clearing the quote with null hides the reference bar, unless the panel is
            // restricted, in which case setReferenceData returns without change.
            setReferenceData(null);
        }
    }

    public void setActionListener(ChatActionListener listener) {
        this.actionListener = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 设置键盘高度
     *
     * @param keyboardHeight 键盘高度
     */
    public void setKeyboardHeight(int keyboardHeight) {
        if (emojiView != null) {
            emojiView.setKeyboardHeight(keyboardHeight);
        }
    }

    /**
     * 设置引用数据
     *
     * @param referenceData 引用数据
     */
    public void setReferenceData(ChatMessage referenceData) {
        // In restricted mode the call is ignored in both directions: no quote can be set, and an
        // existing one is not cleared.
        if (isRestricted()) {
            return;
        }
        this.referenceData = referenceData;
        if (referenceData != null) {
            referenceBar.setVisibility(VISIBLE);
            // The quote preview text is built from chatType and the quoted message's sender and
            // content.
            referenceText.setText(MessageHelper.getReferenceText(getContext(), chatType, referenceData.sender, referenceData.content));
        } else {
            referenceBar.setVisibility(GONE);
        }
    }

    public void setText(String text) {
        inputEditText.setText(text);
    }

    public void hideEmojiPanel() {
        if (emojiView.getVisibility() == VISIBLE) {
            emojiView.setVisibility(GONE);
        }
    }

    /**
     * Stores the routing and config values that the send paths, isRestricted and the permission
     * dialog read later. It must run before any send or restriction check.
     */
    public void setChatParams(int chatType, String targetId, String userId, String sourceTag, String roomId,
                              ChatConfig config, ActivityResultLauncher<Integer> selectCallback) {
        this.chatType = chatType;
        this.targetId = targetId;
        this.userId = userId;
        this.sourceTag = sourceTag;
        this.roomId = roomId;
        this.chatConfig = config;
        this.selectCallback = selectCallback;
    }

    /**
     * 发送图片消息
     */
    public void sendImageFile(File imageFile) {
        Context context = getContext();
        UPIMErrorCode.UPConnectionStatus status = IMClient.getInstance(context).getConnectionStatus();
        // Images are allowed in the CONNECTED and SUSPEND states, while text sends in
        // sendTextMessage require CONNECTED. Any other state only shows a toast describing the
        // connection status.
        if (status != UPIMErrorCode.UPConnectionStatus.CONNECTED && status != UPIMErrorCode.UPConnectionStatus.SUSPEND) {
            // 链接异常，向用户提示IM链接状态
            AppToast.makeText(context, MessageHelper.getConnectionStatusText(context, status), Toast.LENGTH_SHORT).show();
            return;
        }
        String path = imageFile.getAbsolutePath();
        if (TextUtils.isEmpty(path)) {
            AppToast.makeText(context, "图片路径为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        String localImageUri = "file://" + path;
        sendImage(context, imageFile, localImageUri);
    }

    private void sendTextMessage(Context context, String msg) {
        UPIMErrorCode.UPConnectionStatus status = IMClient.getInstance(context).getConnectionStatus();
        // Message type priority: a quote wins first, then text matching the rich text pattern,
        // then plain text.
        if (status == UPIMErrorCode.UPConnectionStatus.CONNECTED) {
            // 发送消息
            if (referenceData != null) {
                sendMessage(context, MessageHelper.createReferenceMessage(context, msg, userId, sourceTag, roomId, chatConfig, referenceData));
            } else if (MessagePatterns.RICH_TEXT_PATTERN.matcher(msg).find()) {
                sendMessage(context, MessageHelper.createRichTextMessage(context, msg, userId, sourceTag, roomId, chatConfig));
            } else {
                sendMessage(context, MessageHelper.createTextMessage(context, msg, userId, sourceTag, roomId, chatConfig));
            }
        } else {
            // 链接异常，向用户提示IM链接状态
            AppToast.makeText(context, MessageHelper.getConnectionStatusText(context, status), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is shown before it is returned, so callers look up its child views after it is
     * already on screen. Tapping outside the dialog closes it.
     */
    private Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, StyleIds.chatDialog);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    private void showAttachDialog(Context context) {
        final Dialog dialog = createDialog(context, LayoutIds.attachDialog);
        dialog.findViewById(ViewIds.attachOptionFirst).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes after each launch, so the picker result arrives with no attach
                // dialog left open.
                selectCallback.launch(1);
                dialog.dismiss();
            }
        });
        dialog.findViewById(ViewIds.attachOptionSecond).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCallback.launch(0);
                dialog.dismiss();
            }
        });
    }

    private void showLoading(Context context) {
        // Created lazily and reused. When sendImage hands off to sendMessage, the second
        // showLoading sees the dialog already showing and does nothing, so one spinner covers both
        // the upload and the send.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void showPermissionDialog(final Context context, final String msg, String stockName) {
        if (pendingDialog == null) {
            pendingDialog = new AdvisorAlertDialog(context);
        }
        pendingDialog.setTitle(context.getString(StringIds.permissionTitle));
        // Chooses between two layouts. Without permission, only a confirm text and a fixed message
        // are set. With permission, a cancel option is added and the message names the stock.
        boolean isSub = PermissionHelper.hasPermission(getContext(), chatConfig.productId, roomId);
        if (!isSub) {
            pendingDialog.setConfirmText(context.getString(StringIds.permissionConfirmUnsubscribed));
            pendingDialog.setConfirmTextColor(ColorCompat.getColor(context, ColorIds.confirmButtonColor));
            pendingDialog.setMessage(context.getString(StringIds.permissionMessageUnsubscribed));
        } else {
            pendingDialog.setConfirmText(context.getString(StringIds.permissionConfirmSubscribed));
            pendingDialog.setCancelText(context.getString(StringIds.permissionCancel));
            // Wraps the stock name in an HTML font tag with a color from resources. It falls back
            // to "--" when the name is empty, and the result is then parsed by Html.fromHtml into
            // a Spanned.
            String stockDesc = new StringBuilder("<font color=")
                    .append(ColorCompat.getColor(context, ColorIds.stockNameColor)).append(">")
                    .append(TextUtils.isEmpty(stockName) ? "--" : stockName)
                    .append("</font>").toString();
            Spanned content = Html.fromHtml(context.getString(StringIds.permissionMessageStock, stockDesc));
            pendingDialog.setMessage(content);
        }
        // Back and outside taps cannot close this dialog, so the user must use its buttons.
        pendingDialog.setCancelable(false);
        pendingDialog.setOnConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingDialog = null;
                // Confirming sends the original trimmed text without running the content check
                // again.
                sendTextMessage(context, msg);
            }
        });
        pendingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingDialog = null;
            }
        });
        pendingDialog.show(fragmentManager);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Nulled after dismissal so the next showLoading builds a new dialog with the context
            // it is given.
            loadingDialog = null;
        }
    }

    private void sendCurrentInput(Context context) {
        Editable editable = inputEditText.getText();
        String msg = editable != null ? editable.toString() : null;
        if (!TextUtils.isEmpty(msg)) {
            // The text is trimmed before the empty check. For example, "  hi " is sent as "hi",
            // and "   " gets the empty-input toast.
            msg = msg.trim();
        }
        if (TextUtils.isEmpty(msg)) {
            AppToast.makeText(context, "发送信息不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            checkAndSendText(context, msg);
        }
    }

    private void sendMessage(final Context context, ChatSpanBase msg) {
        showLoading(context);
        // sending is set here and reset in every branch of the callback, so it cannot stay true
        // once a result arrives.
        sending = true;
        ChatSender.sendMessage(getContext(), chatType, targetId, userId, roomId, msg, chatConfig, new ChatService.SendCallback() {
            @Override
            public void onResult(SendResult response) {
                // After detach the UI is left untouched. Only the flag is reset, because onDetach
                // already closed the loading dialog.
                if (!attached) {
                    sending = false;
                    return;
                }
                Context cxt = getContext();
                // Result code -3001 is handled the same as success: the host is notified, the
                // message is saved, and the input and quote are cleared.
                if (response.isSuccess() || response.getCode() == -3001) {
                    IMMessage sentMessage = response.getMessage();
                    if (sentMessage != null) {
                        if (actionListener != null) {
                            actionListener.onMessageSent(sentMessage);
                        }
                        MessageHelper.saveSentMessage(cxt, userId, sentMessage);
                    }
                    // The input and quote are cleared only on success, so a failed send keeps the
                    // text for a retry.
                    setText(null);
                    setReferenceData(null);
                } else {
                    // Prefers the server's error message and falls back to a fixed network hint
                    // when it is empty.
                    if (!TextUtils.isEmpty(response.getErrorMessage())) {
                        AppToast.makeText(cxt, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        AppToast.makeText(cxt, "发送消息失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
                dismissLoading();
                sending = false;
            }
        });
    }

    private void sendImage(final Context context, File msg, final String localImageUri) {
        showLoading(context);
        sending = true;
        ChatSender.uploadImage(context, msg, new UploadCallback() {
            @Override
            public void onResult(int code, String url) {
                if (!attached) {
                    sending = false;
                    return;
                }
                if (code == 0 && !TextUtils.isEmpty(url)) {
                    // On a successful upload, sendMessage takes over the loading dialog and the
                    // sending flag, so neither is reset here.
                    sendMessage(getContext(), MessageHelper.createImageMessage(getContext(), url, localImageUri, userId, sourceTag, roomId, chatConfig));
                } else {
                    AppToast.makeText(getContext(), "发送图片失败", Toast.LENGTH_SHORT).show();

                    // Only a failed upload ends the operation here. A code other than 0, or an
                    // empty URL, counts as failure.
                    dismissLoading();
                    sending = false;
                }
            }
        });
    }

    private void checkAndSendText(final Context context, final String text) {
        // The flag blocks repeat sends during the content check. It is cleared as soon as the
        // check returns, before the text is actually sent.
        sending = true;
        ContentChecker.check(context, text, new ContentChecker.CheckCallback() {
            @Override
            public void onResult(String stockName) {
                sending = false;
                if (!attached) {
                    return;
                }
                // A non-empty stock name from the checker means confirmation is needed first. An
                // empty result sends the text straight away.
                if (!TextUtils.isEmpty(stockName)) {
                    showPermissionDialog(context, text, stockName);
                } else {
                    sendTextMessage(context, text);
                }
            }
        });
    }

    private boolean isRestricted() {
        // True only when chatType is not 3, chatConfig is set, limitType is 1, and
        // PermissionHelper denies permission for the product and room. A null chatConfig always
        // counts as unrestricted.
        return chatType != 3 && chatConfig != null
                && chatConfig.limitType == 1 && !PermissionHelper.hasPermission(getContext(), chatConfig.productId, roomId);
    }
}
