package common;

/** What a model2.Slot carries beside its position and state; no caller reads anything from it yet. */
public class SlotData {
}
