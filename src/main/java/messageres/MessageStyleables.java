package messageres;

import com.velrodor.teach.R;

/**
 * The styleable of MessageBadgeLayout, under the name the message widgets use.
 */
public final class MessageStyleables {
    public static final int[] MessageBadgeLayout = R.styleable.MessageBadgeLayout;
    public static final int MessageBadgeLayout_horizontalMargin = R.styleable.MessageBadgeLayout_horizontalMargin;
    public static final int MessageBadgeLayout_topMargin = R.styleable.MessageBadgeLayout_topMargin;
}
