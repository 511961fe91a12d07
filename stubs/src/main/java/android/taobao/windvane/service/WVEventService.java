// Stand-in for WindVane's event service: hands each event to the listeners in order until one
// answers with a result. Event 3005 is a page firing an event to native code; its argument is the
// JSON text {event, param}.
package android.taobao.windvane.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    public static final int JS_FIRE_EVENT = 3005;
    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener> listeners = new CopyOnWriteArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener) {
        listeners.add(listener);
    }

    public WVEventResult onEvent(int type, WVEventContext context, Object... args) {
        for (WVEventListener listener : listeners) {
            WVEventResult result = listener.onEvent(type, context, args);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
