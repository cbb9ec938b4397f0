// Stand-in for the host (Minecraft), not the real class: the key of a registered value, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
