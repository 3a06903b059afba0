/*
 * Re-exports the styleable array and attribute indexes of MessageBadgeLayout and MessageEmptyView
 * as static constants, so the message widgets read them from this class; each constant takes its
 * value from the same-named R.styleable entry.
 */
package messageres;

import com.velrodor.teach.R;

/**
 * The styleables of MessageBadgeLayout and MessageEmptyView, under the name the message widgets use.
 */
public final class MessageStyleables {
    /**
     * The int[] fields are assigned, not copied, so they refer to the very arrays held in
     * R.styleable.
     */
    public static final int[] MessageBadgeLayout = R.styleable.MessageBadgeLayout;
    public static final int MessageBadgeLayout_horizontalMargin = R.styleable.MessageBadgeLayout_horizontalMargin;
    public static final int MessageBadgeLayout_topMargin = R.styleable.MessageBadgeLayout_topMargin;
    public static final int[] MessageEmptyView = R.styleable.MessageEmptyView;
    public static final int MessageEmptyView_imageSrc = R.styleable.MessageEmptyView_imageSrc;
    public static final int MessageEmptyView_imageWidth = R.styleable.MessageEmptyView_imageWidth;
    public static final int MessageEmptyView_imageHeight = R.styleable.MessageEmptyView_imageHeight;
    public static final int MessageEmptyView_titleText = R.styleable.MessageEmptyView_titleText;
    public static final int MessageEmptyView_titleIcon = R.styleable.MessageEmptyView_titleIcon;
    public static final int MessageEmptyView_buttonText = R.styleable.MessageEmptyView_buttonText;
}
