// Stand-in for the game's client play network handler, which ClientPlayNetworkHandlerMixin targets.
package net.minecraft;

public class class_634 {
}
