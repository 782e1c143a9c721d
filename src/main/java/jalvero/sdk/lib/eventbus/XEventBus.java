package jalvero.sdk.lib.eventbus;

import java.util.ArrayList;
import java.util.List;

public class XEventBus {
    static XEventBus mXEventBus = null;

    private XEventBus() {

    }

    public static XEventBus getDefault() {
        if (mXEventBus == null) {
            return new XEventBus();
        }
        return mXEventBus;
    }

    /**
     * Static, so every XEventBus instance shares this one list. Duplicates are kept: a listener
     * added twice is called twice, and unregister removes only one entry.
     */
    static List<EventListener> mListeners = new ArrayList<EventListener>();

    public void register(EventListener listener) {
        if (mListeners != null) {
            mListeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * 发送事件
     */
    public void post(String event) {
        // Listeners run synchronously on the posting thread, over a copy of the list, so one may
        // register or unregister from inside onEvent.
        for (EventListener listener : new ArrayList<EventListener>(mListeners)) {
            listener.onEvent(event);
        }
    }
}
