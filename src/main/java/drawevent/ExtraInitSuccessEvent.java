package drawevent;

/** Posted when the bars' extra rows may be asked for again (their settings are ready). */
public class ExtraInitSuccessEvent {
}
