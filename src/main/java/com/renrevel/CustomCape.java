/*
 * Common entry point whose only work is one startup log line; MOD_ID names the shared logger and
 * the namespace of downloaded cape textures.
 */
package com.renrevel;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomCape implements ModInitializer {
    public static final String MOD_ID = "custom-cape";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    @Override
    public void onInitialize() {
        LOGGER.info("Made by ExampleAuthor with love");
    }
}
