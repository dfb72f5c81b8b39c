package event;

import com.melritec.common.global.entity.AreaCode;

/**
 * Posted on EventBus when a row of the area picker is chosen.
 */
public class AreaCodeSelectedEvent {
    public final AreaCode areaCode;

    public AreaCodeSelectedEvent(AreaCode areaCode) {
        this.areaCode = areaCode;
    }
}
