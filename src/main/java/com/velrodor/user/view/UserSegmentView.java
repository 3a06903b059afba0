/*
 * Styles each RadioButton child of a RadioGroup as one segment of a joined bar, with rounded outer
 * corners, shared borders and colours that swap between checked and unchecked segments.
 * refreshSegments runs after inflation and can be called again; it builds each child's background
 * in styleSegment and overlaps neighbours by the stroke width. Each background crossfades between
 * an unchecked and a checked layer, and the group's own checked listener flips the layers of the
 * newly and previously checked children before forwarding the event to the listener set from
 * outside. CornerRadiusHelper picks corner radii from the child's index and the group's
 * orientation.
 */
package com.velrodor.user.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrodor.user.UserResource;

/**
 * 封装小部件
 *
 */
public class UserSegmentView extends RadioGroup {
    //Maps child view ids to TransitionDrawables
    private SparseArray<TransitionDrawable> transitionDrawables;
    private CornerRadiusHelper cornerHelper;
    /**
     * Listener supplied from outside; the internal listener installed in styleSegment calls it
     * after the backgrounds are updated.
     */
    private OnCheckedChangeListener checkedListener;

    /**
     * Holds the view id of the last checked child, not its index; 0 is read as no previous
     * selection.
     */
    private int checkedPosition;
    private int selectedColor;
    private int unselectedColor;
    private int strokeWidth;

    public UserSegmentView(Context context) {
        super(context);
        initAttributes(context);
    }

