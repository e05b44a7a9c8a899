// Stand-in for Fabric API's client tick events: the client stand-in fires END_CLIENT_TICK after each tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    public interface EndTick {
        void onEndTick(class_310 client);
    }

    /**
     * Fabric API's Event has invoker(); this stub exposes listeners instead.
     */
    public static class Event<T> {
        public final List<T> listeners = new CopyOnWriteArrayList<>();

        public void register(T listener) {
            listeners.add(listener);
        }
    }
}
