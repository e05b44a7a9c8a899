/*
 * Hooks the skin-texture lookup of class_640, reads the GameProfile in field_3741, and swaps in a
 * cape downloaded from CapeConfig.defaultCape for players that CapeConfig.isPlayerAllowed accepts.
 * Downloads run on a two-thread pool, and each decoded image is registered as a texture on the
 * client thread. The identifier is kept per UUID in CAPE_CACHE so later lookups reuse it. Setting
 * CapeConfig.shouldClearCache makes the next lookup empty that cache, which forces fresh
 * downloads.
 */
package com.renrevel.mixin;

import com.renrevel.CustomCape;
import com.renrevel.config.CapeConfig;
import com.mojang.authlib.GameProfile;
import com.mojang.text2speech.Narrator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_640.class, priority = 2000)
public class ClientCapeMixin {
    private static final Path LOCAL_CAPES_DIR = FabricLoader.getInstance().getConfigDir().resolve("custom-cape/capes");

    private static final ExecutorService TEXTURE_LOADER = Executors.newFixedThreadPool(2);
    /**
     * Filled only from the registration callback, which runs on the client thread. An allowed
     * player without an entry starts a download on every lookup until one succeeds.
     */
    private static final Map<UUID, class_2960> CAPE_CACHE = new HashMap<>();
    
    @Shadow @Final private GameProfile field_3741;

    @Inject(method = "getSkinTextures", at = @At("RETURN"), cancellable = true)
    public void getSkinTextures(CallbackInfoReturnable<class_8685> cir) {
        // The flag is reset here, where the cache is emptied; CustomCapeClient keeps reloading the
        // config each tick until this runs.
        if (CapeConfig.shouldClearCache) {
            CAPE_CACHE.clear();
            CapeConfig.shouldClearCache = false;

        }

        UUID playerUuid = field_3741.getId();
        String playerNickname = field_3741.getName();
        
        // Recorded before the allow check, so names are cached for every player looked up, allowed
        // or not.
        CapeConfig.cachePlayerNickname(playerUuid, playerNickname);
        
        // Returning here leaves the original result untouched.
        if (!CapeConfig.isPlayerAllowed(playerUuid, playerNickname)) {
            return;
        }
        
        class_8685 original = cir.getReturnValue();
        
        class_2960 cachedCape = CAPE_CACHE.get(field_3741.getId());
        if (cachedCape != null) {
            cir.setReturnValue(createTextures(original, cachedCape));
        } else {
            // On a miss the download runs in the background; once its callback caches the
            // identifier, later lookups for this UUID take the cached branch above.
            loadCapeAsync(CapeConfig.defaultCape, capeId -> {
                if (capeId != null) {
                    CAPE_CACHE.put(field_3741.getId(), capeId);
                    cir.setReturnValue(createTextures(original, capeId));
                }
            });
        }
    }

    /**
     * Copies every component of original into a new class_8685 except the third, which is replaced
     * by cape.
     */
    private class_8685 createTextures(class_8685 original, class_2960 cape) {
        
        return new class_8685(
            original.comp_1626(),
            original.comp_1911(),
            cape,
            original.comp_1628(),
            original.comp_1629(),
            original.comp_1630()
        );
    }
    
    private boolean shouldReplaceCape(UUID playerUuid) {
        return playerUuid.toString().equals("069a79f4-44e9-4726-a5be-fca90e38aaf5");
    }
    
    private void loadCapeFromFile(String filename, Consumer<class_2960> callback) {
        TEXTURE_LOADER.submit(() -> {
            Path capePath = LOCAL_CAPES_DIR.resolve(filename);
            if (!capePath.toFile().exists()) {
                callback.accept(null);
                return;
            }

            try (InputStream stream = Files.newInputStream(capePath)) {
                class_1011 image = class_1011.method_4309(stream);
                class_2960 id = createCapeIdentifier();
                registerTexture(id, image);
                callback.accept(id);
            } catch (IOException e) {
                e.printStackTrace();
                callback.accept(null);
            }
        });
    }

    private void loadCapeAsync(String url, Consumer<class_2960> callback) {
        TEXTURE_LOADER.submit(() -> {
            try {
                // A null or empty URL reports null, so no cache entry is made and the player keeps
                // the original textures.
                if (url == null || url.isEmpty()) 
                    callback.accept(null); 
                else {

                    class_1011 image;
                    try (InputStream in = new URL(url).openStream()) {
                        image = class_1011.method_4309(in);
                    }
                    // A fresh random path per download gives each texture its own id, so those
                    // fetched after a cache clear do not replace earlier registrations.
                    class_2960 id = class_2960.method_60655(CustomCape.MOD_ID, "capes/" + UUID.randomUUID());
                    // Texture registration has to happen on the client thread
                    class_310.method_1551().execute(() -> {
                        // Needs its own catch because this runs later on the client thread,
                        // outside the try around the download.
                        try {
                            class_310.method_1551().method_1531().method_4616(id, new class_1043(image));
                            callback.accept(id);
                        } catch (Exception e) {
                            Narrator.LOGGER.error("Failed to register cape texture", e);
                            callback.accept(null);
                        }
                    });
                }

                
            } catch (Exception e) {
                // Failures in URL parsing, network reads and image decoding end here and report
                // null, leaving the cache unchanged.
                Narrator.LOGGER.error("Failed to load cape from URL: " + url, e);
                callback.accept(null);
            }
        });
    }
    private class_2960 createCapeIdentifier() {
        return class_2960.method_60655(CustomCape.MOD_ID, "capes/" + UUID.randomUUID());
    }
    
    private void registerTexture(class_2960 id, class_1011 image) {
        class_310.method_1551().execute(() -> {
            class_310.method_1551().method_1531().method_4616(id, new class_1043(image));
        });
    }
}
