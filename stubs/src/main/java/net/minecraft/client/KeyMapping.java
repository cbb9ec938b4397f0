// Stand-in for the host (Minecraft's client), not the real class: a key binding that counts the presses the host records.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    /** Every registered mapping; filled by RegisterKeyMappingsEvent.register. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final int key;
    private int clickCount;

    public KeyMapping(final String name, final InputConstants.Type type, final int key, final Category category) {
        this.key = key;
    }

    /** Host side: records one press of the key for every registered mapping bound to it. */
    public static void click(final int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    /** True once for each recorded press. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public enum Category {
        MISC
    }
}
