package appevent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Asks the open screens to close; type tells which ones, or targetClasses names them. */
public class ActivityClearEvent {
    public final int type;
    /** The screens to close (empty when type says which). */
    public final List<Class<?>> targetClasses;

    public ActivityClearEvent(int type) {
        this.type = type;
        this.targetClasses = Collections.emptyList();
    }

    public ActivityClearEvent(Class<?>... targets) {
        this.type = 0;
        this.targetClasses = Arrays.asList(targets);
    }
}
