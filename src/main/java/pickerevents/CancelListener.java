package pickerevents;

/** Told by PickerPopup when it is dismissed without a pick. */
public interface CancelListener {
    void onCancel();
}
