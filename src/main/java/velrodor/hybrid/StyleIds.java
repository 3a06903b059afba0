package velrodor.hybrid;

/** Styles that the hybrid widgets apply. */
public final class StyleIds {
    public static final int popupAnimation = R.style.popupAnimation;

    private StyleIds() {
    }
}
