// Stand-in for the game's keyboard: keys by code, and the keys held down (the example and tests press them).
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675 {
    public static final Set<Integer> pressedKeys = ConcurrentHashMap.newKeySet();

    public static class_306 method_15985(int code, int scanCode) {
        return new class_306(code);
    }

    /**
     * Ignores the window handle and reads pressedKeys, not GLFW.
     */
    public static boolean method_15987(long window, int code) {
        return pressedKeys.contains(code);
    }

    public record class_306(int method_1444) {
    }
}
