// Stand-in for the host (Minecraft), not the real class.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.Entity;

public class IronGolem extends Entity {
    public IronGolem() {
        super(1.4, 2.7);
    }
}
