// Stand-in for Cloth Config's screen builder: build() gives a screen, drawn by nobody, that lists the entries of its
// categories, lets its user change their values, saves them and closes back to its parent.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class ConfigBuilder {
    private class_437 parent;
    private class_2561 title;
    private Runnable savingRunnable;
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigCategory getOrCreateCategory(class_2561 name) {
        return categories.computeIfAbsent(name.getString(), key -> new ConfigCategory(name, new ArrayList<>()));
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    /**
     * This gives a screen that draws nothing, while Cloth Config's build() gives a Screen the game
     * renders.
     */
    public ConfigScreen build() {
        return new ConfigScreen();
    }

    public class ConfigScreen extends class_437 {
        public final class_437 parent = ConfigBuilder.this.parent;
        public final Collection<ConfigCategory> categories = ConfigBuilder.this.categories.values();

        ConfigScreen() {
            super(title);
        }

        public ConfigEntryBuilder.Entry<?> entry(String label) {
            return categories.stream().flatMap(category -> category.entries().stream())
                .filter(entry -> entry.label.getString().equals(label)).findFirst().orElseThrow();
        }

        public void save() {
            categories.forEach(category -> category.entries().forEach(ConfigEntryBuilder.Entry::save));
            savingRunnable.run();
        }

        public void close() {
            class_310.method_1551().method_1507(parent);
        }
    }
}
