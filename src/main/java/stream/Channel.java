/*
 * Common base of the sinks, offering a readiness query and a prepare step.
 */
package stream;

public interface Channel {
    boolean isReady();

    void prepare();
}
