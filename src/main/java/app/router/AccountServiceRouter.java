/*
 * Declares router paths for three account services; Router generates the implementation once into
 * INSTANCE, and each method returns a RouteTarget typed with the service its path names.
 */
package app.router;

import com.melritec.android.mdaccount.export.router.AccountFeatureService;
import com.melritec.android.mdaccount.export.router.AccountSettingService;
import com.melritec.android.mdaccount.export.router.TradelinkService;
import com.melritec.core.router.RouteTarget;
import com.melritec.core.router.Router;
import com.melritec.core.router.annotation.ARPath;

/**
 * Router entry for the account services.
 */
public interface AccountServiceRouter {
    /**
     * Built when the interface is first initialised, so Router must be usable by then.
     */
    AccountServiceRouter INSTANCE = Router.getInstance().create(AccountServiceRouter.class);

    @ARPath("/account/tradelink/service")
    RouteTarget<TradelinkService> getTradelinkService();

    @ARPath("/account/setting/service")
    RouteTarget<AccountSettingService> getSettingService();

    @ARPath("/account/feature/service")
    RouteTarget<AccountFeatureService> getFeatureService();

}
