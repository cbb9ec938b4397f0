// Stand-in for the host (Minecraft), not the real class: the holders registered under their keys.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<ResourceKey<T>, Holder<T>> holders = new HashMap<>();

    /** Host side. */
    public Holder<T> register(final Holder<T> holder) {
        holders.put(holder.key(), holder);
        return holder;
    }

    public Holder<T> getOrThrow(final ResourceKey<T> key) {
        Holder<T> holder = holders.get(key);
        if (holder == null) throw new IllegalStateException("Missing key in registry: " + key);
        return holder;
    }
}
