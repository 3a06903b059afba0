package com.velrodor.user.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 封装小部件{@link RadioGroup}
 *
 */
public class UserRadioGroup extends LinearLayout {
    // holds the checked id; the selection is empty by default
    private int checkedId = -1;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener childCheckedListener;
    // when true, childCheckedListener discards events
    private boolean internalCheck = false;
    /**
     * Installed through super in initListeners so that the overridden setter below can never
     * replace it. It only swaps the listener it forwards to.
     */
    private HierarchyChangeDelegate hierarchyDelegate;
    private CheckedIdChangeListener checkedIdListener;

    /**
     *  <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    public interface CheckedIdChangeListener {
        void onCheckedChanged(UserRadioGroup group, @IdRes int checkedId);
    }

    public UserRadioGroup(Context context) {
        super(context);
        // Runs after LinearLayout has read its XML attributes, so any android:orientation given in
        // XML is overwritten with vertical.
        setOrientation(VERTICAL);
        initListeners();
    }

    public UserRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initListeners();
    }

    private void initListeners() {
        childCheckedListener = new CheckChangeHandler();
        hierarchyDelegate = new HierarchyChangeDelegate();
        // the hierarchy delegate is passed through which holds a reference to the external listener
        super.setOnHierarchyChangeListener(hierarchyDelegate);
    }

    /**
     * Keeps the internal delegate in place and stores the caller's listener inside it. Child
     * tracking keeps working whatever is passed, including null.
     */
    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // pass the listener on, which holds the reference the child hierarchy changes are actually delivered to
        hierarchyDelegate.externalListener = listener;
    }

    /**
     * checkedId is only set here if a RadioButton added during inflation was already checked. The
     * flag suppresses the child callback, and then the listener is notified once.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            internalCheck = true;
            setChildChecked(checkedId, true);
            internalCheck = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * Only a direct RadioButton child that arrives already checked takes over the selection.
     * Buttons wrapped in a container are not examined here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                internalCheck = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                internalCheck = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Passing -1 clears the selection. Re-checking the current id returns early without notifying,
     * but -1 always notifies, even when nothing was checked.
     */
    public void checkById(@IdRes int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }
        internalCheck = true;
        if (checkedId != -1) {
            setChildChecked(checkedId, false);
        }
        if (id != -1) {
            setChildChecked(id, true);
        }
        internalCheck = false;
        setCheckedId(id);
    }

    private void setCheckedId(@IdRes int id) {
        checkedId = id;
        if (checkedIdListener != null) {
            checkedIdListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * findViewById searches this group and all of its descendants. Ids that are not found, or that
     * belong to something other than a RadioButton, are ignored.
     */
    private void setChildChecked(int id, boolean checked) {
        final View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    /**
     *  <p>Read-only value for the id of the currently checked radio button
     * in this group. This identifier is guaranteed unique in the R file</p>
     * @return the id <p>of the radio button that is currently checked in this
     * group or -1 if no radio button is checked.</p>
     */
    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(CheckedIdChangeListener listener) {
        checkedIdListener = listener;
    }

    /**
     * Children get RadioGroup.LayoutParams, a LinearLayout.LayoutParams subtype, so weights and
     * margins behave as they do inside a RadioGroup.
     */
    @Override
    public RadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroup.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Accessibility services see this view as a RadioGroup.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    private class CheckChangeHandler implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (internalCheck) {
                return;
            }
            internalCheck = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            internalCheck = false;
            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    /**
     *  <p>Tracks children radio buttons checked state using the hierarchy change
     * listener. It also handles API level 17 new child views ids generation,
     * if any.</p>
     */
    private class HierarchyChangeDelegate implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener externalListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            View radio = findRadioButton(child);
            // Only direct children are handled. The id is generated on the RadioButton found in
            // the child, which also gets the check listener.
            if (parent == UserRadioGroup.this && radio != null) {
                int id = radio.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    // View.generateViewId exists only from API 17, so below that the child keeps
                    // NO_ID.
                    id = Build.VERSION.SDK_INT < 17 ? id : View.generateViewId();
                    radio.setId(id);
                }
                ((RadioButton) radio).setOnCheckedChangeListener(childCheckedListener);
            }
            if (externalListener != null) {
                externalListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            View radio = findRadioButton(child);
            if (parent == UserRadioGroup.this && radio != null) {
                ((RadioButton) radio).setOnCheckedChangeListener(null);
            }
            if (externalListener != null) {
                externalListener.onChildViewRemoved(parent, child);
            }
        }

        /**
         * Finds the child itself or the first RadioButton among its immediate children. Deeper
         * buttons are not found, and null is returned if there is none.
         */
        private View findRadioButton(View child) {
            View radio = null;
            if (child instanceof RadioButton) {
                radio = child;
            } else if (child instanceof ViewGroup) {
                if (((ViewGroup) child).getChildCount() > 0) {
                    for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                        View grandChild = ((ViewGroup) child).getChildAt(i);
                        if (grandChild instanceof RadioButton) {
                            radio = grandChild;
                            break;
                        }
                    }
                }
            }
            return radio;
        }
    }
}
