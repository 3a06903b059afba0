package com.velrodor.common.widget.graffiti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import graffiti.ColorRadioButton;
import graffiti.PaintConfig;

/**
 * The row of pen colour swatches of the picture editor: one ColorRadioButton per PaintConfig
 * colour, the first one checked.
 */
public class UPGraffitiColorGroup extends RadioGroup {

    public UPGraffitiColorGroup(Context context) {
        this(context, null);
    }

    public UPGraffitiColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int color : PaintConfig.getInstance().getColors(context)) {
            ColorRadioButton button = new ColorRadioButton(context);
            button.setId(View.generateViewId());
            button.setColor(color);
            addView(button, new LayoutParams(size, size));
        }
        if (getChildCount() > 0) {
            check(getChildAt(0).getId());
        }
    }

    /**
     * The colour of the checked swatch; the first palette colour while none is checked.
     */
    public int getCheckColor() {
        View checked = findViewById(getCheckedRadioButtonId());
        if (checked instanceof ColorRadioButton) {
            return ((ColorRadioButton) checked).getColor();
        }
        return PaintConfig.getInstance().getColors(getContext())[0];
    }
}
