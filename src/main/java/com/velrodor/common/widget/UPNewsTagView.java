/*
 * Turns news tag numbers into a coloured label shown in a centred text view whose background
 * stroke takes the tag colour. buildTag looks up 1-based tag numbers in resource string and colour
 * arrays and returns a TagStyle, and setTagData applies it or hides the view when no text results.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import app.ui3.ArrayRes;
import app.ui3.DrawableRes;

public class UPNewsTagView extends AppCompatTextView {

    public UPNewsTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Tags are 1-based and are shifted to array indices. Type 1 uses one label and colour pair,
     * and tag 3 gives no text. Type 2 takes its colour from the first array, replaced by the
     * sub-tag's colour when isTagOnly is false and the sub-tag is in range; firstTag 1 and
     * secondTag 2 give "subLabels[1]:labelsTwo[0]". Any other type returns null text and colour 0.
     */
    public static TagStyle buildTag(Context context, int type, int firstTag, int secondTag, boolean isTagOnly) {
        int subsubTag = secondTag;
        int tag = firstTag;

        tag--;
        subsubTag--;
        String tagText = null;
        int tagColor = 0;
        TagStyle tagStyle = new TagStyle();
        if (type == 1) {
            String[] labels = context.getResources().getStringArray(ArrayRes.labelsOne);
            int[] colors = context.getResources().getIntArray(ArrayRes.colorsOne);
            if (tag >= 0 && tag < labels.length && tag != 2) {
                tagColor = colors[tag];
                tagText = labels[tag];
                tagStyle.text = tagText;
                tagStyle.color = tagColor;
            }
        } else if (type == 2) {
            String firstText = null;
            String[] labels = context.getResources().getStringArray(ArrayRes.labelsTwo);
            int[] colors = context.getResources().getIntArray(ArrayRes.colorsTwo);
            if (tag >= 0 && tag < labels.length) {
                firstText = labels[tag];
                tagColor = colors[tag];
            }

            if (isTagOnly) {
                tagText = firstText;
            } else {
                String secondText = null;
                String[] labelsTwo = context.getResources().getStringArray(ArrayRes.subLabels);
                int[] colorsTwo = context.getResources().getIntArray(ArrayRes.subColors);
                if (subsubTag >= 0 && subsubTag < labelsTwo.length) {
                    secondText = labelsTwo[subsubTag];
                    tagColor = colorsTwo[subsubTag];
                }
                // Without a sub-label the text is null even when a first label exists; a sub-label
                // alone is shown on its own.
                if (!TextUtils.isEmpty(secondText) && !TextUtils.isEmpty(firstText)) {//标签显示:xx
                    tagText = secondText + ":" + firstText;
                } else {
                    tagText = secondText;
                }
            }
        }
        // These assignments cover every branch; out-of-range tags leave null text.
        tagStyle.text = tagText;
        tagStyle.color = tagColor;
        return tagStyle;
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setBackgroundResource(DrawableRes.tagBackground);
    }


    public void setTagData(int type, int firstTag, int secondTag) {
        TagStyle tagStyle = buildTag(getContext(), type, firstTag, secondTag, false);
        // Null or empty text hides the view entirely rather than showing an empty tag.
        if (TextUtils.isEmpty(tagStyle.text)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setTextColor(tagStyle.color);
            setText(tagStyle.text);
            // mutate() gives this view its own drawable state, so the 1 px stroke does not change
            // other views that share the same background.
            Drawable drawable = getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable.mutate()).setStroke(1, tagStyle.color);
            }
        }
    }

    /**
     * Result of buildTag: text may be null, and color is 0 when no tag matched.
     */
    public static class TagStyle {
        public String text;
        public int color;
    }
}
