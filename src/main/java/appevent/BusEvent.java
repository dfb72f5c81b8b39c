package appevent;

/**
 * An EventBus event naming what happened (code) with its data; registered pages get it in
 * receiveEvent (MBaseFragment, MBaseActivity).
 */
public class BusEvent<T> {

    private final String code;
    private final T data;

    public BusEvent(String code, T data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
