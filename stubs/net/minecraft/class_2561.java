// Stand-in for the game's text, translatable or literal: getString() translates with the mods' en_us.json, or
// gives the key itself where there is no translation.
package net.minecraft;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public record class_2561(String key, Object[] args) {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    static {
        ClassLoader loader = class_2561.class.getClassLoader();
        try {
            for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                URL lang = loader.getResource("assets/" + read(mod).get("id") + "/lang/en_us.json");
                if (lang != null) {
                    read(lang).forEach((key, value) -> LANGUAGE.put((String) key, (String) value));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<?, ?> read(URL url) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new Gson().fromJson(reader, Map.class);
        }
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args);
    }

    public static class_2561 method_30163(String text) {
        return new class_2561(text, null);
    }

    public String getString() {
        // Only mod language files are loaded, so game keys such as menu.game come back as the key
        // itself, where the game would translate them.
        String translation = args == null ? null : LANGUAGE.get(key);
        return translation == null ? key : String.format(translation, args);
    }
}
