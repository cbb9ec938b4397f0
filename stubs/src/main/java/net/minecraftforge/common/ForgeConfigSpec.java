// Stand-in for the host (Forge), not the real class: typed config values in sections, read from and saved to a TOML file by NightConfig.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Keeps every value in memory from its default; load takes only the entries the validators accept,
 * and save writes all values and collected comments to the file given to load.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private Path file;

    private ForgeConfigSpec(final List<ConfigValue<?>> values, final Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /** Ties the spec to its file and takes each valid value found there. */
    public void load(final Path file) {
        this.file = file;
        // A missing file leaves every value at its default and writes nothing until save is
        // called, unlike Forge, which creates the file with the defaults.
        if (!Files.exists(file)) return;
        CommentedConfig config = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
        for (ConfigValue<?> value : values) value.read(config.get(value.path));
    }

    /** Writes every value, nested by its sections, with the comments. */
    public void save() {
        if (file == null) throw new IllegalStateException("Config is not loaded yet");
        CommentedConfig config = TomlFormat.newConfig();
        for (ConfigValue<?> value : values) config.set(value.path, value.get());
        comments.forEach(config::setComment);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        /** The comment of the next section or value. */
        public Builder comment(final String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(final String section) {
            path.add(section);
            takeComment(List.copyOf(path));
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(final String name, final boolean defaultValue) {
            return add(new BooleanValue(at(name), defaultValue));
        }

        public IntValue defineInRange(final String name, final int defaultValue, final int min, final int max) {
            return add(new IntValue(at(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(final String name, final double defaultValue, final double min, final double max) {
            return add(new DoubleValue(at(name), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, comments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private List<String> at(final String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            takeComment(full);
            return full;
        }

        private void takeComment(final List<String> key) {
            if (comment != null) comments.put(key, comment);
            comment = null;
        }

        private <V extends ConfigValue<?>> V add(final V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final Function<Object, T> validate;
        private ForgeConfigSpec spec;
        private T value;

        /** validate turns a value read from the file into T, or null when it is of the wrong type or out of range. */
        ConfigValue(final List<String> path, final T defaultValue, final Function<Object, T> validate) {
            this.path = path;
            this.value = defaultValue;
            this.validate = validate;
        }

        public T get() {
            return value;
        }

        public void set(final T value) {
            this.value = value;
        }

        /** Writes the whole spec to its file. */
        public void save() {
            spec.save();
        }

        private void read(final Object raw) {
            T valid = raw == null ? null : validate.apply(raw);
            // A missing, mistyped or out-of-range entry keeps the current value without a warning
            // and stays as it is in the file, unlike Forge, which corrects it to the default.
            if (valid != null) value = valid;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(final List<String> path, final boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(final List<String> path, final int defaultValue, final int min, final int max) {
            super(path, defaultValue, o -> o instanceof Number n && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(final List<String> path, final double defaultValue, final double min, final double max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
