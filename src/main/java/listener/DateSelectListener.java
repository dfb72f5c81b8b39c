package listener;

/** A picker's listener for a chosen date: picker.PickerConfig holds it; nothing calls a member yet. */
public interface DateSelectListener {
}
