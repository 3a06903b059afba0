package velrodor.hybrid;

/** Views that the hybrid widgets look up in their layouts. */
public final class ViewIds {
    public static final int closeArea = R.id.uphybrid_picker_close_area;
    public static final int cancelButton = R.id.uphybrid_picker_cancel;
    public static final int confirmButton = R.id.uphybrid_picker_confirm;
    public static final int pickView = R.id.uphybrid_picker_view;

    private ViewIds() {
    }
}
