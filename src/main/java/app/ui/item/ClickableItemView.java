/*
 * Fixed-height row with a title, an optional icon and a switch, bound to an Option that supplies
 * the title, the type and the checked state. Only clicks on the switch reach the ClickListener,
 * together with the switch's state after the click and the position set by setPosition. The
 * checked field follows only setData and setViewChecked, while isChecked reads the switch itself.
 */
package app.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.Option;

import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;

public class ClickableItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set from the inflated switch, then from setData and setViewChecked; a user tap changes the
     * switch but never this field.
     */
    private boolean checked = false;
    private Option data;
    private int position;
    private int type;
    private TextView titleView;
    private ImageView iconView;
    private CompoundButton checkBox;
    private ClickListener callback;

    public ClickableItemView(Context context) {
        this(context, null);
    }

    public ClickableItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.click_item_view, this);
        titleView = (TextView) findViewById(IdRes.click_item_title);
        iconView = (ImageView) findViewById(IdRes.click_item_icon);
        checkBox = (CompoundButton) findViewById(IdRes.click_item_switch);
        // A click listener rather than a checked-change listener, so setChecked called in code
        // never reaches the callback.
        checkBox.setOnClickListener(this);
        // Starts from whatever state the inflated layout gives the switch.
        checked = checkBox.isChecked();
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // CompoundButton toggles itself before it calls its click listener, so isChecked()
            // here is the state after the tap.
            callback.onItemClick(this, isChecked(), position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly item_height; the width spec passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(DimenRes.item_height), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCallback(ClickListener callback) {
        this.callback = callback;
    }

    public void setData(Option option) {
        // Needs a non-null option. Its name becomes the title and its id becomes the type.
        this.data = option;
        checked = option.checked;
        setTitle(option.name);
        setType(option.id);
        checkBox.setChecked(checked);
    }

    public void setIcon(int res) {
        // A resource id of 0 is ignored, leaving the icon as it was.
        if (res != 0) {
            iconView.setImageResource(res);
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setPosition(int position) {
        // Not used in this class except to be passed back with each click.
        this.position = position;
    }

    public void setTitle(String name) {
        titleView.setText(name);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewChecked(boolean checked) {
        this.checked = checked;
        checkBox.setChecked(checked);
    }

    public interface ClickListener {
        void onItemClick(ClickableItemView view, boolean isChecked, int position);
    }
}
