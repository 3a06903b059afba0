/*
 * Binds one image message into a chat row. The base binders fill the avatar, name, time, mention
 * marker, pinned marker and text. The image view is then sized from the message's image dimensions
 * and loaded from imageUrl while a spinner shows. Every bindItem first cancels the request left by
 * the previous binding, and onRecycled does the same, so imageRequest refers only to the load for
 * the current item. The name tag is bound with true, and a tap on the image area opens the
 * coverUrl saved during the bind.
 */
package advisor.chat.list;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import advisor.im.ChatDimenIds;
import advisor.im.DrawableIds;
import advisor.im.ResourceIds;
import app.device.ServiceHub;
import app.imageload.ImageLoadCallback;
import app.imageload.ImageRequestBuilder;
import app.message3.ImMessageStatus;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 图片消息紧凑Holder
 */
public class ImagePreviewCompactHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {

    // 用户头像
    private ImageView coverView;
    // 用户名
    private TextView titleView;
    // 发言时间
    private TextView infoView;
    // @消息
    private View sizeRowView;
    // 置顶消息
    private View dateRowView;
    // 消息内容
    private TextView tagView;
    // 图片
    private ImageView imageView;
    // 图片加载图标
    private ProgressBar loadingView;

    /**
     * Pixel sizes fixed in the constructor. defaultWidth and defaultHeight are used when the
     * message carries no positive image size.
     */
    private int maxWidth;
    private int minWidth;
    private int minHeight;
    private int defaultWidth;
    private int defaultHeight;

    /**
     * Holds originImageUrl when it is non-empty, else imageUrl. It is empty when the item is null,
     * which makes a tap do nothing.
     */
    private String coverUrl;

    /**
     * Holds the pending load started by the last bindItem. It is null after cancelImageLoad or
     * when no URL was loaded.
     */
    private ImageRequestBuilder imageRequest;

    public ImagePreviewCompactHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        Resources res = context.getResources();
        coverView = (ImageView) itemView.findViewById(ResourceIds.idAvatar);
        titleView = (TextView) itemView.findViewById(ResourceIds.idName);
        infoView = (TextView) itemView.findViewById(ResourceIds.idTime);
        sizeRowView = itemView.findViewById(ResourceIds.idMention);
        dateRowView = itemView.findViewById(ResourceIds.idPinned);
        tagView = (TextView) itemView.findViewById(ResourceIds.idContent);
        imageView = (ImageView) itemView.findViewById(ResourceIds.idImage);
        loadingView = (ProgressBar) itemView.findViewById(ResourceIds.idImageLoading);
        View clickView = itemView.findViewById(ResourceIds.idImageLayout);
        clickView.setOnClickListener(this);
        clickView.setOnLongClickListener(longClickListener);
        // The longest side allowed for the image: screen width minus the chat's horizontal
        // padding.
        maxWidth = ScreenUtils.getScreenWidth(context) - res.getDimensionPixelSize(ChatDimenIds.horizontalPadding);
        minWidth = res.getDimensionPixelSize(ChatDimenIds.minWidth);
        minHeight = res.getDimensionPixelSize(ChatDimenIds.minHeight);
        defaultWidth = ScreenUtils.dp2px(100.0F);
        defaultHeight = ScreenUtils.dp2px(150.0F);
    }

    /**
     * Clears the pending request from imageView and drops the reference before a new binding
     * reuses the view. It does nothing when no request is pending.
     */
    private void cancelImageLoad() {
        if (imageRequest != null) {
            imageRequest.clear(imageView);
            imageRequest = null;
        }
    }

    /**
     * Shrinks both axes by one factor, so the aspect ratio holds, and never enlarges. Both ratios
     * divide by maxWidth, so height is also capped at maxWidth. With maxWidth 1000, a 2000x500
     * image gives scale 2 and becomes 1000x250, while 300x200 gives 0.3, raised to 1.0, and stays
     * 300x200. Each side is then clamped separately to minWidth or minHeight and truncated to int.
     */
    private void scaleImageView(ImageView v, int maxWidth, int imageWidth, int imageHeight) {
        double scale = Math.max(imageWidth * 1.0 / maxWidth, imageHeight * 1.0 / maxWidth);
        scale = Math.max(scale, 1.0);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Without layout params nothing is resized, and the view keeps its previous size.
        if (lp != null) {
            lp.width = (int) Math.max(imageWidth / scale, minWidth);
            lp.height = (int) Math.max(imageHeight / scale, minHeight);
            v.requestLayout();
        }
    }

    @Override
    public void onRecycled() {
        cancelImageLoad();
    }

    @Override
    public void bindItem(ImMessageStatus item) {
        super.bindItem(item);
        // Cancelling and then clearing the bitmap stop the previous item's image from staying
        // visible while the new one loads.
        cancelImageLoad();
        imageView.setImageBitmap(null);
        Context context = itemView.getContext();
        bindAvatar(context, coverView, item);
        bindNameTag(context, titleView, item, true);
        bindTime(context, infoView, item);
        bindMentionVisibility(context, sizeRowView, item);
        bindPinnedVisibility(context, dateRowView, item);
        bindText(context, tagView, item);
        // A missing item or a size of zero or less falls back to the 100x150 dp default.
        if (item != null && item.imageWidth > 0 && item.imageHeight > 0) {
            scaleImageView(imageView, maxWidth, item.imageWidth, item.imageHeight);
        } else {
            scaleImageView(imageView, maxWidth, defaultWidth, defaultHeight);
        }
        String imageUrl = item != null ? item.imageUrl : "";
        coverUrl = (item != null && !TextUtils.isEmpty(item.originImageUrl)) ? item.originImageUrl : imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            // The spinner stays visible until the callback reports success or error.
            loadingView.setVisibility(View.VISIBLE);
            imageRequest = ImageRequestBuilder.loadUrl(context, imageUrl)
                    .placeholder(DrawableIds.imagePlaceholder)
                    .error(DrawableIds.imagePlaceholder)
                    .setCallback(new ImageLoadCallback() {
                        @Override
                        public void onError() {
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess() {
                            loadingView.setVisibility(View.GONE);
                        }
                    })
                    .into(imageView);
        } else {
            // With no URL no load starts, so the spinner is hidden and the placeholder is set
            // directly.
            loadingView.setVisibility(View.GONE);
            imageView.setImageResource(DrawableIds.imagePlaceholder);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = itemView.getContext();
        // With no URL the tap does nothing; otherwise a one-item list goes to ServiceHub.viewImages.
        if (!TextUtils.isEmpty(coverUrl)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(coverUrl);
            ServiceHub.viewImages(context, list);
        }
    }
}
