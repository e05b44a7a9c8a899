// Stand-in for the game's client, the host: one instance with a queue of tasks for the client thread, the texture
// manager, the session, the window and the screen shown. tick() runs the queued tasks, then fires END_CLIENT_TICK.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1060 textureManager = new class_1060();
    private final class_1041 window = new class_1041();
    public class_320 session;
    public class_437 field_1755;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_320 method_1548() {
        return session;
    }

    public class_1041 method_22683() {
        return window;
    }

    /**
     * Only stores the screen; the game's setScreen also removes the old screen and initializes the
     * new one.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(this));
    }
}
