package listener;

/** A picker's listener for any change of the selection: picker.PickerConfig holds it; nothing calls a member yet. */
public interface ChangeListener {
}
