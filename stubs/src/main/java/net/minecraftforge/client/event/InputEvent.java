// Stand-in for Forge 47's net.minecraftforge.client.event.InputEvent (the host cannot be had here): the use/attack key about to act.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** Cancelling it stops the use or attack. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;

        public InteractionKeyMappingTriggered(int button) {
            this.button = button;
        }

        public boolean isAttack() {
            return button == 0;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        /** The stand-in draws no arm, so nothing swings either way. */
        public void setSwingHand(boolean swingHand) {
        }
    }
}
