/*
 * Full-width popup window showing an image and a message placed under an anchor view. It is
 * focusable, closes on an outside touch and closes on any tap on its content. positionAt sets the
 * image's margins from the given coordinates and the anchor's measured size, then places the
 * message below the image, offset by gapPx.
 */
package app.popup2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.teach.R;

import com.velrodor.base.utils.ScreenUtils;
import ui.popup.SafePopupWindow;

/**
 * @description    : 消息频率弹窗
 */

public class FrequencyPopupWindow extends SafePopupWindow implements View.OnClickListener {

    private ImageView frequencyImage;
    private TextView frequencyMessage;
    /**
     * Vertical gap between the image and the message. It starts at 5 dp and is replaced by the
     * image's measured height once the posted task runs.
     */
    private int gapPx = ScreenUtils.dpToPx(5f);//两个控件之间的间隔


    public FrequencyPopupWindow(Context context) {
        super();
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.home_message_setting_frequency_popwindow, null);
        frequencyImage = (ImageView) mView.findViewById(R.id.message_frequency_image);
        frequencyMessage = (TextView) mView.findViewById(R.id.message_frequency_message);
        mView.setOnClickListener(this);

        setContentView(mView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.UPCommonWindowFadeAnimStyle);
    }

    /**
     * 指定图片的位置
     */
    public void positionAt(int x, int y, ImageView anchor) {
        try {
            // Half the anchor width, halved again for the left margin below. A 40 px wide anchor
            // at x 100 gives a left margin of 110.
            int anchorWidth = anchor.getMeasuredWidth() / 2;
            int anchorHeight = anchor.getMeasuredHeight();

            MarginLayoutParams frequencyImageLP = (MarginLayoutParams) frequencyImage.getLayoutParams();
            frequencyImageLP.topMargin = y + anchorHeight;
            frequencyImageLP.leftMargin = x + anchorWidth / 2;
            // The runnable runs after this method returns, so the message margin below uses the
            // earlier gapPx: 5 dp on the first call, and the image height on later calls.
            frequencyImage.post(new Runnable() {
                @Override
                public void run() {
                    gapPx = frequencyImage.getMeasuredHeight();
                }
            });


            MarginLayoutParams frequencyMessageLP = (MarginLayoutParams) frequencyMessage.getLayoutParams();
            // The message top is the anchor bottom plus the gap; y 200, anchor height 30 and gapPx
            // 15 give 245.
            frequencyMessageLP.topMargin = y + anchorHeight + gapPx;
            frequencyMessageLP.leftMargin = ScreenUtils.dpToPx(32f);
            frequencyMessageLP.rightMargin = ScreenUtils.dpToPx(19f);

        } catch (Exception e) {
            // An exception, such as layout params that are not MarginLayoutParams, is printed and
            // ignored, which can leave the margins only partly set.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
