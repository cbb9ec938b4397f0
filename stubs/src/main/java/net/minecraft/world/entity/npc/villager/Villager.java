// Stand-in for the host (Minecraft), not the real class: a villager whose state (age, sleep, golem wish, reputations) the host sets.
package net.minecraft.world.entity.npc.villager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.Brain;

public class Villager extends Entity {
    public boolean baby, sleeping, wantsGolem;
    public final Map<Entity, Integer> reputation = new HashMap<>();
    private final Brain brain = new Brain();

    public Villager() {
        super(0.6, 1.95);
    }

    public boolean isBaby() {
        return baby;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public Brain getBrain() {
        return brain;
    }

    public boolean wantsToSpawnGolem(final long gameTime) {
        return wantsGolem;
    }

    public int getPlayerReputation(final Entity player) {
        return reputation.getOrDefault(player, 0);
    }
}
