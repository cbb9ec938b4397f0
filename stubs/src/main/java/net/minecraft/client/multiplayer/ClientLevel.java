// Stand-in for the host (Minecraft's client), not the real class: the client's view of the world.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(final ResourceKey<Level> dimension) {
        super(dimension);
    }
}
