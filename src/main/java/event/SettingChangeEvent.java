package event;

/**
 * Posted when the trade settings (the intraday presets) were saved or cleared.
 */
public class SettingChangeEvent {
}
