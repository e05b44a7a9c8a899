// Stand-in for the game's button sprites: the sprite ids a button is drawn with.
package net.minecraft;

public record class_8666(class_2960 enabled, class_2960 disabled, class_2960 enabledFocused) {
}
