package dragsort;

/** Row side of a drag-sortable list: told when its drag starts and ends. */
public interface DragItemHolder {
    void onItemSelected();

    void onItemClear();
}
