/*
 * Compound view with a clickable header row (icon, title, arrow) above a four-column grid that the
 * header toggles between shown and hidden. It starts expanded and supplies no data of its own:
 * callers pass in the grid's adapter and the header's icon and text. The arrow image and the grid
 * visibility are always set together in updateExpandState, so they cannot disagree.
 */
package com.velrodor.teach.mine.view;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.teach.R;

public class TeachUserExpandView extends LinearLayout implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private ImageView arrow;
    private RecyclerView list;

    /**
     * Starts true, so the grid is visible until the header is first tapped.
     */
    private boolean expanded = true;

    private int marginTop;
    private int marginBottom;

    public TeachUserExpandView(Context context) {
        this(context, null);
    }

    public TeachUserExpandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachUserExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.teach_expand_view, this);
        // Only the header layout is clickable; taps inside the grid go to the grid's own item
        // views.
        findViewById(R.id.teach_expand_layout).setOnClickListener(this);
        icon = findViewById(R.id.teach_expand_icon);
        title = findViewById(R.id.teach_expand_text);
        arrow = findViewById(R.id.teach_expand_arrow);
        list = findViewById(R.id.teach_expand_list);
        // The 4 here matches the "< 4" test in the item decoration below; both must change
        // together.
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));

        marginTop = context.getResources().getDimensionPixelSize(R.dimen.teach_user_tool_icon_margin_top);
        marginBottom = context.getResources().getDimensionPixelSize(R.dimen.teach_user_tool_icon_margin_bottom);
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adapter positions 0–3 form the first row of the four-column grid and get the top
                // margin; every cell gets the bottom margin, so rows are separated by marginBottom
                // alone.
                outRect.set(0, parent.getChildAdapterPosition(view) < 4 ? marginTop : 0, 0, marginBottom);
            }
        });
        // Applies the initial expanded state so the arrow image and list visibility match the
        // field from the start.
        updateExpandState();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
    }

    public void setIconAndText(int iconRes, String text) {
        icon.setImageResource(iconRes);
        title.setText(text);
    }

    @Override
    public void onClick(View view) {
        // Each tap flips the state; there is no listener, so outside code is not told about the
        // change.
        expanded = !expanded;
        updateExpandState();
    }

    private void updateExpandState() {
        if (expanded) {
            arrow.setImageResource(R.drawable.up_user_mine_right_expand);
            list.setVisibility(VISIBLE);
        } else {
            arrow.setImageResource(R.drawable.up_user_mine_right_collapse);
            list.setVisibility(GONE);
        }
    }

}
