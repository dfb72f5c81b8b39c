/*
 * Wraps a Runnable so that any Exception it throws is printed instead of propagated.
 */
package deviceid;

public class SafeRunnable implements Runnable {
    public final Runnable task;

    public SafeRunnable(Runnable runnable, String name) {
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
