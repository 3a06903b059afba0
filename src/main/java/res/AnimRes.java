package res;

/**
 * Animation ids of the common widgets.
 */
public final class AnimRes {
    public static final int MARQUEE_IN = R.anim.marquee_in;
    public static final int MARQUEE_OUT = R.anim.marquee_out;
}
