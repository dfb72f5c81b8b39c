package event;

import java.util.HashSet;
import java.util.Set;

/**
 * Posted on EventBus when the user changes a quote display setting; types names what changed
 * ("quote_tab_order": the detail page's default tab, 1 quote, 2 overview).
 */
public class UserBehaviorEvent {

    private final Set<String> types = new HashSet<>();
    private int tabOrder;

    public void setTabOrder(int tabOrder) {
        this.tabOrder = tabOrder;
        types.add("quote_tab_order");
    }

    public int getTabOrder() {
        return tabOrder;
    }

    public Set<String> getTypes() {
        return types;
    }
}
