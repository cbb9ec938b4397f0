// Stand-in for the host (Minecraft), not the real class: a registered value, known by its key and tags.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public record Holder<T>(ResourceKey<T> key, Set<TagKey<T>> tags) {
    public boolean is(final Holder<T> other) {
        return key.equals(other.key);
    }

    public boolean is(final TagKey<T> tag) {
        return tags.contains(tag);
    }
}
