package listener;

/** A picker's adapter of its items: picker.PickerConfig holds it; nothing calls a member yet. */
public interface PickerAdapter {
}
