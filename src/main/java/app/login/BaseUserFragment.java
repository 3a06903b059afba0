/*
 * Shared base for the login screens. It inflates the subclass layout once and reuses that root
 * view whenever the fragment's view is created again. It also wires an optional title and back
 * button found by id, and offers loading, message-dialog and toast helpers. Subclasses supply
 * getLayoutId and initViews, and onCreateView runs bindViews before initViews, so setTitle already
 * works inside initViews. onStart and onStop keep the started flag and call the onFirstShow and
 * onHidden hooks, and goBack either pops the back stack or finishes the activity when one entry is
 * left.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrodor.common.widget.CustomDialog;

import app.resources.Ids;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

public abstract class BaseUserFragment extends Fragment {
    /**
     * Created lazily by showMessage and reused for later messages; onDestroyView clears it so the
     * next view gets a fresh dialog.
     */
    private AlertDialogWrapper messageDialog;
    /**
     * Non-null only between showLoading and dismissLoading.
     */
    private CustomDialog loadingDialog;

    /**
     * Kept across onDestroyView, so a fragment coming back from the back stack gets the same
     * inflated view with its earlier state instead of a new inflation.
     */
    private View rootView;
    /**
     * Stays null when the layout has no view with Ids.title; setTitle then does nothing.
     */
    private TextView titleView;
    
    /**
     * When true, onStart calls onFirstShow on every start, not just the first one; nothing in this
     * class sets it.
     */
    public boolean deferredShow = false;
    /**
     * True between onStart and onStop.
     */
    public boolean started = false;

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The listener is only attached to the back view, but the id check makes any other
            // view it is set on do nothing.
            if(view.getId() == Ids.back) {
                goBack();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call only: inflate with attachToRoot false because the fragment manager adds the
        // returned view itself, then bind the shared views before the subclass sets up its own.
        if(rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);

            bindViews(rootView);
            initViews(rootView);
        } else {
            if(rootView.getParent() != null) {//把当前的换成到它的父控件删除
                ViewGroup viewGroup = (ViewGroup)rootView.getParent();

                if(viewGroup != null) {
                    // A view can have only one parent, so the reused view must be detached from
                    // its old container before the framework adds it again, or the add throws.
                    viewGroup.removeView(rootView);
                }
            }
        }

        return rootView;
    }

    public  abstract  int getLayoutId();
    public abstract  void initViews(View view);

    /**
     * Both lookups tolerate layouts without a title or a back view.
     */
    private  void bindViews(View view) {
        titleView = view.findViewById(Ids.title);

        View backBtn = view.findViewById(Ids.back);
        if(backBtn != null) {
            backBtn.setOnClickListener(backClickListener);
        }
    }

    public void  setTitle(int resId) {
        if(titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitle(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }
    }


    /**
     * Pair every call with dismissLoading, because the field holds only the most recent dialog.
     */
    public void showLoading() {
        loadingDialog = new CustomDialog(getContext());
        loadingDialog.show();
    }

    public void dismissLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Skipped when the fragment is not attached, since getString and getContext need a host. One
     * dialog is reused: an open one is dismissed and shown again with the new text, so only the
     * latest message is visible.
     */
    public void showMessage(int resId) {
        if(isAdded()) {
            if(messageDialog == null) {
                messageDialog = new AlertDialogWrapper(getContext());
                messageDialog.setPositiveButton(getString(android.R.string.ok), null);
            }

            if(messageDialog.isShowing()) {
                messageDialog.dismiss();
            }

            messageDialog.setMessage(getString(resId));
            messageDialog.show();
        }
    }

    /**
     * Same flow as the resource overload, with the text given directly.
     */
    public void showMessage(String message) {
        if(isAdded()) {
            if(messageDialog == null) {
                messageDialog = new AlertDialogWrapper(getContext());
                messageDialog.setPositiveButton(getString(android.R.string.ok), null);
            }

            if(messageDialog.isShowing()) {
                messageDialog.dismiss();
            }

            messageDialog.setMessage(message);
            messageDialog.show();
        }
    }

    public void showToast(int resId) {
        if(isAdded()) {
            ToastUtil.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses an open message dialog and drops the reference so that showMessage builds a
        // new one next time.
        if(messageDialog != null) {
            if(messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
        }

        messageDialog = null;
    }

    /**
     * Hook for subclasses; empty by default and called from onStart only while deferredShow is
     * set.
     */
    public void onFirstShow() {
    }

    /**
     * Hook called on every onStop; empty by default.
     */
    public void onHidden() {

    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if(deferredShow) {
            onFirstShow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        onHidden();
    }

    /**
     * With exactly one back-stack entry, popping would leave the activity empty, so the activity
     * is finished instead. With zero or several entries the stack is popped, which does nothing on
     * an empty stack.
     */
    public void goBack() {
        int count = getFragmentManager().getBackStackEntryCount();
        Activity activity = getActivity();

        if(count == 1 && activity != null) {
            activity.finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if(activity != null) {
            activity.finish();
        }
    }

    /**
     * Uses the given context, not the fragment's, and any failure getting the service leaves the
     * keyboard as it is. The view only supplies the window token, so any view in the same window
     * works.
     */
    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm;

        try {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {
            imm = null;
        }

        if(view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Subclasses with an agreement checkbox override this; the base always reports not agreed.
     */
    public  boolean isAgreed() {
        return false;
    }

}
