package nativeevent;

/** An event of the OpenGL chart about its trades list (action and data, as JSON). */
public class NativeTransactionEvent {
    public String action;
    public String data;
}
