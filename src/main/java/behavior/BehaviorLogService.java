package behavior;

import com.alipay.mobile.security.bio.service.BioService;
import com.drabelio.zeta.bio.utils.FileTrackEventService;

import java.util.HashMap;

/**
 * Records what the user does on the scan screens, into the SDK's track log.
 */
public class BehaviorLogService extends BioService {

    public void logEvent(String event, HashMap<String, String> params) {
        FileTrackEventService track = serviceManager.getBioService(FileTrackEventService.class);
        if (track != null) {
            track.logBehavior(event, "zdoc", 1, "", "", params);
        }
    }
}
