/*
 * Holds the cape settings as static fields shared by the mixins and the settings screen, and
 * stores them as pretty-printed JSON. load fills the fields from the file, or writes the current
 * values when the file is absent, and save writes the fields back. isPlayerAllowed combines the
 * enabled switch, whitelist mode and the lowercased nickname list into a per-player answer.
 * shouldClearCache is the flag that the client tick and the cape mixin share to drop cached cape
 * textures.
 */
package com.renrevel.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CapeConfig {
    public static boolean enabled = true;
    public static String defaultCape = "https://capes.example/capes/test.png";
    public static boolean whitelistMode = false;
    public static Set<String> nicknameList = new HashSet<>();
    /**
     * Keyed by lowercased nickname, so a later UUID for the same name in any case replaces the
     * earlier one.
     */
    private static final Map<String, UUID> nicknameToUuidCache = new HashMap<>();

    private static final File CONFIG_FILE = new File("config/custom-cape/capes.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static boolean shouldClearCache = false;

    public static void markCacheForClearing() {
        shouldClearCache = true;
    }
    
    public static void load() {
        try {
            // Creates config/custom-cape first so that both the initial save and FileWriter can
            // create the file.
            CONFIG_FILE.getParentFile().mkdirs();
            
            if (!CONFIG_FILE.exists()) {
                save();
                return;
            }
            
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                Type type = new TypeToken<Map<String, Object>>(){}.getType();
                Map<String, Object> config = GSON.fromJson(reader, type);
                
                // Missing keys fall back to enabled, an empty default cape and whitelist mode on.
                // A value of the wrong JSON type throws in its cast and lands in the catch,
                // leaving fields assigned before it already changed. An empty file makes config
                // null and fails the same way.
                enabled = (Boolean) config.getOrDefault("enabled", true);
                defaultCape = (String) config.getOrDefault("defaultCape", "");
                whitelistMode = (Boolean) config.getOrDefault("whitelistMode", true);
                
                // Cleared first, so a file without nicknameList leaves the list empty. Entries are
                // lowercased to match isPlayerAllowed.
                nicknameList.clear();
                List<String> nicknames = (List<String>) config.get("nicknameList");
                if (nicknames != null) {
                    nicknames.forEach(nick -> nicknameList.add(nick.toLowerCase()));
                }
            }
        } catch (Exception e) {
            System.err.println("Failed to load cape config: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    public static void save() {
        try {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("enabled", enabled);
            config.put("defaultCape", defaultCape);
            config.put("whitelistMode", whitelistMode);
            config.put("nicknameList", new ArrayList<>(nicknameList));
            
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(config, writer);
            }
        } catch (Exception e) {
            System.err.println("Failed to save cape config: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void cachePlayerNickname(UUID uuid, String nickname) {
        nicknameToUuidCache.put(nickname.toLowerCase(), uuid);
    }

    /**
     * Disabled means nobody gets a cape. Example: with list {steve}, the name "Steve" lowercases
     * to a match, so whitelist mode allows it and blacklist mode refuses it; "Alex" gets the
     * opposite answer.
     */
    public static boolean isPlayerAllowed(UUID playerUuid, String playerNickname) {
        if (!enabled) return false;
        
        boolean inList = nicknameList.contains(playerNickname.toLowerCase());
        return whitelistMode ? inList : !inList;
    }
}
