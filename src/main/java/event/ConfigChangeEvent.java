package event;

/** A server config set changed; type names the set (e.g. "tenant"). */
public class ConfigChangeEvent {
    public final String type;

    public ConfigChangeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
