// Stand-in for the host (Minecraft's client), not the real class: the client's player.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public LocalPlayer() {
        super(0.6, 1.8);
    }
}
