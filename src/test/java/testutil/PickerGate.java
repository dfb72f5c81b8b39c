package testutil;

import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.common.utils.ClickThrottle;

import java.lang.reflect.Field;

/** The photo picker opens at most once in half a second of the clock, which starts at the same time in each test. */
public final class PickerGate {
    private PickerGate() {
    }

    /** Lets the picker open again (its throttle forgets the last opening). */
    public static void open() throws Exception {
        Field gate = PhotoPickerActivity.class.getDeclaredField("launchGate");
        gate.setAccessible(true);
        Field last = ClickThrottle.class.getDeclaredField("last");
        last.setAccessible(true);
        last.setLong(gate.get(null), 0);
    }
}
