package velrodor.hybrid;

/** Layouts that the hybrid widgets inflate. */
public final class LayoutIds {
    public static final int pickerPopup = R.layout.uphybrid_picker_popup;

    private LayoutIds() {
    }
}
