package app.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.market.ui3.SearchThemeColors;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.ViewIds;

/**
 * 自定义键盘视图，提供数字输入、删除、密码模式切换等功能
 * 支持长按重复输入功能
 */
public class KeyboardView extends ConstraintLayout implements View.OnClickListener, Handler.Callback, View.OnTouchListener {
    // 标记是否处于重复输入状态
    private boolean repeating = false;

    // 处理重复输入的Handler
    private Handler handler;

    /**
     * 定义键盘操作的监听器接口
     */
    public interface KeyListener {
        /**
         * 处理删除操作
         */
        void onDelete();

        /**
         * 处理密码模式切换
         * @param setPassword 是否设置为密码模式
         */
        void onToggleSecure(boolean setPassword);

        /**
         * 处理重复输入操作
         */
        void onRepeat();

        /**
         * 处理数字输入
         * @param digit 输入的数字字符串
         */
        void onDigit(String digit);

        /**
         * 处理完成输入操作
         */
        void onDone();

        /**
         * 处理键盘关闭操作
         */
        void onDismiss();
    }

    // 键盘操作监听器实例
    private KeyListener listener;

    /**
     * 构造函数，创建键盘实例
     * @param context 上下文
     */
    public KeyboardView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数，创建键盘实例并设置属性
     * @param context 上下文
     * @param attrs 属性集
     */
    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数，创建键盘实例并设置属性
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyleAttr 默认样式属性
     */
    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 处理按键点击事件
     * @param id 被点击的按键ID
     */
    private void dispatchKey(int id) {
        if (ViewIds.key600 == id) {
            listener.onDigit("600");
        } else if (ViewIds.key601 == id) {
            listener.onDigit("601");
        } else if (ViewIds.key000 == id) {
            listener.onDigit("000");
        } else if (ViewIds.key300 == id) {
            listener.onDigit("300");
        } else if (ViewIds.key002 == id) {
            listener.onDigit("002");
        } else if (ViewIds.key0 == id) {
            listener.onDigit("0");
        } else if (ViewIds.key1 == id) {
            listener.onDigit("1");
        } else if (ViewIds.key2 == id) {
            listener.onDigit("2");
        } else if (ViewIds.key3 == id) {
            listener.onDigit("3");
        } else if (ViewIds.key4 == id) {
            listener.onDigit("4");
        } else if (ViewIds.key5 == id) {
            listener.onDigit("5");
        } else if (ViewIds.key6 == id) {
            listener.onDigit("6");
        } else if (ViewIds.key7 == id) {
            listener.onDigit("7");
        } else if (ViewIds.key8 == id) {
            listener.onDigit("8");
        } else if (ViewIds.key9 == id) {
            listener.onDigit("9");
        } else if (ViewIds.keySecureOff == id) {
            listener.onToggleSecure(false);
        } else if (ViewIds.keySecureOn == id) {
            listener.onToggleSecure(true);
        } else if (ViewIds.keyDismiss == id) {
            listener.onDismiss();
        } else if (ViewIds.keyDone == id) {
            listener.onDone();
        } else if (ViewIds.keyDelete == id) {
            listener.onDelete();
        }
    }

    /**
     * 通知重复输入事件
     */
    private void notifyRepeat() {
        if (listener != null) {
            listener.onRepeat();
        }
    }

    /**
     * 初始化键盘视图，设置背景色和按键点击监听器
     * @param context 上下文
     */
    private void init(Context context) {
        setBackgroundColor(context.getResources().getColor(SearchThemeColors.keyboardBackground));
        inflate(context, SearchThemeLayouts.keyboardLayout, this);
        handler = new Handler(Looper.getMainLooper(), this);
        findViewById(ViewIds.key600).setOnClickListener(this);
        findViewById(ViewIds.key601).setOnClickListener(this);
        findViewById(ViewIds.key000).setOnClickListener(this);
        findViewById(ViewIds.key300).setOnClickListener(this);
        findViewById(ViewIds.key002).setOnClickListener(this);
        findViewById(ViewIds.key1).setOnClickListener(this);
        findViewById(ViewIds.key2).setOnClickListener(this);
        findViewById(ViewIds.key3).setOnClickListener(this);
        findViewById(ViewIds.key4).setOnClickListener(this);
        findViewById(ViewIds.key5).setOnClickListener(this);
        findViewById(ViewIds.key6).setOnClickListener(this);
        findViewById(ViewIds.key7).setOnClickListener(this);
        findViewById(ViewIds.key8).setOnClickListener(this);
        findViewById(ViewIds.key9).setOnClickListener(this);
        findViewById(ViewIds.key0).setOnClickListener(this);
        findViewById(ViewIds.keySecureOff).setOnClickListener(this);
        findViewById(ViewIds.keySecureOn).setOnClickListener(this);
        findViewById(ViewIds.keyDismiss).setOnClickListener(this);
        findViewById(ViewIds.keyDone).setOnClickListener(this);
        findViewById(ViewIds.keyDelete).setOnClickListener(this);
        findViewById(ViewIds.keyRepeat).setOnTouchListener(this);
    }

    /**
     * 处理消息，用于实现长按重复输入功能
     * @param msg 消息对象
     * @return 是否处理了消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 999 && repeating) {
            notifyRepeat();
            handler.sendEmptyMessageDelayed(999, 80);
        }
        return true;
    }

    /**
     * 处理按键点击事件
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (listener != null) {
            dispatchKey(id);
        }
    }

    /**
     * 当视图从窗口中分离时调用，停止重复输入并移除消息
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        repeating = false;
        handler.removeMessages(999);
    }

    /**
     * 处理触摸事件，实现按键重复输入功能
     * @param v 被触摸的视图
     * @param event 触摸事件
     * @return 是否处理了触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                notifyRepeat();
                repeating = true;
                // 按住500毫秒后开始重复输入
                handler.sendEmptyMessageDelayed(999, 500);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                repeating = false;
                handler.removeMessages(999);
                break;
        }
        return true;
    }

    /**
     * 设置键盘监听器
     * @param listener 键盘监听器实例
     */
    public void setKeyBoardListener(KeyListener listener) {
        this.listener = listener;
    }

}
