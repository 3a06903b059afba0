/*
 * Draws a pinned header across the top of a list that shows the formatted creation time of the
 * first visible item, with an icon to its left. The header slides up as the next item reaches it.
 * onDrawOver finds the first visible position through the LinearLayoutManager, takes that item
 * from the adapter and passes it to drawHeader. The paints, text size, icon and header height are
 * all set up once in the constructor.
 */
package home.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

import app.common.AppUtils;
import com.velrodor.base.utils.ScreenUtils;
import briefs.BriefResult;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private Bitmap icon;
    private PreDiskListAdapter adapter;
    private int textSize;
    private int headerHeight;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Rect headerRect = new Rect();
    /**
     * headerRect and textBounds are reused on every draw, so drawing allocates no new rectangles.
     */
    private Rect textBounds;

    public StickyHeaderDecoration(Context context, PreDiskListAdapter adapter) {
        this.adapter = adapter;
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.up_common_text_size_14);
        this.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_list_pre_disk_must_read_info_circle_icon);
        this.headerHeight = ScreenUtils.dpToPx(30.0F);
        this.textBounds = new Rect();
        initPaints();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildAdapterPosition(view);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing after the children puts the header on top of them; an empty list draws nothing.
        super.onDrawOver(c, parent, state);

        if (parent.getChildCount() == 0) {
            return;
        }

        // The cast requires the list to use a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
            BriefResult.BriefDetail item = adapter.getItem(firstVisibleItemPosition);
            drawHeader(c, parent, item, firstVisibleItemPosition);
        }
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, BriefResult.BriefDetail item, int position) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();

        // 判断下一个 item 的位置
        if (position + 1 < adapter.getItemCount()) {
            RecyclerView.ViewHolder nextViewHolder = parent.findViewHolderForAdapterPosition(position + 1);
            if (nextViewHolder != null) {
                View nextHeaderView = nextViewHolder.itemView;
                if (nextHeaderView != null) {
                    // When the next item's top enters the header band, the header moves up by the
                    // overlap. With headerHeight 90, padding 0 and the next top at 60, offset is
                    // -30 and the header spans -30 to 60. If that item has no holder, the header
                    // stays at the top.
                    int offset = nextHeaderView.getTop() - parent.getPaddingTop() - headerHeight;
                    if (offset < 0) {
                        top += offset;
                    }
                }
            }
        }

        int bottom = top + headerHeight;
        headerRect.set(left, top, right, bottom);
        canvas.drawRect(headerRect, backgroundPaint);

        String headerText = AppUtils.formatDateMinute(item.getCreateTime());
        // The icon is centred on a point 15dp from the canvas left. It is also centred vertically,
        // since bottom minus (height + iconHeight) / 2 equals top plus half the spare height.
        canvas.drawBitmap(icon, ScreenUtils.dpToPx(15.0F) - icon.getWidth() / 2,
                bottom - (headerHeight + icon.getHeight()) / 2, backgroundPaint);

        // The baseline places the measured text box in the middle of the band; subtracting
        // textBounds.bottom lifts the baseline by the part of the box below it.
        textPaint.getTextBounds(headerText, 0, headerText.length(), textBounds);
        canvas.drawText(headerText, left + ScreenUtils.dpToPx(35.0F) + icon.getWidth() / 2,
                bottom - (headerHeight - textBounds.height()) / 2 - textBounds.bottom, textPaint);
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#FFFFFF"));
        backgroundPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFBCBCBC"));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }
}
