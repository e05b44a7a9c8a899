/*
 * Client entry point that loads the cape config once. At the end of every client tick, it re-reads
 * that config while the clear-cache flag is set, and it opens the settings screen when the key is
 * newly pressed.
 */
package com.renrevel;

import com.renrevel.config.CapeConfig;
import com.renrevel.config.CapeConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomCapeClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger(CustomCape.MOD_ID);

    private static final class_3675.class_306 OPEN_GUI_KEY = class_3675.method_15985(67, 0);

    /**
     * Key state from the previous tick; comparing against it makes a held key open the screen
     * once, not on every tick.
     */
    private boolean wasPressed = false;

    @Override
    public void onInitializeClient() {
        CapeConfig.load();
        
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The flag stays set, and is set again here, until ClientCapeMixin empties its cape
            // cache and resets it, so the file is re-read on each tick until then.
            if (CapeConfig.shouldClearCache) {
                CapeConfig.markCacheForClearing();
                CapeConfig.load(); 
            }

            // C opens the settings on the tick it goes down, and only while no screen is open.
            boolean pressed = class_3675.method_15987(client.method_22683().method_4490(), OPEN_GUI_KEY.method_1444());
            if (pressed && !wasPressed && client.field_1755 == null) {
                client.method_1507(CapeConfigScreen.create(null));
            }
            wasPressed = pressed;
        });
    }
}
