// Stand-in for the host (Minecraft), not the real class.
package net.minecraft.world.entity.ai.memory;

public final class MemoryModuleType {
    public static final MemoryModuleType BREED_TARGET = new MemoryModuleType();
    public static final MemoryModuleType GOLEM_DETECTED_RECENTLY = new MemoryModuleType();

    private MemoryModuleType() {
    }
}
