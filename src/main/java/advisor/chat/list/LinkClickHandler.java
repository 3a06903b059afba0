package advisor.chat.list;

import android.text.Spannable;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The chat text's movement method: each call goes to the wrapped method (the link movement), and a
 * call that fails there, such as a tap on a link no app can open, is answered by the marker
 * instead, so the tap does nothing rather than end the screen.
 */
public class LinkClickHandler implements InvocationHandler {
    private final MovementMethod target;
    private final LinkClickMarker marker;

    public LinkClickHandler(MovementMethod target, LinkClickMarker marker) {
        this.target = target;
        this.marker = marker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            return method.invoke(marker, args);
        }
    }

    /** The movement interface the proxy takes on; as a fallback it handles nothing. */
    public static class LinkClickMarker implements MovementMethod {
        @Override
        public void initialize(TextView widget, Spannable text) {
        }

        @Override
        public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyUp(TextView widget, Spannable text, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
            return false;
        }

        @Override
        public void onTakeFocus(TextView widget, Spannable text, int direction) {
        }

        @Override
        public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
            return false;
        }

        @Override
        public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
            return false;
        }

        @Override
        public boolean canSelectArbitrarily() {
            return false;
        }
    }
}
