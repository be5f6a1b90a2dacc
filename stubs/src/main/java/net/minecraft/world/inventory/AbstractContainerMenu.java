// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AbstractContainerMenu (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /** Nothing to send: the host's client copies the player's inventory every tick. */
    public void m_38946_() {
    }
}
