/*
 * Builds the Cloth Config settings screen that edits CapeConfig's static fields. Each entry starts
 * from the current field value and writes back through its save consumer. The saving runnable then
 * persists the fields, re-reads them and flags ClientCapeMixin to drop its cached cape textures,
 * so the next skin lookup downloads from the possibly changed URL.
 */
package com.renrevel.config;

import java.util.ArrayList;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class CapeConfigScreen {
    public static class_437 create(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(class_2561.method_43471("gui.renrevel.cape_settings.title"))
            .setSavingRunnable(() -> {
                // Runs after the entries' save consumers have set the fields, so save writes the
                // edited values; the load after it re-reads the file just written.
                CapeConfig.save();
                CapeConfig.load();
                CapeConfig.markCacheForClearing();
            });

        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43471("gui.renrevel.category.general"));

        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // Enable/disable cape system
        general.addEntry(entryBuilder.startBooleanToggle(
                class_2561.method_43471("gui.renrevel.cape_settings.enable"),
                CapeConfig.enabled)
                .setDefaultValue(true)
                .setSaveConsumer(val -> CapeConfig.enabled = val)
                .build());

        // Whitelist mode
        general.addEntry(entryBuilder.startBooleanToggle(
                class_2561.method_43471("gui.renrevel.cape_settings.whitelist_mode"),
                CapeConfig.whitelistMode)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("gui.renrevel.cape_settings.whitelist_tooltip"))
                .setSaveConsumer(val -> CapeConfig.whitelistMode = val)
                .build());

        // Default cape URL
        general.addEntry(entryBuilder.startStrField(
                class_2561.method_43471("gui.renrevel.cape_settings.default_url"),
                CapeConfig.defaultCape)
                .setDefaultValue("")
                .setTooltip(class_2561.method_43471("gui.renrevel.cape_settings.url_tooltip"))
                .setSaveConsumer(val -> CapeConfig.defaultCape = val)
                .build());

        // Nickname list
        String listType = CapeConfig.whitelistMode ? 
            class_2561.method_43471("gui.renrevel.cape_settings.whitelist").getString() : 
            class_2561.method_43471("gui.renrevel.cape_settings.blacklist").getString();
        // The whitelist or blacklist word is fixed from the saved mode when the screen is built,
        // so toggling whitelist mode here changes it only after reopening.
        general.addEntry(entryBuilder.startTextDescription(
                class_2561.method_43469("gui.renrevel.cape_settings.nickname_list", listType))
                .build());

        // Edits a copy of the set, so the live list changes only when the screen is saved.
        general.addEntry(entryBuilder.startStrList(
                class_2561.method_43471("gui.renrevel.cape_settings.player_nicknames"),
                new ArrayList<>(CapeConfig.nicknameList))
                .setDefaultValue(new ArrayList<>())
                .setTooltip(class_2561.method_43471("gui.renrevel.cape_settings.nickname_tooltip"))
                .setSaveConsumer(list -> {
                    // Cleared before refilling so that removed names drop out. Lowercasing matches
                    // the lookup in isPlayerAllowed, and ["Steve", "steve"] collapse to one entry.
                    CapeConfig.nicknameList.clear();
                    list.forEach(nick -> CapeConfig.nicknameList.add(nick.toLowerCase()));
                })
                .build());

        // Current player info
        general.addEntry(entryBuilder.startTextDescription(
                class_2561.method_43469("gui.renrevel.cape_settings.current_nickname", class_310.method_1551().method_1548().method_1676()))
                .build());

        return builder.build();
    }
}
