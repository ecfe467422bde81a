package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus, shared by screens, service and recorders.
 */
public class AppEventBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
