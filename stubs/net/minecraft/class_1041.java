// Stand-in for the game's window: only the handle that key queries name it by.
package net.minecraft;

public class class_1041 {
    /**
     * A fixed handle; the game's window gives its GLFW pointer.
     */
    public long method_4490() {
        return 1L;
    }
}
