// Stand-in for the host (Minecraft), not the real class: the memories a mob holds, set by the host.
package net.minecraft.world.entity.ai;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain {
    public final Set<MemoryModuleType> memories = new HashSet<>();

    public boolean hasMemoryValue(final MemoryModuleType type) {
        return memories.contains(type);
    }
}
