package listener;

/** A picker's listener for changes of its data: picker.PickerConfig holds it; nothing calls a member yet. */
public interface DataChangeListener {
}
