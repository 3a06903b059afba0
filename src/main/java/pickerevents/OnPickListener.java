package pickerevents;

/** Told by PickerPopup which item index was confirmed. */
public interface OnPickListener {
    void onPicked(int index);
}
