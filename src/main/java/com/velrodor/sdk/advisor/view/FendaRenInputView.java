/*
 * Builds the chat composer bar: a text row and a voice-record row that swap places, an emoji
 * panel, an attach menu, a quoted-message row and a push switch. Typed text goes from the send
 * button or the keyboard's send action through sendInputText, checkSensitiveWords and sendText
 * into sendMessage. Images and voice are uploaded first and then also go to sendMessage. The
 * sending flag is set while a filter, upload or send is pending and blocks new text sends and the
 * attach menu. The active flag is false until enableRecord, and async callbacks drop their results
 * while it is false. setChatParams must run before any send, because every send reads chatType,
 * targetId, the ids and groupInfo from fields.
 */
package com.velrodor.sdk.advisor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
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
import com.velrodor.sdk.advisor.util.FendaRenUtil;
import com.velrodor.sdk.advisor.widget.AdvisorImageSwitchView;
import com.velrodor.sdk.im.UPIMErrorCode;

import java.io.File;
import java.util.List;

import advisor.AdvisorSendCheckDialog;
import advisor.im.AltResourceIds;
import advisor.im.LayoutRes;
import advisor.im.PushSettings;
import advisor.im.ResColor;
import advisor.im.ResourceIds;
import advisor.ui.LoadingDialog;
import fendaren.FendaRenDataManager;
import fendaren.ChatMessageSender;
import fendaren.ListenerRegistry;
import app.chat.util.AppUtils;
import app.chat.util.ChatPatterns;
import app.chat.util.MessageHelper;
import app.device.ServiceHub;
import app.live2.EnterGroupInfo;
import app.message3.ImMessageStatus;
import app.message4.BaseMessage;
import app.message4.MessageInfo;
import app.wordsfilter.TimeoutWordsFilter;
import app.wordsfilter.WordsFilter;
import im.sdk.ImManager;
import app.compat.ResourceUtils;
import app.toast.ToastUtil;

/**
 * 聊天输入框View
 */
public class FendaRenInputView extends FrameLayout implements View.OnClickListener {
    /**
     * Only the values 1 and 3 are tested. Type 1 allows the push switch and uses the "comment"
     * filter type. Type 3 has its own speak rules and also updates chat history after a send.
     */
    private int chatType;
    private String targetId;
    private String advisorId;
    private String assistantId;
    private String userId;
    private EnterGroupInfo groupInfo;
    private LoadingDialog loadingDialog;
    /**
     * Launched from the attach menu with one of two ServiceHub default states.
     */
    private ActivityResultLauncher<Integer> resultLauncher;
    /**
     * Set to true before each async filter, upload or send, and set back to false first thing in
     * its callback.
     */
    private boolean sending = false;
    /**
     * The last mode passed to setRecordMode, reused when the emoji panel's visibility changes.
     */
    private boolean voiceMode = false;
    /**
     * Stays false until enableRecord and goes back to false in disableRecord. Callbacks clear
     * sending before they check this flag, so a dropped result never leaves the bar blocked.
     */
    private boolean active = false;
    private View speakLayout;
    private TextView mutedText;
    private View switchRow;
    private AdvisorImageSwitchView switchView;
    private View textRow;
    private View recordRow;
    private EditText inputEdit;
    private FendaRenRecordVoiceBunkerView recordBunkerView;
    private View attachButton;
    private View sendButton;
    private View referenceRow;
    private TextView referenceText;
    private AdvisorEmojiView emojiView;
    /**
     * When this is non-null, sendText builds a reply that quotes it instead of a plain text or
     * notice message.
     */
    private ImMessageStatus referenceMessage;
    private FragmentManager fragmentManager;
    private ActionListener actionListener;

    public interface ActionListener {
        void onAction();
    }

