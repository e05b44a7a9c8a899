// Stand-in for Cloth Config's entry builder: each start* call gives an entry that is its own builder, keeping
// label, value and save consumer; the default and tooltip are taken and not kept, as nothing here shows them.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    public Entry<Boolean> startBooleanToggle(class_2561 label, boolean value) {
        return new Entry<>(label, value);
    }

    public Entry<String> startStrField(class_2561 label, String value) {
        return new Entry<>(label, value);
    }

    public Entry<List<String>> startStrList(class_2561 label, List<String> value) {
        return new Entry<>(label, value);
    }

    public Entry<Void> startTextDescription(class_2561 text) {
        return new Entry<>(text, null);
    }

    public static class Entry<T> {
        public final class_2561 label;
        public Object value;
        private Consumer<T> saveConsumer = value -> {};

        Entry(class_2561 label, T value) {
            this.label = label;
            this.value = value;
        }

        public Entry<T> setDefaultValue(T defaultValue) {
            return this;
        }

        public Entry<T> setTooltip(class_2561 tooltip) {
            return this;
        }

        public Entry<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        /**
         * Returns the builder itself; Cloth Config's build() makes a separate list entry.
         */
        public Entry<T> build() {
            return this;
        }

        @SuppressWarnings("unchecked")
        void save() {
            saveConsumer.accept((T) value);
        }
    }
}
