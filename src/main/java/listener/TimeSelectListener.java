package listener;

/** A picker's listener for a chosen time: picker.PickerConfig holds it; nothing calls a member yet. */
public interface TimeSelectListener {
}