    public FendaRenInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRenInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout to this FrameLayout.
        View inputView = LayoutInflater.from(context).inflate(LayoutRes.INPUT_VIEW, this);
        speakLayout = inputView.findViewById(ResourceIds.speakLayout);
        mutedText = (TextView) inputView.findViewById(ResourceIds.mutedText);
        switchRow = speakLayout.findViewById(ResourceIds.switchRow);
        switchView = (AdvisorImageSwitchView) switchRow.findViewById(ResourceIds.switchView);
        switchView.setCheckedChangeListener(new AdvisorImageSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AdvisorImageSwitchView switchView, boolean isChecked) {
                // Saves the push preference under the chatType and targetId held at the moment of
                // the toggle.
                PushSettings.setPushEnabled(switchView.getContext(), chatType, targetId, isChecked);
            }
        });
        View switchLabel = switchRow.findViewById(ResourceIds.switchLabel);
        switchLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label toggles the switch, which runs the listener above and saves the new
                // state.
                switchView.setChecked(!switchView.isChecked());
            }
        });
        textRow = speakLayout.findViewById(ResourceIds.textRow);
        recordRow = speakLayout.findViewById(ResourceIds.recordRow);
        View recordButton = textRow.findViewById(ResourceIds.recordButton);
        recordButton.setOnClickListener(this);
        inputEdit = (EditText) textRow.findViewById(ResourceIds.inputEdit);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only IME_ACTION_SEND is consumed. For other actions false is returned, so the
                // keyboard's default handling runs.
                boolean isEnter = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    isEnter = true;
                    if (!sending) {
                        sendInputText(textView.getContext());
                    }
                }
                return isEnter;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows attach and any text shows send, even whitespace only.
                // sendInputText later trims such text and rejects it with a toast.
                String text = (s == null ? null : s.toString());
                if (TextUtils.isEmpty(text)) {
                    attachButton.setVisibility(VISIBLE);
                    sendButton.setVisibility(GONE);
                } else {
                    attachButton.setVisibility(GONE);
                    sendButton.setVisibility(VISIBLE);
                }
            }
        });
        View textVoiceButton = recordRow.findViewById(ResourceIds.textVoiceButton);
        textVoiceButton.setOnClickListener(this);
        recordBunkerView = (FendaRenRecordVoiceBunkerView) recordRow.findViewById(ResourceIds.recordBunkerView);
        View emojiButton = speakLayout.findViewById(ResourceIds.emojiButton);
        attachButton = speakLayout.findViewById(ResourceIds.attachButton);
        sendButton = speakLayout.findViewById(ResourceIds.sendButton);
        emojiButton.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        referenceRow = speakLayout.findViewById(ResourceIds.referenceRow);
        referenceText = (TextView) referenceRow.findViewById(ResourceIds.referenceText);
        referenceRow.findViewById(ResourceIds.referenceClose).setOnClickListener(this);
        emojiView = (AdvisorEmojiView) speakLayout.findViewById(ResourceIds.emojiView);
        emojiView.setEmojiOperateListener(new AdvisorEmojiView.EmojiOperateListener() {
            @Override
            public void onEmojiSelected(int code) {
                // code is a Unicode code point, so Character.toChars gives a surrogate pair for
                // code points above U+FFFF, for example U+1F600.
                String emoji = new String(Character.toChars(code));
                if (!TextUtils.isEmpty(emoji)) {
                    if (!inputEdit.isFocused()) {
                        // Focus is taken first so the insert lands at the edit's own cursor
                        // position.
                        inputEdit.requestFocus();
                    }
                    Editable text = inputEdit.getText();
                    if (text != null) {
                        text.insert(inputEdit.getSelectionStart(), emoji);
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                // Deletion is sent as a KEYCODE_DEL key press, so the edit runs its normal
                // backspace handling on the character before the cursor.
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        emojiView.setVisibleChangeListener(new AdvisorEmojiView.OnVisibleChangeListener() {
            @Override
            public void onVisibilityChanged(View view, int visibility) {
                // Shows or hides the push switch row whenever the emoji panel opens or closes.
                updateSwitchRow(view.getContext(), voiceMode, visibility == VISIBLE);
            }
        });
    }

    /**
     * Stores the conversation context that every send reads, then loads the saved push state into
     * the switch.
     */
    public void setChatParams(int chatType, String targetId, String advisorId, String assistantId, String userId,
                              EnterGroupInfo groupInfo, ActivityResultLauncher<Integer> resultLauncher) {
        this.chatType = chatType;
        this.targetId = targetId;
        this.advisorId = advisorId;
        this.assistantId = assistantId;
        this.userId = userId;
        this.groupInfo = groupInfo;
        this.resultLauncher = resultLauncher;
        refreshPushSwitch(getContext());
    }

    /**
     * Entering record mode closes the emoji panel first. The switch row is then evaluated against
     * the panel's state after that.
     */
    public void setRecordMode(Context context, boolean isRecord) {
        this.voiceMode = isRecord;
        if (isRecord) {
            hideEmojiView();
        }
        updateSwitchRow(context, isRecord, emojiView.getVisibility() == VISIBLE);
    }

    public void sendImageFile(File imageFile) {
        Context context = getContext();
        UPIMErrorCode.UPConnectionStatus connectionStatus = ImManager.getInstance(context).getConnectionStatus();
        if (connectionStatus != UPIMErrorCode.UPConnectionStatus.CONNECTED && connectionStatus != UPIMErrorCode.UPConnectionStatus.SUSPEND) {
            ToastUtil.makeText(context, MessageHelper.getConnectionStatusText(context, connectionStatus), Toast.LENGTH_SHORT).show();
            return;
        }
        String imageFilePath = imageFile.getAbsolutePath();
        if (TextUtils.isEmpty(imageFilePath)) {
            ToastUtil.makeText(context, "图片路径为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        String fileUri;
        if (imageFilePath.startsWith("/")) {
            fileUri = "file://" + imageFilePath;
        } else {
            fileUri = "file://" + imageFilePath;
        }
        uploadImageFile(context, imageFile, fileUri);
    }

    /**
     * Lets pending callbacks act on the view again and lets the record button deliver results.
     */
    public void enableRecord() {
        active = true;
        if (recordBunkerView != null) {
            recordBunkerView.enableRecording();
        }
    }

    /**
     * Makes pending callbacks drop their results, stops any recording in progress through the
     * record button, and closes the loading dialog because those callbacks will no longer do it.
     */
    public void disableRecord() {
        active = false;
        if (recordBunkerView != null) {
            recordBunkerView.disableRecording();
        }
        dismissLoading();
    }

    /**
     * Shows either the composer or the muted tip. With null groupInfo or a chat type other than 1
     * or 3, the composer stays hidden and the default tip is shown. For example, chat type 3 with
     * a non-privileged user, authority 0 and expirePrivateChat 0 hides the composer and shows the
     * service-expired tip.
     */
    public void updateSpeakState(Context context) {
        boolean expanded = false;
        String tipText = "当前禁言中";
        if (groupInfo != null) {
            if (chatType == 1) {
                expanded = AppUtils.isPrivilegedUser(context, groupInfo.userType, userId) || groupInfo.banPublicSay != 1;
            } else if (chatType == 3) {
                if (AppUtils.isPrivilegedUser(context, groupInfo.userType, userId)) {
                    expanded = true;
                } else if (groupInfo.authority == 1) {
                    // With authority 1, only the private-speech ban decides, and the expiry check
                    // is skipped.
                    expanded = groupInfo.banPrivateSay != 1;
                } else if (groupInfo.expirePrivateChat == 0) {
                    tipText = "服务已到期，无法发言";
                    expanded = false;
                } else {
                    expanded = true;
                }
            }
        }
        if (expanded) {
            speakLayout.setVisibility(VISIBLE);
            mutedText.setVisibility(GONE);
        } else {
            speakLayout.setVisibility(GONE);
            mutedText.setVisibility(VISIBLE);
            mutedText.setText(tipText);
        }
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (view.getId() == ResourceIds.recordButton) {
            showVoiceRow();
        } else if (view.getId() == ResourceIds.textVoiceButton) {
            switchToTextInput();
        } else if (view.getId() == ResourceIds.emojiButton) {
            // The emoji button always moves to the text row first and then toggles the panel.
            // actionListener fires only when the panel opens.
            switchToTextInput();
            if (emojiView.getVisibility() == VISIBLE) {
                emojiView.setVisibility(GONE);
            } else {
                if (actionListener != null) {
                    actionListener.onAction();
                }
                emojiView.setVisibility(VISIBLE);
            }
        } else if (view.getId() == ResourceIds.attachButton) {
            // Ignored while a send is pending, so a second attachment cannot start.
            if (!sending) {
                showAttachMenu(context);
            }
        } else if (view.getId() == ResourceIds.sendButton) {
            if (!sending) {
                sendInputText(context);
            }
        } else if (view.getId() == ResourceIds.referenceClose) {
            // The close button on the quote row clears the quoted message.
            setReferenceData(null);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        if (emojiView != null) {
            emojiView.setKeyboardHeight(keyboardHeight);
        }
    }

    /**
     * Connects the on-screen recording overlay to the record button and sends each finished file
     * to uploadVoiceFile. Nothing is wired if the record button is missing from the layout.
     */
    public void setRecordVoiceView(FendaRenRecordVoiceView recordVoiceView) {
        if (recordBunkerView != null) {
            recordBunkerView.setRecordVoiceView(recordVoiceView);
            recordBunkerView.setActionListener(new FendaRenRecordVoiceBunkerView.VoiceRecordListener() {
                @Override
                public void onRecordFinished(Context context, File voiceFile) {
                    if (voiceFile != null) {
                        uploadVoiceFile(context, voiceFile);
                    } else {
                        ToastUtil.makeText(context, "录音文件不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * If the whole composer is hidden, the quote is dropped. If only the voice row is showing, the
     * view switches to the text row before attaching the quote. Passing null clears the quote.
     */
    public void setReferenceData(ImMessageStatus message) {
        if (!textRow.isShown()) {
            if (!speakLayout.isShown()) {
                // 该View隐藏的情况下，不要处理
                // 且引用消息置空，引用View隐藏
                this.referenceMessage = null;
                referenceRow.setVisibility(GONE);
                return;
            }
            showTextRow();
        }
        this.referenceMessage = message;
        if (message != null) {
            referenceRow.setVisibility(VISIBLE);
            String conversationTitle = MessageHelper.getConversationTitle(message);
            referenceText.setText(MessageHelper.getMessageSummary(conversationTitle, message.message));
        } else {
            referenceRow.setVisibility(GONE);
        }
    }

    /**
     * setText(null) empties the field, and the text watcher then swaps the send button back to
     * attach.
     */
    public void setText(String text) {
        inputEdit.setText(text);
    }

    /**
     * @return true表示输入框获得焦点
     */
    public boolean isInputFocused() {
        return inputEdit.hasFocus();
    }

    /**
     * The soft keyboard and the emoji panel share the space below the input, so a shown keyboard
     * closes the panel.
     */
    public void onKeyboardVisibilityChanged(Context context, boolean visible) {
        if (visible) {
            hideEmojiView();
        }
    }

    public void hideEmojiView() {
        if (emojiView.getVisibility() == VISIBLE) {
            emojiView.setVisibility(GONE);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private void refreshPushSwitch(Context context) {
        switchView.setChecked(PushSettings.isPushEnabled(context, chatType, targetId));
    }

    /**
     * Returns a value only for chat type 1 when the user is privileged. In every other case null
     * is passed to the sender.
     */
    private Boolean getPushEnabledOrNull(Context context) {
        Boolean pushEnabled = null;
        if (chatType == 1 && groupInfo != null && AppUtils.isPrivilegedUser(context, groupInfo.userType, userId)) {
            pushEnabled = PushSettings.isPushEnabled(context, chatType, targetId);
        }
        return pushEnabled;
    }

    /**
     * Text is trimmed before the empty check, so "  " counts as empty and shows a toast instead of
     * being filtered.
     */
    private void sendInputText(Context context) {
        Editable editable = inputEdit.getText();
        String text = (editable == null ? null : editable.toString());
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtil.makeText(context, "发送信息不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            checkSensitiveWords(context, text);
        }
    }

    /**
     * Shows the loading dialog and marks sending. The callback treats both success and error code
     * -3001 as sent. It closes the loading dialog on both success and failure, but it returns
     * before that when inactive.
     */
    private void sendMessage(Context context, BaseMessage msg) {
        showLoading(context);
        sending = true;
        ChatMessageSender.sendMessage(context, chatType, targetId, advisorId, userId, msg, groupInfo, getPushEnabledOrNull(context), new FendaRenDataManager.ResultCallback() {
            @Override
            public void onResult(FendaRenDataManager.Result2 result) {
                sending = false;
                if (!active) {
                    return;
                }
                Context context = FendaRenInputView.this.getContext();
                if (result.isSuccess() || result.getErrorCode() == -3001) {
                    MessageInfo message = result.getMessage();
                    if (message != null) {
                        // The sent message is dispatched to listeners for this conversation and
                        // opened in chat. Chat type 3 also records it in chat history.
                        ListenerRegistry.dispatch(chatType, targetId, message);
                        MessageHelper.launchChat(context, advisorId, message);
                        if (chatType == 3) {
                            MessageHelper.updateChatHistory(context, advisorId, message);
                        }
                    }
                    setText(null);
                    // setReferenceData would switch from the record row back to the text row
                    // through showTextRow, so it is skipped while the record row is up.
                    if (!recordRow.isShown()) {
                        // 录音行显示时保留引用消息
                        setReferenceData(null);
                    }
                } else {
                    // The server's error text is preferred, and a generic network message is shown
                    // only when it is empty.
                    if (!TextUtils.isEmpty(result.getErrorMsg())) {
                        ToastUtil.makeText(context, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(context, "发送消息失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
                dismissLoading();
            }
        });
    }

    /**
     * Needs a CONNECTED status. Phone numbers are masked before the message is built. A quote, if
     * set, takes priority over the notice pattern check.
     */
    private void sendText(Context context, String text) {
        UPIMErrorCode.UPConnectionStatus connectionStatus = ImManager.getInstance(context).getConnectionStatus();
        if (connectionStatus == UPIMErrorCode.UPConnectionStatus.CONNECTED) {
            String msg = FendaRenUtil.maskPhoneNumbers(text);
            if (referenceMessage != null) {
                BaseMessage refMessage = MessageHelper.createReferenceMessage(context, msg, advisorId, assistantId, userId, groupInfo, referenceMessage);
                sendMessage(context, refMessage);
            } else {
                // Text that matches ChatPatterns.pattern is sent as a notice message, and anything
                // else as plain text.
                if (ChatPatterns.pattern.matcher(msg).find()) {
                    BaseMessage notice = MessageHelper.createNoticeMessage(context, msg, advisorId, assistantId, userId, groupInfo);
                    sendMessage(context, notice);
                } else {
                    BaseMessage txtMessage = MessageHelper.createTextMessage(context, msg, advisorId, assistantId, userId, groupInfo);
                    sendMessage(context, txtMessage);
                }
            }
        } else {
            ToastUtil.makeText(context, MessageHelper.getConnectionStatusText(context, connectionStatus), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each menu item launches resultLauncher with its own state and then closes the dialog.
     */
    private void showAttachMenu(Context context) {
        Dialog dialog = new Dialog(context, AltResourceIds.attachDialogStyle);
        dialog.setContentView(LayoutRes.ATTACH_MENU);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(ResourceIds.attachDefaultItem).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resultLauncher.launch(ServiceHub.Defaults.defaultState);
                dialog.dismiss();
            }
        });
        dialog.findViewById(ResourceIds.attachBaseItem).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resultLauncher.launch(ServiceHub.Defaults.baseState);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reuses one dialog while it exists. dismissLoading sets it to null, so the next call creates
     * a new one.
     */
    private void showLoading(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The sensitive word is wrapped in a font tag in the highlight color, and an empty word is
     * shown as "--". Non-privileged users can only go back to editing. Privileged users may send
     * anyway, and that calls sendText directly without filtering again.
     */
    private void showSensitiveDialog(final Context context, EnterGroupInfo info, final String text, String sensitiveWord) {
        final AdvisorSendCheckDialog dialog = new AdvisorSendCheckDialog();
        dialog.setTitle("提示");
        String colorCode = ResourceUtils.getColorHex(context, ResColor.sensitiveHighlight);
        sensitiveWord = "<font color=" + colorCode + ">" + (TextUtils.isEmpty(sensitiveWord) ? "--" : sensitiveWord) + "</font>";
        boolean isPrivilegedUser = AppUtils.isPrivilegedUser(context, info.userType, userId);
        dialog.setContent(!isPrivilegedUser ?
                Html.fromHtml("当前消息包含敏感词汇<br/>" + sensitiveWord + "<br/>请编辑后发送") :
                Html.fromHtml("当前消息包含敏感词汇，敏感词汇<br/>" + sensitiveWord + "<br/>是否继续发送？"));
        if (!isPrivilegedUser) {
            dialog.setConfirmButton("继续编辑", null);
        } else {
            dialog.setConfirmButton("继续发送", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendText(context, text);
                }
            });
            dialog.setSecondaryButton("重新编辑", null);
        }
        dialog.setCancelable(false);
        // Needs setFragmentManager to have been called first.
        dialog.showOnce(fragmentManager);
    }

    /**
     * Turns the send button back on when the field holds non-blank text, because showVoiceRow
     * replaced it with attach.
     */
    private void switchToTextInput() {
        showTextRow();
        if (!TextUtils.isEmpty(inputEdit.getText().toString().trim()) && !sendButton.isShown()) {
            attachButton.setVisibility(GONE);
            sendButton.setVisibility(VISIBLE);
        }
    }

    private void showTextRow() {
        textRow.setVisibility(VISIBLE);
        recordRow.setVisibility(GONE);
    }

    /**
     * The emoji panel and the send button are both hidden, and attach is shown in place of send.
     */
    private void showVoiceRow() {
        textRow.setVisibility(GONE);
        recordRow.setVisibility(VISIBLE);
        // 录音模式下，隐藏表情
        if (emojiView != null && emojiView.isShown()) {
            emojiView.setVisibility(View.GONE);
        }
        // 录音模式下，隐藏发送
        if (sendButton.isShown()) {
            attachButton.setVisibility(VISIBLE);
            sendButton.setVisibility(GONE);
        }
    }

    /**
     * The row is visible only when all of these hold: chat type 1, groupInfo set, a privileged
     * user, and either record mode or an open emoji panel. For example, a privileged user in text
     * mode with the panel closed gets no row.
     */
    private void updateSwitchRow(Context context, boolean isRecordMode, boolean isEmojiShowing) {
        if (chatType != 1 || (!isRecordMode && !isEmojiShowing) || groupInfo == null ||
                !AppUtils.isPrivilegedUser(context, groupInfo.userType, userId)) {
            switchRow.setVisibility(GONE);
        } else {
            switchRow.setVisibility(VISIBLE);
        }
    }

    /**
     * Uploads the file first. On iRet 0 with a non-empty URL it builds an image message with both
     * the remote URL and the local fileUri. On failure it shows a toast and closes the loading
     * dialog.
     */
    private void uploadImageFile(Context context, File imageFile, final String fileUri) {
        showLoading(context);
        sending = true;
        ChatMessageSender.uploadImage(context, imageFile, new ServiceHub.ErrorCallback() {
            @Override
            public void onError(int iRet, String cdnImageFileUrl) {
                sending = false;
                if (!active) {
                    return;
                }
                Context context = FendaRenInputView.this.getContext();
                if (iRet == 0 && !TextUtils.isEmpty(cdnImageFileUrl)) {
                    BaseMessage imgMessage = MessageHelper.createImageMessage(context, cdnImageFileUrl, fileUri, advisorId, assistantId, userId, groupInfo);
                    // The loading dialog stays open, and sendMessage sets sending again and reuses
                    // the same dialog until the send finishes.
                    sendMessage(context, imgMessage);
                } else {
                    ToastUtil.makeText(context, "发送图片失败", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Works like uploadImageFile, but the upload callback also gives the clip duration, which is
     * stored in the media message.
     */
    private void uploadVoiceFile(Context context, File voiceFile) {
        showLoading(context);
        sending = true;
        ChatMessageSender.uploadVoice(context, voiceFile, new ChatMessageSender.VoiceDurationCallback() {
            @Override
            public void onVoiceReady(int iRet, String cdnVoiceFileUrl, int duration) {
                sending = false;
                if (!active) {
                    return;
                }
                // This log line is written only when PushSettings.pushAllowed is set.
                if (PushSettings.pushAllowed) {
                    Log.d("AdvisorSDK", "uploadVoiceFile onResponse iRet=" + iRet + ",cdnVoiceFileUrl=" + cdnVoiceFileUrl + ",duration=" + duration);
                }
                Context context = FendaRenInputView.this.getContext();
                if (iRet == 0 && !TextUtils.isEmpty(cdnVoiceFileUrl)) {
                    BaseMessage voiceMessage = MessageHelper.createMediaMessage(context, cdnVoiceFileUrl, duration, advisorId, assistantId, userId, groupInfo);
                    sendMessage(context, voiceMessage);
                } else {
                    ToastUtil.makeText(context, "发送语音失败", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            }
        });
    }

    private String getSensitiveWordsType() {
        String type;
        if (chatType == 1) {
            type = "comment";
        } else {
            type = "chat";
        }
        return type;
    }

    /**
     * Sets sending while the timed filter runs. Only the first returned word is used: it is turned
     * into a display string against the text by FendaRenUtil. A failed filter or an empty word
     * list sends the text unchanged. A match with null groupInfo neither sends nor shows the
     * dialog.
     */
    private void checkSensitiveWords(final Context context, final String text) {
        sending = true;
        String sensitiveWordsType = getSensitiveWordsType();
        TimeoutWordsFilter.filterWithTimeout(context, sensitiveWordsType, text, new WordsFilter.FilterCallback() {
            @Override
            public void onResult(WordsFilter.FilterResult result) {
                sending = false;
                if (!active) {
                    return;
                }
                String sensitiveWord = "";
                if (result.isSuccess()) {
                    List<String> words = result.getWords();
                    if (words != null && words.size() > 0) {
                        sensitiveWord = FendaRenUtil.formatIndexRanges(text, FendaRenUtil.excludeStarIndexes(words.get(0), text));
                    }
                }
                if (!TextUtils.isEmpty(sensitiveWord)) {
                    if (groupInfo != null) {
                        showSensitiveDialog(context, groupInfo, text, sensitiveWord);
                    }
                } else {
                    sendText(context, text);
                }
            }
        });
    }
}
