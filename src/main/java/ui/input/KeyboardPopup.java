/*
 * Switches one EditText between a custom KeyboardView shown in a PopupWindow at the window bottom
 * and the system soft keyboard. attach must run after construction and before any other call,
 * because the other methods use the window, EditText, decor view and popup it sets; release
 * removes the layout listener attach added. KeyboardView callbacks edit the text or swap inputs,
 * and keyboardShown records which input was chosen last. A layout listener shows or hides an
 * optional panel as the visible frame changes.
 */
package ui.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.item.KeyboardView;

import app.market.ui3.OneId;

public class KeyboardPopup implements KeyboardView.KeyListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private KeyboardView keyboard;
    private EditText editText;

    private PopupWindow popup;
    private Window window;
    private View decorView;
    private View panelView;
    /**
     * True means the system keyboard was chosen last and false means the popup; it starts true
     * before show has run.
     */
    private boolean keyboardShown = true;
    private boolean released = false;


    public KeyboardPopup(Context context) {
        keyboard = new KeyboardView(context);
        keyboard.setKeyBoardListener(this);
    }

    public void attach(Window w, EditText edit) {
        window = w;
        editText = edit;

        decorView = w.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(keyboard);
        popup.setTouchable(true);

        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setAnimationStyle(OneId.oneId);
    }

    public void show() {
        // Blocks the system keyboard first, then anchors the popup to the bottom of the decor view
        // with no offset.
        setSoftInputMode(false);
        popup.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
    }

    private void setSoftInputMode(boolean show) {
        keyboardShown = show;
        if (show) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            setSoftInputFocusable(true);
        } else {
            // The always-hidden state together with no soft input on focus keeps the system
            // keyboard closed while the popup serves as input.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setSoftInputFocusable(false);
        }
    }

    private void setSoftInputFocusable(boolean show) {
        editText.setShowSoftInputOnFocus(show);
    }

    private void showKeyboard() {
        
        setSoftInputMode(true);
        InputMethodManager im = null;
        try {
            // A failed lookup is swallowed; with no manager the keyboard is not shown and the
            // caret is not moved.
            im = (InputMethodManager) window.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {
        }
        if (im != null) {
            im.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

            CharSequence str = editText.getText();
            if (!TextUtils.isEmpty(str)) {
                editText.setSelection(str.length());
            }
        }
    }

    

    public void setPanelView(View panelView) {
        this.panelView = panelView;
    }


    public void dismissPopup() {
        popup.dismiss();
    }

    public void toggleKeyboard() {
        // Neither branch changes keyboardShown; it only hides the system keyboard or closes the
        // popup.
        if (keyboardShown) {
            hideKeyboard();
        } else {
            dismissPopup();
        }
    }

    public void hideKeyboard() {
        InputMethodManager im = null;
        try {
            im = (InputMethodManager) window.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {
        }
        if (im != null) {
            // Hides by the EditText's window token and leaves the soft input mode and
            // keyboardShown as they were.
            im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public boolean dismissIfShowing() {
        // Returns whether the popup was showing, so a caller can tell if this call closed it.
        boolean shown = popup.isShowing();
        if (shown) {
            popup.dismiss();
        }
        return shown;
    }

    public void release() {
        released = true;

        // Leaves the popup as it is; call dismissPopup separately if it may still be showing.
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onDelete() {
        dismissPopup();
    }

    @Override
    public void onToggleSecure(boolean open) {
        // Closes the popup, sets plain text when open is true or email-address text otherwise,
        // then switches to the system keyboard.
        dismissPopup();

        if (open) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        showKeyboard();
    }

    @Override
    public void onRepeat() {
        Editable text = editText.getText();
        int cursor = editText.getSelectionStart();
        // Removes the one character before the selection start, so "1234" with the caret at 4
        // becomes "123"; a caret of 0, or -1 with no selection, does nothing.
        if (text != null && cursor > 0) {
            text.delete(cursor - 1, cursor);
        }
    }

    @Override
    public void onDigit(String str) {
        Editable text = editText.getText();
        int cursor = editText.getSelectionStart();
        if (text != null) {
            // Inserts at the selection start, so "12" with the caret at 1 and str "9" gives "192".
            text.insert(cursor, str);
        }
    }

    @Override
    public void onDone() {
        Editable text = editText.getText();
        if (text != null) {
            text.clear();
        }
    }

    @Override
    public void onDismiss() {
        dismissPopup();
    }

    @Override
    public void onGlobalLayout() {
        if (panelView != null) {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);

            // The panel is shown while the visible frame is under 80% of the decor view's height.
            boolean keyboardShow = (r.bottom - r.top) * 1.0f / decorView.getHeight() < 0.8f;
            int visibility = panelView.getVisibility();
            // Example: a decor height of 2000 and a visible frame of 1200 give 0.6, so the panel
            // shows, while a 1900 frame gives 0.95 and hides it. A zero decor height yields
            // Infinity or NaN, and both hide it.
            if (keyboardShow && visibility != View.VISIBLE) {
                panelView.setVisibility(View.VISIBLE);
            } else if (!keyboardShow && visibility != View.GONE) {
                panelView.setVisibility(View.GONE);
            }
        }
    }
}
