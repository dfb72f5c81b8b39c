package webevent;

/**
 * Closes the open web pages whose address holds one of [urls].
 */
public class CloseWebUrlEvent {

    public final String[] urls;

    public CloseWebUrlEvent(String... urls) {
        this.urls = urls;
    }
}
