// Stand-in for the host (Forge), not the real class: keyboard and mouse input the host posts.
package net.minecraftforge.client.event;

import net.minecraft.client.input.MouseButtonInfo;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Holds only the action code of a key event, and the button info and action of a mouse-button
 * press, each fixed at construction.
 */
public abstract class InputEvent {
    /** action: 0 release, 1 press, 2 repeat. */
    public static class Key extends InputEvent {
        public static final EventBus<Key> BUS = new EventBus<>();
        private final int action;

        public Key(final int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    public abstract static class MouseButton extends InputEvent {
        private final MouseButtonInfo info;
        private final int action;

        protected MouseButton(final MouseButtonInfo info, final int action) {
            this.info = info;
            this.action = action;
        }

        public MouseButtonInfo getInfo() {
            return info;
        }

        public int getAction() {
            return action;
        }

        public static class Pre extends MouseButton {
            public static final EventBus<Pre> BUS = new EventBus<>();

            public Pre(final MouseButtonInfo info, final int action) {
                super(info, action);
            }
        }
    }
}