    public UserSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context);
    }

    private void initAttributes(Context context) {
        selectedColor = ContextCompat.getColor(context, UserResource.color.up_user_segment_selected_color);
        unselectedColor = ContextCompat.getColor(context, UserResource.color.up_user_segment_unselected_color);
        strokeWidth = getResources().getDimensionPixelSize(UserResource.dimen.up_user_radio_button_stroke_border);
        float cornerRadius = getResources().getDimension(UserResource.dimen.up_user_radio_button_conner_radius);
        cornerHelper = new CornerRadiusHelper(cornerRadius);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshSegments();
    }

    public void refreshSegments() {
        // A fresh map on every refresh, so drawables from an earlier pass are dropped and only
        // current children are tracked.
        transitionDrawables = new SparseArray<>();
        final int size = super.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);
            styleSegment(view);
            // The last child keeps its layout params, so only the gaps between neighbours get the
            // negative margin.
            if (i == size - 1) {
                break;
            }
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) view.getLayoutParams();
            // clone layout params
            params = new RadioGroup.LayoutParams(params.width, params.height, params.weight);
            // Only width, height and weight carry over, so any other margins are replaced. A
            // negative end margin equal to the stroke width makes neighbours overlap by one
            // border: with a 2 px stroke, two segments show one 2 px line between them instead of
            // 4 px.
            if (getOrientation() == HORIZONTAL) {
                params.setMargins(0, 0, -strokeWidth, 0);
            } else {
                params.setMargins(0, 0, 0, -strokeWidth);
            }
            view.setLayoutParams(params);
        }
    }

    private void styleSegment(View view) {
        int bgResId = cornerHelper.getCheckedBgRes();
        int normalBgResId = cornerHelper.getUncheckedBgRes();

        // Text colours are the inverse of the fills: an unchecked segment draws text in the
        // selected colour over the unselected fill, and a checked one draws the unselected colour
        // over the selected fill.
        ColorStateList colorStates = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                new int[]{selectedColor, unselectedColor}
        );
        ((Button) view).setTextColor(colorStates);

        Context context = getContext();
        // mutate gives each segment its own drawable state, so the recolouring and reshaping below
        // do not reach other drawables loaded from the same resource.
        GradientDrawable checkedDrawable = (GradientDrawable) ContextCompat.getDrawable(context, bgResId).mutate();
        GradientDrawable normalDrawable = (GradientDrawable) ContextCompat.getDrawable(context, normalBgResId).mutate();

        checkedDrawable.setColor(selectedColor);
        checkedDrawable.setStroke(strokeWidth, selectedColor);

        normalDrawable.setStroke(strokeWidth, selectedColor);
        normalDrawable.setColor(unselectedColor);

        checkedDrawable.setCornerRadii(cornerHelper.getCornerRadii(view));
        normalDrawable.setCornerRadii(cornerHelper.getCornerRadii(view));

        GradientDrawable pressedDrawable = (GradientDrawable) ContextCompat.getDrawable(context, normalBgResId).mutate();
        pressedDrawable.setStroke(strokeWidth,selectedColor);
        pressedDrawable.setColor(unselectedColor);
        pressedDrawable.setCornerRadii(cornerHelper.getCornerRadii(view));
        // Replaces the fill set just above with the selected colour at alpha 50 out of 255, a
        // light tint through which the layer beneath shows.
        pressedDrawable.setColor(Color.argb(
                50,
                Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor)
        ));

        // The tint is drawn over the normal background and is used only while an unchecked segment
        // is pressed.
        Drawable pressedLayer = new LayerDrawable(new Drawable[]{normalDrawable, pressedDrawable});

        Drawable[] layers = new Drawable[2];
        layers[0] = normalDrawable;
        layers[1] = checkedDrawable;
        // Layer 0 is the unchecked look and layer 1 the checked one; each reverseTransition(0)
        // call switches between them with no animation.
        TransitionDrawable crossfader = new TransitionDrawable(layers);
        //Start from the checked layer when the button is already checked
        if (((RadioButton) view).isChecked()) {
            crossfader.reverseTransition(0);
            checkedPosition = view.getId();
        }

        // The pressed look applies only to unchecked segments; in every other state the crossfader
        // shows whichever layer the checked listener last left it on.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, pressedLayer);
        stateListDrawable.addState(StateSet.WILD_CARD, crossfader);

        // Keyed by view id, so children need distinct ids for their backgrounds to be found again.
        transitionDrawables.put(view.getId(), crossfader);

        ViewCompat.setBackground(view, stateListDrawable);

        // Installed once per styled child, each call replacing the previous identical listener on
        // the RadioGroup itself; calling super bypasses the override below.
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When the check moves from segment A to B, B's drawable flips to checked here and
                // A's flips back to unchecked below.
                TransitionDrawable bgTransition = transitionDrawables.get(checkedId);
                if (bgTransition != null) {
                    bgTransition.reverseTransition(0);
                }
                if (checkedPosition != 0) {
                    bgTransition = transitionDrawables.get(checkedPosition);
                    if (bgTransition != null) {
                        bgTransition.reverseTransition(0);
                    }
                }
                checkedPosition = checkedId;
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(group, checkedId);
                }
            }
        });
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Drops the removed child's background so later checked events no longer find it by id.
        transitionDrawables.remove(child.getId());
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Stored instead of passed to super, so the internal background listener stays installed
        // and forwards events here.
        checkedListener = listener;
    }

    /**
     * Each radii array holds eight values, x and y pairs for the top-left, top-right, bottom-right
     * and bottom-left corners, the order GradientDrawable.setCornerRadii reads.
     */
    private class CornerRadiusHelper {
        private final int checkedBgRes;
        private final int uncheckedBgRes;
        private final float hairlineWidth;
        private final float[] firstItemRadii;
        private final float[] lastItemRadii;
        private final float[] middleRadii;
        private final float[] singleRadii;
        private final float[] firstItemVerticalRadii;
        private final float[] lastItemVerticalRadii;

        private float[] cornerRadii;
        private int childCount;
        private float radius;
        private int position;

        CornerRadiusHelper(float radius) {
            checkedBgRes = UserResource.drawable.up_user_segment_checked_bg;
            uncheckedBgRes = UserResource.drawable.up_user_segment_unchecked_bg;
            // Inner corners use 0.1 dp converted to pixels rather than the full radius.
            hairlineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
            // Starting at -1 makes the first updateCornerRadii call compute radii, since a real
            // child count is never negative.
            childCount = -1;
            position = -1;
            this.radius = radius;
            // Horizontal first item: top-left and bottom-left are rounded, the outer left edge.
            firstItemRadii = new float[]{
                    this.radius, this.radius,
                    hairlineWidth, hairlineWidth,
                    hairlineWidth, hairlineWidth,
                    this.radius, this.radius
            };
            // Horizontal last item: top-right and bottom-right are rounded.
            lastItemRadii = new float[]{
                    hairlineWidth, hairlineWidth,
                    this.radius, this.radius,
                    this.radius, this.radius,
                    hairlineWidth, hairlineWidth
            };
            middleRadii = new float[]{
                    hairlineWidth, hairlineWidth,
                    hairlineWidth, hairlineWidth,
                    hairlineWidth, hairlineWidth,
                    hairlineWidth, hairlineWidth
            };
            singleRadii = new float[]{
                    this.radius, this.radius,
                    this.radius, this.radius,
                    this.radius, this.radius,
                    this.radius, this.radius
            };
            // Vertical first item rounds the top edge; the vertical last item below rounds the
            // bottom edge.
            firstItemVerticalRadii = new float[]{
                    this.radius, this.radius,
                    this.radius, this.radius,
                    hairlineWidth, hairlineWidth,
                    hairlineWidth, hairlineWidth,
            };
            lastItemVerticalRadii = new float[]{
                    hairlineWidth, hairlineWidth,
                    hairlineWidth, hairlineWidth,
                    this.radius, this.radius,
                    this.radius, this.radius,
            };
        }

        private int getChildCount() {
            return UserSegmentView.this.getChildCount();
        }

        private int indexOfView(View view) {
            return UserSegmentView.this.indexOfChild(view);
        }

        /**
         * Recomputes only when the count or index differs from the previous call. With three
         * horizontal children, index 0 gets firstItemRadii, 1 gets middleRadii and 2 gets
         * lastItemRadii; a lone child gets singleRadii.
         */
        private void updateCornerRadii(int childCount, int position) {
            if (this.childCount != childCount ||
                    this.position != position) {
                this.childCount = childCount;
                this.position = position;
                if (this.childCount == 1) {
                    cornerRadii = singleRadii;
                } else if (this.position == 0) {
                    cornerRadii = getOrientation() == HORIZONTAL ? firstItemRadii : firstItemVerticalRadii;
                } else if (this.position == this.childCount - 1) {
                    cornerRadii = getOrientation() == HORIZONTAL ? lastItemRadii : lastItemVerticalRadii;
                } else {
                    cornerRadii = middleRadii;
                }
            }
        }

        int getCheckedBgRes() {
            return checkedBgRes;
        }

        int getUncheckedBgRes() {
            return uncheckedBgRes;
        }

        float[] getCornerRadii(View view) {
            // styleSegment asks three times for the same view, so the second and third calls reuse
            // the cached result.
            updateCornerRadii(getChildCount(), indexOfView(view));
            return cornerRadii;
        }
    }
}
