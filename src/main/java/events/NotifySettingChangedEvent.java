package events;

/**
 * Posted on EventBus after the member changed a notification group's settings.
 */
public class NotifySettingChangedEvent {
}
