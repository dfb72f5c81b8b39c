package statistic;

/**
 * Posted on EventBus with a statistics action: its name and its value.
 */
public class StatisticEvent {
    public final String name;
    public final String value;

    public StatisticEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
