package com.melritec.market;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.router.service.AccountService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * No AccountService provider is in the build yet (A's AccountServiceImpl is out), and the pages ask
 * it for settings (night mode, display modes). This test double is registered with ARouter for one
 * test: a setter setX(v) keeps v, getX() answers it; anything else answers false, 0 or null.
 */
public final class AccountServiceDouble {

    private static final String PATH = "/test/account_service";

    public final Map<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> warehouse(String name) throws Exception {
        Field f = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField(name);
        f.setAccessible(true);
        return (Map<Object, Object>) f.get(null);
    }

    public static AccountServiceDouble register() throws Exception {
        AccountServiceDouble double_ = new AccountServiceDouble();
        IProvider service = (IProvider) Proxy.newProxyInstance(AccountService.class.getClassLoader(), new Class<?>[]{AccountService.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("set") && args != null && args.length == 1) {
                        double_.values.put("get" + name.substring(3), args[0]);
                        return null;
                    }
                    if (double_.values.containsKey(name)) {
                        return double_.values.get(name);
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type.isPrimitive() && type != void.class ? (Object) 0 : null;
                });
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, service.getClass(), PATH, "test", -1, Integer.MIN_VALUE);
        warehouse("providersIndex").put(AccountService.class.getName(), meta);
        warehouse("routes").put(PATH, meta);
        warehouse("providers").put(service.getClass(), service);
        return double_;
    }

    public static void unregister() throws Exception {
        RouteMeta meta = (RouteMeta) warehouse("providersIndex").remove(AccountService.class.getName());
        warehouse("routes").remove(PATH);
        if (meta != null) {
            warehouse("providers").remove(meta.getDestination());
        }
    }
}
