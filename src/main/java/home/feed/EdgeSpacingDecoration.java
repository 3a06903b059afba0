/*
 * Sets left and right insets so neighbouring items each contribute half the spacing, while the two
 * outer ends get either a full spacing or none.
 */
package home.feed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean center;

    public EdgeSpacingDecoration(int spacing, boolean center) {
        this.spacing = spacing;
        this.center = center;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();


        outRect.top = 0;
        outRect.bottom = 0;
        // With center on and spacing 20, the first item gets 20 and 10, middle items 10 and 10,
        // the last 10 and 20, so every gap and both ends measure 20. Integer halving makes an odd
        // spacing like 15 give inner gaps of 14. A one-item list takes the first branch.
        if (center) {
            if (itemPosition == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else if (itemPosition == itemCount - 1) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        } else {
            // Without center the outer ends get 0, so only the inner gaps appear.
            if (itemPosition == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else if (itemPosition == itemCount - 1) {
                outRect.left = spacing / 2;
                outRect.right = 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }
}
