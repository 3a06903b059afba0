/*
 * Custom view for choosing how often alarm messages are pushed: normal, real-time, or every N
 * minutes typed into a field. attachAndLoad reads the user id and queries the server's current
 * frequency, which sets savedMode and the selected mode. Taps and typing change currentMode and
 * tell the listener whether the screen now differs from what was saved. submitFrequency sends the
 * choice through AlarmApi and, after that succeeds, through FrequencyApi; only then is the new
 * saved mode recorded and onSaved called. Server callbacks that arrive while visibleToUser is
 * false do nothing, which hideFromUser arranges.
 */
package com.velrodor.settings.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.popup2.FrequencyPopupWindow;
import app.common.AppUtils;
import com.velrodor.teach.R;

import java.util.List;

import app.pushsetting.api.ResultCallback;
import app.pushsetting.api.FrequencyApi;

import user.UserManager;

import com.velrodor.base.utils.ScreenUtils;
import db.AlarmApi;
import db.AlarmResult;
import app.toast.ToastUtil;

public class MessagePushTimeSettingView extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * onChangeStateChanged receives isChange whenever the selection or the minutes field alters
     * the comparison with the saved values; onSaved follows a successful save, or a submit with
     * nothing changed.
     */
    public interface FrequencyListener {
        void onChangeStateChanged(boolean isChange);
        void onSaved();
    }

    /**
     * Mode codes shared by savedMode and currentMode; currentMode starts at 0, which matches none
     * of them, so the first selectMode call always applies.
     */
    public final int modeNormal = 1;
    public final int modeRealtime = 2;
    public final int modeTimeSplit = 3;

    /**
     * Minutes text last saved or loaded for time-split mode, empty for the other modes; compared
     * with the trimmed field text to detect a change.
     */
    private String timeText = "";
    private int savedMode;
    private int currentMode;

    private String userId;
    private boolean visibleToUser;

    private FrequencyListener frequencyListener;

    //设置推送默认频率
    private ImageView normalImage, realtimeImage, timeSplitImage;
    private EditText timeSplitInput;
    private LinearLayout timeSplitContainer;
    private View progressBar;

    //帮助
    private ImageView helpButton;
    private FrequencyPopupWindow helpPopup;
    /**
     * Reused buffer for the help button's on-screen x and y.
     */
    private int[] location = new int[2];

    public MessagePushTimeSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePushTimeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.up_message_push_time_settings_view, this);
        findViewById(R.id.up_message_activity_settings_frequency_normal_container).setOnClickListener(this);
        findViewById(R.id.up_message_activity_settings_frequency_realtime_container).setOnClickListener(this);
        findViewById(R.id.up_message_activity_settings_frequency_timesplit_container).setOnClickListener(this);
        timeSplitContainer = (LinearLayout) findViewById(R.id.up_message_activity_settings_frequency_container);

        progressBar = findViewById(R.id.up_message_settings_push_time_progress_bar);

        helpButton = (ImageView) findViewById(R.id.up_message_activity_settings_frequency_help);
        helpButton.setOnClickListener(this);

        normalImage = (ImageView) findViewById(R.id.up_message_activity_settings_frequency_normal_image);
        realtimeImage = (ImageView) findViewById(R.id.up_message_activity_settings_frequency_realtime_image);
        timeSplitImage = (ImageView) findViewById(R.id.up_message_activity_settings_frequency_timesplit_image);
        timeSplitInput = (EditText) findViewById(R.id.up_message_activity_settings_frequency_timesplit_et);
        timeSplitInput.addTextChangedListener(this);
        timeSplitInput.setOnClickListener(this);
    }

    /**
     * Nulling the popup makes the next help tap build a new one.
     */
    public void dismissHelpPopup() {
        if (helpPopup != null) {
            helpPopup.dismiss();
            helpPopup = null;
        }
    }

    public void setFrequencyClick(FrequencyListener frequencyListener) {
        this.frequencyListener = frequencyListener;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    /**
     * Sets visibleToUser to true before loading so that the load callback is not discarded.
     */
    public void attachAndLoad() {
        getUserId();
        visibleToUser = true;
        loadFrequency();
    }

    private void getUserId() {
        // Uses an empty id when no user is signed in.
        userId = UserManager.getUser(getContext()) == null ? "" : UserManager.getUser(getContext()).uid;
    }

    public void submitFrequency() {
        if (!getIsChange()) { //没有改变
            notifySaved();
            return;
        }

        // Example: field text " 15 " in time-split mode gives setting 900 seconds and type 2;
        // normal mode gives -1 and 0, real-time gives 0 and 1. In time-split mode, empty text or a
        // value of 0 or less shows a toast and sends nothing.
        int setting = -2;
        int type = -1;
        if (currentMode == modeNormal) {
            setting = -1;
            type = 0;
        } else if (currentMode == modeRealtime) {
            setting = 0;
            type = 1;
        } else if (currentMode == modeTimeSplit) {
            if (TextUtils.isEmpty(timeSplitInput.getText().toString().trim())) {
                ToastUtil.makeTextRes(getContext(), R.string.up_message_activity_settings_frequency_input_report_time, 0).show();
                return;
            }
            int minute = Integer.parseInt(timeSplitInput.getText().toString().trim());
            if (minute <= 0) {
                ToastUtil.makeTextRes(getContext(), R.string.up_message_activity_settings_frequency_input_min_num, 0).show();
                return;
            }
            setting = minute * 60;
            type = 2;
        }

        final int finalSetting = setting;
        final int finalType = type;
        // The first request sends the seconds value with the set action; the save through
        // FrequencyApi happens only after this request succeeds.
        AlarmApi.queryAlarmMsgFreq(getContext(), "set", setting, new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                if (!visibleToUser) return;

                if (result.isSuccess()) {
                    // Uses the mode that was submitted, not the one on screen now. A returned 300
                    // gives "5", and integer division turns 90 into "1".
                    if (finalType == 2) {
                        int minuteSeconds = result.getFreq();
                        timeText = String.valueOf(minuteSeconds / 60);
                    } else {
                        timeText = "";
                    }
                    saveFrequency(finalSetting, finalType);
                } else {
                    ToastUtil.makeTextRes(getContext(), R.string.up_message_activity_settings_frequency_set_failed, 0).show();
                }
            }
        });
    }

    /**
     * Negative values are sent as 0, so normal mode's -1 goes out as 0 with type 0; on success
     * type 0 maps to normal, 1 to real-time and any other type to time-split.
     */
    private void saveFrequency(int minuteSeconds, int settingType) {
        int val = minuteSeconds < 0 ? 0 : minuteSeconds;
        FrequencyApi.setFrequency(getContext(), userId, 0, val, settingType, new ResultCallback<Void>() {
            @Override
            public void onResult(boolean success, List<Void> result) {
                if (!visibleToUser) return;

                if (success) {
                    savedMode = settingType == 0 ? modeNormal : (settingType == 1 ? modeRealtime : modeTimeSplit);
                    notifySaved();
                } else {
                    ToastUtil.makeTextRes(getContext(), R.string.up_message_activity_settings_frequency_set_failed, 0).show();
                }
            }
        });
    }

    /**
     * The progress bar hides the options until the reply arrives; showContent runs on success and
     * on failure alike.
     */
    private void loadFrequency() {
        showProgress();
        AlarmApi.queryAlarmMsgFreq(getContext(), "", 0, new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                if (!visibleToUser) return;

                showContent();
                if (result.isSuccess()) {
                    // Example: a reply of 600 seconds selects time-split with text 10; a failed
                    // query, or a negative value other than -1, falls back to normal.
                    int resultFl = result.getFreq();
                    if (resultFl == -1) { //-1：普通
                        savedMode = 1;
                    } else if (resultFl == 0) { //0：实时
                        savedMode = 2;
                    } else if (resultFl > 0) { //time
                        savedMode = 3;
                        timeText = String.valueOf(resultFl/60);
                        // timeText and savedMode are set before this line because setText fires
                        // onTextChanged, which selects time-split and compares against them, so no
                        // change is reported; the selectMode call below then returns early because
                        // the mode already matches.
                        timeSplitInput.setText(timeText);
                    } else {
                        savedMode = 1;
                    }
                } else {
                    savedMode = 1;
                }
                selectMode(savedMode, false);
            }
        });
    }

    public void hideFromUser() {
        visibleToUser = false;
    }

    /**
     * The mode rows select their mode with the field cleared; tapping the field itself clears its
     * text and focuses it for typing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_message_activity_settings_frequency_normal_container) { // 普通
            setImageSelect(modeNormal);
        } else if (v.getId() == R.id.up_message_activity_settings_frequency_realtime_container) {
            setImageSelect(modeRealtime);
        } else if (v.getId() == R.id.up_message_activity_settings_frequency_timesplit_container) {
            setImageSelect(modeTimeSplit);
        } else if (v.getId() == R.id.up_message_activity_settings_frequency_timesplit_et) {
            timeSplitInput.setText("");
            getFocus();
        } else if (v.getId() == R.id.up_message_activity_settings_frequency_help) { // 帮助说明
            showHelpPopup();
        }
    }

    private void showContent() { //服务器返回后 展示内容
        progressBar.setVisibility(GONE);
        timeSplitContainer.setVisibility(VISIBLE);
    }

    private void showProgress() { //加载时 展示进度条
        progressBar.setVisibility(VISIBLE);
        timeSplitContainer.setVisibility(GONE);
    }

    private void showHelpPopup() {
        if (helpPopup == null) {
            helpPopup = new FrequencyPopupWindow(getContext());
        }
        // y is the button's top on screen minus the status bar height; a button at 400 with a
        // 60-pixel status bar gives 340.
        if (!helpPopup.isShowing()) {
            int y = ScreenUtils.getStatusBarHeight(getContext());
            helpButton.getLocationOnScreen(location);
            int x = location[0];
            y = location[1] - y;
            helpPopup.positionAt(x, y, helpButton);
            helpPopup.showAtLocation(helpButton, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void setImageSelect(int type) {
        selectMode(type, true);
    }

    /**
     * Returns early when the mode is unchanged, which also skips the change report. Only user taps
     * clear the field; for modes other than time-split it also removes focus and hides the
     * keyboard, and clearing the text selects nothing because onTextChanged ignores empty text.
     */
    private void selectMode(int mode, boolean clearInputText) {
        if (currentMode == mode) {
            return;
        }

        normalImage.setSelected(mode == modeNormal);
        realtimeImage.setSelected(mode == modeRealtime);
        timeSplitImage.setSelected(mode == modeTimeSplit);

        currentMode = mode;

        if (clearInputText) {
            timeSplitInput.setText("");
            if (mode == modeTimeSplit) {
                getFocus();
            } else {
                timeSplitInput.setFocusable(false);
                timeSplitInput.setFocusableInTouchMode(false);
                AppUtils.clearFocusAndHideKeyboard(getContext(), timeSplitInput);
            }
        }

        updateChangeState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing any text switches to time-split mode, whose selectMode reports the change itself;
        // if that mode is already selected, only the change state is re-sent. Deleting down to
        // empty reports nothing.
        if (!TextUtils.isEmpty(s.toString())) {
            if (!timeSplitImage.isSelected()) {
                selectMode(modeTimeSplit, false);
            } else {
                updateChangeState();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) { }

    public boolean getIsChange() { //与之前值 是否改变
        // Same test as updateChangeState: a different mode, or minutes text that differs from
        // timeText after trimming.
        return (savedMode != currentMode || !timeText.equals(timeSplitInput.getText().toString().trim()));
    }

    //当前值 是否与之前值不同
    private void updateChangeState() {
        if (frequencyListener != null) {
            String splitTime = timeSplitInput.getText().toString().trim();
            boolean isChange = (savedMode != currentMode || !timeText.equals(splitTime));
            frequencyListener.onChangeStateChanged(isChange);
        }
    }

    //成功设置
    private void notifySaved() {
        FrequencyListener listener = frequencyListener;
        if (listener != null) {
            listener.onSaved();
        }
    }

    /**
     * Focusability is restored here because choosing another mode turns it off.
     */
    private void getFocus() {
        timeSplitInput.setFocusable(true);
        timeSplitInput.setFocusableInTouchMode(true);
        timeSplitInput.requestFocus();
        AppUtils.showKeyboard(getContext(), timeSplitInput);
    }
}
