package richevent;

import java.util.ArrayList;
import java.util.List;

/** The formats active at the editor's cursor (EventBus): the keys and the extra keys the format keyboard lights. */
public class KeyBoardRefreshEvent {
    private final List<String> keyList;
    private final List<String> extraKeyList;

    public KeyBoardRefreshEvent(List<String> keyList, List<String> extraKeyList) {
        this.keyList = keyList == null ? new ArrayList<>() : keyList;
        this.extraKeyList = extraKeyList == null ? new ArrayList<>() : extraKeyList;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public List<String> getExtraKeyList() {
        return extraKeyList;
    }
}
