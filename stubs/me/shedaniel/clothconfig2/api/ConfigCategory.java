// Stand-in for Cloth Config's category: its name and its entries in order.
package me.shedaniel.clothconfig2.api;

import java.util.List;

import net.minecraft.class_2561;

public record ConfigCategory(class_2561 name, List<ConfigEntryBuilder.Entry<?>> entries) {
    public ConfigCategory addEntry(ConfigEntryBuilder.Entry<?> entry) {
        entries.add(entry);
        return this;
    }
}
