package event;

/** The option lists' extended-hours switch was turned on or off. */
public class OptionsExtendCheckedEvent {
    public final boolean isChecked;

    public OptionsExtendCheckedEvent(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
