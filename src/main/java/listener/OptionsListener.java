package listener;

/** A picker's listener for chosen options: picker.PickerConfig holds it; nothing calls a member yet. */
public interface OptionsListener {
}
