// Stand-in for the game's screen: title, client, size and the widgets added to it; nothing is drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final class_2561 field_22785;
    public final List<Object> children = new ArrayList<>();
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;

    protected class_437(class_2561 title) {
        field_22785 = title;
    }

    /**
     * Only stores these; the game's init also clears and rebuilds the widgets.
     */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
    }

    protected <T> T method_37063(T child) {
        children.add(child);
        return child;
    }
}
