package uievent;

/**
 * Posted on EventBus when the screen configuration (size, orientation) changed.
 */
public class ConfigurationChangedEvent {
}
