/*
 * Fixed-height settings row with a title, an optional icon and a switch, bound to one entry of an
 * AlarmInfo chosen by an int type. setData records whether that entry has a value as the starting
 * state, and hasChanged compares that state with the switch's live state. Every switch change is
 * passed to the CheckListener with a flag that tells a press apart from a change set in code.
 * setType must come before setData, because setData reads mType.
 */
package app.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;

import model.AlarmInfo;

public class CheckableItemView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * The state loaded by setData, not the live switch; only setData changes it.
     */
    private boolean mChecked = false;
    private AlarmInfo mData;
    private int mType;
    private TextView mTitleView;
    private ImageView mIconView;
    private CompoundButton mCheckBox;
    private CheckListener mCallback;

    public CheckableItemView(Context context) {
        this(context, null);
    }

    public CheckableItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.check_item_view, this);
        mTitleView = (TextView) findViewById(IdRes.check_item_title);
        mIconView = (ImageView) findViewById(IdRes.check_item_icon);
        mCheckBox = (CompoundButton) findViewById(IdRes.check_item_switch);
        // A checked-change listener also fires when setData or setViewChecked changes the switch
        // in code, so the callback's byUser flag is what tells those cases apart.
        mCheckBox.setOnCheckedChangeListener(this);
    }

    public boolean hasChanged() {
        return mChecked != mCheckBox.isChecked();
    }

    public boolean isDataChecked() {
        return mChecked;
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public int getType() {
        return mType;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCallback != null) {
            // isPressed is true only while the switch is being touched, so changes made through
            // setChecked report false here.
            mCallback.onCheckedChange(this, buttonView.isPressed(), isChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly item_height, whatever the parent asks for; the width
        // spec passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(DimenRes.item_height), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCallback(CheckListener callback) {
        mCallback = callback;
    }

    public void setData(AlarmInfo data) {
        mData = data;
        // Null data counts as unchecked.
        mChecked = mData != null && data.getValue(mType) != null;
        mCheckBox.setChecked(mChecked);
    }

    public void setIcon(int res) {
        // A resource id of 0 is ignored, so the icon keeps whatever it showed before.
        if (res != 0) {
            mIconView.setImageResource(res);
            mIconView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(int res) {
        // 0 leaves the current title text in place.
        if (res != 0) {
            mTitleView.setText(res);
        }
    }

    public void setType(int type) {
        mType = type;
    }

    public void setViewChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public interface CheckListener {
        void onCheckedChange(CheckableItemView view, boolean byUser, boolean isChecked);
    }
}
