package loginevent;

/** A registration is through (success): the pages of its flow may close. */
public class RegisterCompleteEvent {
    public final boolean success;

    public RegisterCompleteEvent(boolean success) {
        this.success = success;
    }
}
