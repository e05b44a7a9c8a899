// Stand-in for the game's pause menu, the screen PauseScreenMixin merges into.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433(class_2561 title) {
        super(title);
    }
}
