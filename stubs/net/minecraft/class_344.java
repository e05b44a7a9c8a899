// Stand-in for the game's sprite button: position, size, sprites, press action, message.
package net.minecraft;

import java.util.function.Consumer;

public record class_344(int x, int y, int width, int height, class_8666 textures, Consumer<class_344> onPress,
        class_2561 message) {
    public void press() {
        onPress.accept(this);
    }
}
